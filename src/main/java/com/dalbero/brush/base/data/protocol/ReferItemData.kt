/*
 * Holds one referral entry (a date, a name and a redeemed flag) as a Parcelable. The flag travels
 * as an int, and createFromParcel reads the three values in the order writeToParcel writes them.
 */
package com.dalbero.brush.base.data.protocol

import android.os.Parcel
import android.os.Parcelable

data class ReferItemData(
    var date: String = "",
    var name: String = "",
    var redeemed: Boolean = false
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(name)
        parcel.writeInt( if (redeemed) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReferItemData> {
            override fun createFromParcel(parcel: Parcel): ReferItemData {
                val date = parcel.readString()!!
                val name = parcel.readString()!!
                // Any nonzero int reads as true, so a written 1 comes back as redeemed = true and
                // a 0 as false.
                val redeemed = parcel.readInt() != 0
                return ReferItemData(date, name, redeemed)
            }

            override fun newArray(size: Int): Array<ReferItemData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
