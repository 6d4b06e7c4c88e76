/*
 * Holds one sensor tag's settings and readings, and lets Android pass it between components as a
 * Parcelable. writeToParcel writes every field in declaration order, with enums as ordinals and
 * booleans as 1 or 0. The Parcel constructor reads them back in that same order, and CREATOR sends
 * framework unparcelling to that constructor, so the write and read sequences must always change
 * together.
 */
package com.dalbero.brush.base.data.protocol

import android.os.Parcel
import android.os.Parcelable

data class SensorData(
        var id : String = "",
        var style: TagStyle = TagStyle.DEFAULT,
        var tagName : String = "",
        var batteryLevel: Double = 0.0,
        var batteryPercentage: Double = 0.0,
        var notification: Boolean = true,
        var perConsumptionNotification: Boolean = true,
        var idleNotification: Boolean = true,
        var productId: String = "",
        var profileId: String = "",
        var temperature: Double = 0.0,
        var temperatureOffset: Int = 0,
        var lastUpdatedTime: String = "",
        var alarmAmFullHour: Long = 0L,
        var alarmPmFullHour: Long = 0L,
        var range: Int = 0,
        var createdTime: String = "",
        var tagSeries: TagSeries = TagSeries.NORMAL
) : Parcelable {
    /**
     * Each read must mirror the matching write in writeToParcel. A missing or swapped read shifts
     * every later field. Strings are asserted non-null, so a null string slot throws. Enums are
     * restored by ordinal index, so reordering TagStyle or TagSeries constants changes what
     * existing parcels decode to, and an out-of-range ordinal throws.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            TagStyle.values()[source.readInt()],
            source.readString()!!,
            source.readDouble(),
            source.readDouble(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readDouble(),
            source.readInt(),
            source.readString()!!,
            source.readLong(),
            source.readLong(),
            source.readInt(),
            source.readString()!!,
            TagSeries.values()[source.readInt()]
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeInt(style.ordinal)
            writeString(tagName)
            writeDouble(batteryLevel)
            writeDouble(batteryPercentage)
            // Booleans are sent as 1 for true and 0 otherwise; the constructor treats only 1 as
            // true.
            writeInt((if (notification) 1 else 0))
            writeInt((if (perConsumptionNotification) 1 else 0))
            writeInt((if (idleNotification) 1 else 0))
            writeString(productId)
            writeString(profileId)
            writeDouble(temperature)
            writeInt(temperatureOffset)
            writeString(lastUpdatedTime)
            writeLong(alarmAmFullHour)
            writeLong(alarmPmFullHour)
            writeInt(range)
            writeString(createdTime)
            writeInt(tagSeries.ordinal)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SensorData> = object : Parcelable.Creator<SensorData> {
            override fun createFromParcel(source: Parcel): SensorData = SensorData(source)
            override fun newArray(size: Int): Array<SensorData?> = arrayOfNulls(size)
        }
    }
}
