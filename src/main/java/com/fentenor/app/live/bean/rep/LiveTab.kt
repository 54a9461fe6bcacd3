/*
 * Describes one live category tab that can travel between Android components either through Java
 * serialization or as a Parcelable. As a Parcelable, its four fields are written and read back in
 * one fixed order.
 */
package com.fentenor.app.live.bean.rep

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class LiveTab(
    /** 分组名称 */
    val categoryName: String,
    /** 分组id */
    val categoryId: Int,
    /** 是否网格 */
    val isGrid: Int,
    /** 是否默认 */
    val isDefault: Int
) : Serializable, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(categoryName)
        dest.writeInt(categoryId)
        dest.writeInt(isGrid)
        dest.writeInt(isDefault)
    }

    companion object CREATOR : Parcelable.Creator<LiveTab> {
        override fun createFromParcel(parcel: Parcel): LiveTab {
            // Reads the fields in the order writeToParcel wrote them; the non-null assertion holds
            // because categoryName is never null when written.
            return LiveTab(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<LiveTab?> {
            return arrayOfNulls(size)
        }
    }
}
