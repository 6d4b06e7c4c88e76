/*
 * Holds referral screen text, a referral link and an optional list of refer items, and makes them
 * Parcelable so they can travel in an Android Parcel. The Parcel constructor reads the values in
 * exactly the order writeToParcel writes them, and CREATOR uses that constructor to rebuild each
 * instance.
 */
package com.dalbero.brush.base.data.protocol

import android.os.Parcel
import android.os.Parcelable

data class ReferralData (
    var learnMore : String = "",
    var referralUrl : String = "",
    var h1 : String = "",
    var h2 : String = "",
    var h3 : String = "",
    var referList: List<ReferItemData>? = null,
) : Parcelable {
    /**
     * The read order must match writeToParcel field for field. Each readString is forced non-null,
     * which holds because all five string fields are non-null when written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        // A leading 0 marks a null list; otherwise the size and the items follow
        if (parcel.readInt() == 0) null else ArrayList<ReferItemData>().apply {
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(ReferItemData.CREATOR.createFromParcel(parcel))
            }
        },
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(learnMore)
        parcel.writeString(referralUrl)
        parcel.writeString(h1)
        parcel.writeString(h2)
        parcel.writeString(h3)
        // A two-item list writes 1, 2 and then each item's fields, while a null list writes only
        // 0. An empty list writes 1, 0 and reads back as an empty list, not null.
        referList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReferralData> {
            override fun createFromParcel(parcel: Parcel): ReferralData {
                return ReferralData(parcel)
            }

            override fun newArray(size: Int): Array<ReferralData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
