/*
 * Holds one profile's activity record for a single week and makes it Parcelable so it can pass
 * through Android parcels. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order: the id, week index and dates, then a flag before the optional goal, the met-goal flag, a
 * flag and count before the optional activity list, then vacations. The nested goal and activities
 * are written and read through their own parcel code.
 */
package com.dalbero.brush.base.data.protocol

import android.os.Parcel
import android.os.Parcelable

data class WeekActivityData(var profileId: String = "",
                            var weekIndex: Int = 0,
                            var weekStartTime: String = "",
                            var weekEndTime: String = "",
                            var goal: ProfileGoal? = null,
                            var meetGoal: Boolean = false,
                            var activityList: List<BrushActivity>? = null,
                            var vacations: String? = null) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(profileId)
        parcel.writeInt(weekIndex)
        parcel.writeString(weekStartTime)
        parcel.writeString(weekEndTime)
        // A leading 0 or 1 marks whether a goal follows, and the reader checks this flag before
        // reading a goal.
        if (goal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            goal!!.writeToParcel(parcel, flags)
        }
        // The boolean travels as an int, 1 for true and 0 for false, and the reader treats any
        // non-zero value as true.
        parcel.writeInt(if (meetGoal) 1 else 0)
        if (activityList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size follows the presence flag so the reader knows how many activities to read,
            // for example flag 1, count 3, then three activities.
            parcel.writeInt(activityList!!.size)
            for (brushActivity in activityList!!) {
                brushActivity.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(vacations)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WeekActivityData> {
            override fun createFromParcel(parcel: Parcel): WeekActivityData {
                // The non-null assertion relies on the writer, whose non-null string properties
                // always write a value.
                val profileId = parcel.readString()!!
                val weekIndex = parcel.readInt()
                val weekStartTime = parcel.readString()!!
                val weekEndTime = parcel.readString()!!
                val profileGoal = if (parcel.readInt() == 0) null else ProfileGoal.CREATOR.createFromParcel(parcel)
                val meetGoal = parcel.readInt() != 0
                var activityList: MutableList<BrushActivity>? = null
                if (parcel.readInt() != 0) {
                    val count: Int = parcel.readInt()
                    activityList = ArrayList(count)
                    for (index in 0 until count) {
                        activityList.add(BrushActivity.CREATOR.createFromParcel(parcel))
                    }
                }
                val vacations = parcel.readString()
                return WeekActivityData(profileId, weekIndex, weekStartTime, weekEndTime, profileGoal, meetGoal, activityList, vacations)
            }

            override fun newArray(size: Int): Array<WeekActivityData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
