/*
 * Carries one live-room goods record, including optional limited-time activity data, and can be
 * passed between Android components through Java serialization or as a Parcelable. isActivity and
 * isWinCalendar classify the item from its string flags. buildItemTopGoods copies selected fields
 * into a new ItemTopGoods. writeToParcel and CREATOR must keep the same field order, and each
 * nullable number is preceded by a presence marker.
 */
package com.fentenor.app.live.bean.rep

import android.os.Parcel
import android.os.Parcelable
import com.fentenor.app.live.bean.item.ItemTopGoods
import java.io.Serializable

data class RepLiveGoods(
    /** 商品id */
    @JvmField val goodsId: Long,
    /** 商品图片 */
    @JvmField val goodsIconUrl: String,
    /** 商品标题 */
    @JvmField val goodsName: String,
    /** 商品副标题 */
    val summary: String,
    /** id */
    @JvmField val id: Int,
    /** 商品价格 */
    @JvmField val price: Long,
    /** sku编码 */
    @JvmField val skuCode: String,
    /** 出售状态 */
    @JvmField var status: Int,
    /** 是否置顶 */
    @JvmField var top: Int,
    /** 序号 */
    @JvmField val serialNumber: Int,

    /**开始时间 */
    var startTime: String? = null,

    /**结束时间 */
    var endTime: String? = null,

    /** 预热时间 */
    var preheatTime: String? = null,

    /** 活动类型 */
    var activityType: String? = null,

    /** 限时价 */
    var activityPrice: Long? = null,

    /** 库存标识 */
    var stockFlag: Int? = null,

    /** 中签标识：1：开启 */
    var winCalendarFlag: String? = null
) : Serializable, Parcelable {

    /**
     * 是否为活动产品
     */
    fun isActivity(): Boolean {
        // All four conditions must hold, and empty time strings count as missing; for example,
        // activityType "3" with both times set but a null activityPrice yields false.
        return activityType == "3"
                && !startTime.isNullOrEmpty()
                && !endTime.isNullOrEmpty()
                && activityPrice != null
    }


    /**
     * 转换为置顶商品条目
     */

    fun buildItemTopGoods(): ItemTopGoods {
        // goodsIconUrl becomes goodsCover, while summary, status, top, serialNumber, preheatTime
        // and stockFlag are not copied.
        return ItemTopGoods().apply {
            this.id = this@RepLiveGoods.id
            this.goodsId = this@RepLiveGoods.goodsId
            this.goodsCover = this@RepLiveGoods.goodsIconUrl
            this.goodsName = this@RepLiveGoods.goodsName
            this.price = this@RepLiveGoods.price
            this.activityType = this@RepLiveGoods.activityType
            this.activityPrice = this@RepLiveGoods.activityPrice
            this.endTime = this@RepLiveGoods.endTime
            this.skuCode = this@RepLiveGoods.skuCode
            this.startTime = this@RepLiveGoods.startTime

            this.winCalendarFlag = this@RepLiveGoods.winCalendarFlag
        }
    }


    /**
     * 是否开启中签日历
     */
    fun isWinCalendar() = winCalendarFlag == "1"

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(goodsId)
        dest.writeString(goodsIconUrl)
        dest.writeString(goodsName)
        dest.writeString(summary)
        dest.writeInt(id)
        dest.writeLong(price)
        dest.writeString(skuCode)
        dest.writeInt(status)
        dest.writeInt(top)
        dest.writeInt(serialNumber)
        // Nullable strings are written as they are, and readString gives back null for a null that
        // was written.
        dest.writeString(startTime)
        dest.writeString(endTime)
        dest.writeString(preheatTime)
        dest.writeString(activityType)
        // A nullable Long has no direct Parcel form, so a 0/1 marker comes first; for example, an
        // activityPrice of 1999 writes 1 then 1999, while null writes only 0.
        if (activityPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(activityPrice!!)
        }
        if (stockFlag == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(stockFlag!!)
        }
        // Written last, after the stockFlag marker and its optional value, so it must also be read
        // last.
        dest.writeString(winCalendarFlag)
    }

    companion object CREATOR : Parcelable.Creator<RepLiveGoods> {
        override fun createFromParcel(parcel: Parcel): RepLiveGoods {
            // The argument order mirrors writeToParcel exactly, and each marker int decides
            // whether the next long or int is read. Changing either side alone shifts every later
            // field.
            return RepLiveGoods(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<RepLiveGoods?> {
            return arrayOfNulls(size)
        }
    }
}
