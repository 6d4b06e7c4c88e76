/*
 * Holds a tip's title, content and image URL and passes them through a Parcel. writeToParcel
 * writes three strings, and the Parcel constructor, which CREATOR calls, reads them back in the
 * same order.
 */
package com.dalbero.brush.base.data.protocol

import android.os.Parcel
import android.os.Parcelable

data class ProfileTips(
    var title: String = "",
    var content: String = "",
    var imageUrl: String = "",
) : Parcelable {
    /**
     * Each readString()!! throws if a null string is read, and a changed write order would swap
     * the fields.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(content)
        writeString(imageUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileTips> = object : Parcelable.Creator<ProfileTips> {
            override fun createFromParcel(source: Parcel): ProfileTips = ProfileTips(source)
            override fun newArray(size: Int): Array<ProfileTips?> = arrayOfNulls(size)
        }
    }
}
