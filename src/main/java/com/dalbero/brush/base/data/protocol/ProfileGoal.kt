/*
 * Holds goal settings (a count, an average duration, a custom text, an allowance and a week index)
 * and passes them through a Parcel. writeToParcel writes the five fields in order, and the Parcel
 * constructor, which CREATOR calls, reads them back in that same order.
 */
package com.dalbero.brush.base.data.protocol

import android.os.Parcel
import android.os.Parcelable

data class ProfileGoal(
    var count: Int = 14,
    var avgDuration: Int = 120,
    var customGoal: String = "",
    var allowance: Int = 0,
    var weekIndex: Int = 0,
    ) : Parcelable {
    /**
     * The reads must match the write order exactly. readString()!! throws if customGoal comes back
     * null.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readString()!!,
        source.readInt(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(count)
        writeInt(avgDuration)
        writeString(customGoal)
        writeInt(allowance)
        writeInt(weekIndex)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileGoal> = object : Parcelable.Creator<ProfileGoal> {
            override fun createFromParcel(source: Parcel): ProfileGoal = ProfileGoal(source)
            override fun newArray(size: Int): Array<ProfileGoal?> = arrayOfNulls(size)
        }
    }
}
