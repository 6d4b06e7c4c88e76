/*
 * A parcelable engagement curve. writeToParcel writes the samples and then the six limits, and
 * CREATOR reads them back in that same order, so any added field must take the same place in both.
 */
package com.dalbero.brush.base.data.protocol

import android.os.Parcel
import android.os.Parcelable

/**
 * A record's engagement curve: one value per window of xStep ticks, and the limits of its red,
 * yellow and green bands.
 */
data class Engagement(
    var engagementData: List<Int> = listOf(),
    var xStep: Int = 30,
    var redMax: Int = 0,
    var yellowMax: Int = 0,
    var greenMax1: Int = 0,
    var greenMax2: Int = 0,
    var yMax: Int = 100
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeIntArray stores the length before the values, and createIntArray reads both back.
        // The list here is never null, so the read side's !! holds.
        parcel.writeIntArray(engagementData.toIntArray())
        parcel.writeInt(xStep)
        parcel.writeInt(redMax)
        parcel.writeInt(yellowMax)
        parcel.writeInt(greenMax1)
        parcel.writeInt(greenMax2)
        parcel.writeInt(yMax)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Engagement> {
        override fun createFromParcel(parcel: Parcel): Engagement = Engagement(
            parcel.createIntArray()!!.toList(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<Engagement?> = arrayOfNulls(size)
    }
}
