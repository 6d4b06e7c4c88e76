/*
 * Holds the results of one brushing session as a mutable data class that Android can pass between
 * components through a Parcel. These results are the duration, time flags, movement mix, per-zone
 * values, quadrant score, ids, an optional engagement and tip texts. writeToParcel writes the
 * fields in one fixed order, and CREATOR.createFromParcel reads them back by position in that same
 * order, so the two must always change together.
 */
package com.dalbero.brush.base.data.protocol

import android.os.Parcel
import android.os.Parcelable

/**
 * The parameter order matters because createFromParcel fills this constructor by position, not by
 * name.
 */
data class BrushActivity(
    var duration: Int = 0,
    var createTime: String = "",
    var isDay: Boolean = true,
    var isLastDayPm: Boolean = false,
    var start: Int = 0,
    var end: Int = 0,
    var logDuration: Int = 0,
    var circular: Double = 0.0,
    var horizontal: Double = 0.0,
    var vertical: Double = 0.0,
    var consistencyScore: Double = 0.0,
    var inUpLeft: Double = 0.0,
    var outUpLeft: Double = 0.0,
    var inUpRight: Double = 0.0,
    var outUpRight: Double = 0.0,
    var inBottomLeft: Double = 0.0,
    var outBottomLeft: Double = 0.0,
    var inBottomRight: Double = 0.0,
    var outBottomRight: Double = 0.0,
    var quadrantColor: String = "",
    var quadrantScore: Double = 0.0,
    var profileId: String = "",
    var deviceId: String = "",
    var isManual: Boolean = false,
    var infoUrl: String = "",
    var engagement: Engagement? = null,
    var tipDuration: String = "",
    var tipEngagement: String = "",
    var tipMovement: String = "",
    var tipArea: String = ""
): Parcelable {

    /**
     * A Parcel stores no field names, so each write here must line up with the read at the same
     * position in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(duration)
        parcel.writeString(createTime)
        // Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isDay) 1 else 0)
        parcel.writeInt(if (isLastDayPm) 1 else 0)
        parcel.writeInt(start)
        parcel.writeInt(end)
        parcel.writeInt(logDuration)
        parcel.writeDouble(circular)
        parcel.writeDouble(horizontal)
        parcel.writeDouble(vertical)
        parcel.writeDouble(consistencyScore)
        parcel.writeDouble(inUpLeft)
        parcel.writeDouble(outUpLeft)
        parcel.writeDouble(inUpRight)
        parcel.writeDouble(outUpRight)
        parcel.writeDouble(inBottomLeft)
        parcel.writeDouble(outBottomLeft)
        parcel.writeDouble(inBottomRight)
        parcel.writeDouble(outBottomRight)
        parcel.writeString(quadrantColor)
        parcel.writeDouble(quadrantScore)
        parcel.writeString(profileId)
        parcel.writeString(deviceId)
        parcel.writeInt(if (isManual) 1 else 0)
        parcel.writeString(infoUrl)
        // This presence flag is 0 when engagement is null, and then nothing else is written for
        // it. When it is 1, Engagement's own fields follow inline.
        parcel.writeInt(if (engagement == null) 0 else 1)
        // Engagement writes straight into this same parcel, so Engagement.CREATOR must consume
        // exactly the bytes written here, or every later string will be misread.
        engagement?.writeToParcel(parcel, flags)
        parcel.writeString(tipDuration)
        parcel.writeString(tipEngagement)
        parcel.writeString(tipMovement)
        parcel.writeString(tipArea)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<BrushActivity> {
        override fun createFromParcel(parcel: Parcel): BrushActivity {
            // Each readString()!! throws if the parcel holds a null string; the writer never
            // produces one because every String field is non-null.
            return BrushActivity(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt().let {
                    // A flag of 0 yields null without reading further, which matches the writer
                    // skipping engagement.
                    if (it == 0) null
                    else Engagement.CREATOR.createFromParcel(parcel)
                },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        /**
         * This returns an array of the requested size with all slots null.
         */
        override fun newArray(size: Int): Array<BrushActivity?> {
            return arrayOfNulls(size)
        }
    }
}
