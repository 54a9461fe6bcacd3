/*
 * Holds share content (name, image and link) so it can be passed as a Serializable or as a
 * Parcelable.
 */
package com.fentenor.app.live.bean.rep

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class RepShareData(

        val name: String?,
        val imgUrl: String?,

        var shareUrl: String?

) : Serializable, Parcelable {

    /**
     * Fields are written in constructor order, and createFromParcel must read them back in the
     * same order or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(imgUrl)
        parcel.writeString(shareUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism needs
         * to find.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<RepShareData> {
            override fun createFromParcel(parcel: Parcel): RepShareData {
                return RepShareData(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<RepShareData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
