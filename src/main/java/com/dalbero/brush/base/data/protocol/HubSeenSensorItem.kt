/*
 * Holds one sensor entry seen by a hub as three strings and sends it through an Android Parcel.
 * HubData packs a list of these as typed items.
 */
package com.dalbero.brush.base.data.protocol

import android.os.Parcel
import android.os.Parcelable

data class HubSeenSensorItem(
    var deviceid: String = "",
    var advertisingpower: String = "",
    var lastseentimestamp: String = ""
) : Parcelable {
    /**
     * Reads the three strings in the order writeToParcel wrote them; the non-null assertion throws
     * if any of them comes back null.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    /**
     * Changing this order requires the same change in the Parcel constructor, or the fields get
     * swapped.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(deviceid)
        writeString(advertisingpower)
        writeString(lastseentimestamp)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HubSeenSensorItem> =
            object : Parcelable.Creator<HubSeenSensorItem> {
                override fun createFromParcel(source: Parcel): HubSeenSensorItem =
                    HubSeenSensorItem(source)

                override fun newArray(size: Int): Array<HubSeenSensorItem?> = arrayOfNulls(size)
            }
    }
}
