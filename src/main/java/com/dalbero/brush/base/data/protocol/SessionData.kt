/*
 * Carries one session record, made of a device id, a creation time and two counters, across
 * Android Parcels. writeToParcel writes the four fields in declaration order and the Parcel
 * constructor reads them back in that order, so both must change together. CREATOR hands
 * unparcelling to that constructor.
 */
package com.dalbero.brush.base.data.protocol

import android.os.Parcel
import android.os.Parcelable

data class SessionData(
        var deviceId : String = "",
        var createdTime : String = "",
        var activityCounter: Int = 0,
        var productDepletingServingCount: Int = 0
) : Parcelable {
    /**
     * Strings are asserted non-null, so a null string slot throws here.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(deviceId)
            writeString(createdTime)
            writeInt(activityCounter)
            writeInt(productDepletingServingCount)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SessionData> = object : Parcelable.Creator<SessionData> {
            override fun createFromParcel(source: Parcel): SessionData = SessionData(source)
            override fun newArray(size: Int): Array<SessionData?> = arrayOfNulls(size)
        }
    }
}
