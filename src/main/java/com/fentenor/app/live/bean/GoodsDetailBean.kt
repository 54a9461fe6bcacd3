/*
 * Carries the IDs of one live-room goods item across an Intent as a Parcelable, written and read
 * by hand field by field.
 */
package com.fentenor.app.live.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The goods of a live room whose detail page opens (route /app/web, path /app/liveGoodsInfo, extra "data").
 */
data class GoodsDetailBean(
    val goodsId: Long,
    val roomId: Long,
    val anchorId: Int,
    val skuCode: String?,
    val activityCode: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order here must match the read order in createFromParcel: two longs, an int,
        // then two nullable strings.
        dest.writeLong(goodsId)
        dest.writeLong(roomId)
        dest.writeInt(anchorId)
        dest.writeString(skuCode)
        dest.writeString(activityCode)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GoodsDetailBean> {
            override fun createFromParcel(source: Parcel) = GoodsDetailBean(
                source.readLong(), source.readLong(), source.readInt(), source.readString(), source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<GoodsDetailBean>(size)
        }
    }
}
