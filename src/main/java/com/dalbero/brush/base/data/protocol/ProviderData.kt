/*
 * Holds a provider's profile (sixteen string fields plus an integer image id) and lets it pass
 * between Android components as a Parcel. writeToParcel writes the fields in declaration order,
 * and the Parcel constructor reached through CREATOR reads them back by position in that same
 * order. Adding, removing or reordering a field therefore means changing both sequences together.
 */
package com.dalbero.brush.base.data.protocol

import android.os.Parcel
import android.os.Parcelable

data class ProviderData(
        var providerId: String = "",
        var providerName: String = "",
        var providerLastName: String = "",
        var providerTitle: String = "",
        var providerEmail: String = "",
        var providerPhone: String = "",
        var providerDescription: String = "",
        var providerCaption: String = "",
        var providerOfficeName: String = "",
        var providerAddress1: String = "",
        var providerAddress2: String = "",
        var providerCity: String = "",
        var providerState: String = "",
        var providerZipCode: String = "",
        var providerAvatar: String = "",
        var providerWebsite: String = "",
        var providerImageId: Int = 0)
    : Parcelable {
    /**
     * Reads sixteen strings and then one int, by position. Each `!!` throws if a null string is
     * read, which writeToParcel never writes because every string field is non-null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readInt()
    )

    /**
     * with(dest) makes each writeString call act on dest. A new field must be written here at the
     * same position the Parcel constructor reads it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(providerId)
        writeString(providerName)
        writeString(providerLastName)
        writeString(providerTitle)
        writeString(providerEmail)
        writeString(providerPhone)
        writeString(providerDescription)
        writeString(providerCaption)
        writeString(providerOfficeName)
        writeString(providerAddress1)
        writeString(providerAddress2)
        writeString(providerCity)
        writeString(providerState)
        writeString(providerZipCode)
        writeString(providerAvatar)
        writeString(providerWebsite)
        // The int is written last to match readInt as the constructor's final argument.
        writeInt(providerImageId)
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProviderData> = object : Parcelable.Creator<ProviderData> {
            override fun createFromParcel(source: Parcel): ProviderData = ProviderData(source)
            // Returns an array of the requested size filled with nulls, for the framework to fill.
            override fun newArray(size: Int): Array<ProviderData?> = arrayOfNulls(size)
        }
    }
}
