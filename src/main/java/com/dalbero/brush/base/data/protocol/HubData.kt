/*
 * Holds a hub's id, name, firmware version and the sensors it has seen, and passes them through an
 * Android Parcel using the constructor and writeToParcel pair.
 */
package com.dalbero.brush.base.data.protocol

import android.os.Parcel
import android.os.Parcelable

data class HubData(
    var id: String = "",
    var hubName: String = "",
    var firmwareVersion: String = "",
    var seenSensors: List<HubSeenSensorItem> = listOf(),

    var productId: String? = null
): Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them. productId is not read, so it
     * falls back to null.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.createTypedArrayList(HubSeenSensorItem.CREATOR)!!)

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(hubName)
        writeString(firmwareVersion)
        // The list goes last, after the three strings, which the constructor reads back the same
        // way.
        writeTypedList(seenSensors)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HubData> = object : Parcelable.Creator<HubData> {
            override fun createFromParcel(source: Parcel): HubData = HubData(source)

            override fun newArray(size: Int): Array<HubData?> = arrayOfNulls(size)
        }
    }
}
