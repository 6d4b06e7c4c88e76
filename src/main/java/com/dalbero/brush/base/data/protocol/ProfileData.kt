/*
 * Holds a profile (identity, birth date parts, brushing scores, tips and notification settings)
 * and lets Android pass it between components as a Parcelable. The secondary constructor reads the
 * fields back in exactly the order writeToParcel writes them, and CREATOR hands that constructor
 * to the framework. Enums travel as ordinals, booleans as 1 or 0 ints, and nullable numbers go
 * through writeValue so that null survives the round trip.
 */
package com.dalbero.brush.base.data.protocol

import android.os.Parcel
import android.os.Parcelable

data class ProfileData(
    var profileId: String = "",
    var profileImageUrl: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var sex: Sex = Sex.UNKNOWN,
    var age: Int = 0,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var toothBrushType: ToothBrushType = ToothBrushType.UNKNOWN,
    var leftHanded: Boolean = false,
    var rankScore: Double? = null,
    var consistencyScore: Double = 0.0,
    var countScore: Double = 0.0,
    var techniqueScore: Double = 0.0,
    var efficiencyScore: Double = 0.0,
    var quadrantScore: Double = 0.0,
    var durationScore: Double = 0.0,
    var lastActivityTime: String = "",
    var tips :List<ProfileTips> ?= null,
    var isTurnOnNotification: Boolean = false,
    var isTurnOnEmail: Boolean = false,
    var isTurnOnIdle : Boolean = false,
    var isTurnOnConsumption : Boolean = false,
    var amNotification : Int ?= null,
    var pmNotification :Int ?= null,
    var buzzerTimer :Int ?= null,
    var createdTime : String =""
):Parcelable{
    /**
     * Reads must match writeToParcel in order and type, because one mismatch shifts every later
     * field. The !! on strings holds because every string field is non-null when written. An
     * ordinal outside the enum's range throws, and reordering the Sex or ToothBrushType constants
     * changes what existing parcels decode to.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        Sex.values()[source.readInt()],
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        ToothBrushType.values()[source.readInt()],
        1 == source.readInt(),
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readDouble(),
        source.readDouble(),
        source.readDouble(),
        source.readDouble(),
        source.readDouble(),
        source.readDouble(),
        source.readString()!!,
        source.createTypedArrayList(ProfileTips.CREATOR),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(profileId)
        writeString(profileImageUrl)
        writeString(firstName)
        writeString(lastName)
        writeInt(sex.ordinal)
        writeInt(age)
        writeInt(year)
        writeInt(month)
        writeInt(day)
        writeInt(toothBrushType.ordinal)
        // Booleans go out as 1 or 0, and the constructor treats only 1 as true.
        writeInt((if (leftHanded) 1 else 0))
        // writeValue tags the value's type, so a null rankScore reads back as null rather than
        // 0.0.
        writeValue(rankScore)
        writeDouble(consistencyScore)
        writeDouble(countScore)
        writeDouble(techniqueScore)
        writeDouble(efficiencyScore)
        writeDouble(quadrantScore)
        writeDouble(durationScore)
        writeString(lastActivityTime)
        // A null tips list is written as a marker that createTypedArrayList turns back into null,
        // so null stays distinct from an empty list.
        writeTypedList(tips)
        writeInt((if (isTurnOnNotification) 1 else 0))
        writeInt((if (isTurnOnEmail) 1 else 0))
        writeInt((if (isTurnOnIdle) 1 else 0))
        writeInt((if (isTurnOnConsumption) 1 else 0))
        // These three optional ints use the same tagged writeValue handling as rankScore.
        writeValue(amNotification)
        writeValue(pmNotification)
        writeValue(buzzerTimer)
        writeString(createdTime)
    }


    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileData> = object : Parcelable.Creator<ProfileData> {
            override fun createFromParcel(source: Parcel): ProfileData = ProfileData(source)
            // The array slots start as null and are filled by the caller.
            override fun newArray(size: Int): Array<ProfileData?> = arrayOfNulls(size)
        }
    }
}
