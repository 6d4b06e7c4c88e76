/*
 * Carries one message record through Android Parcels. writeToParcel writes the eleven fields in
 * declaration order, and CREATOR rebuilds a MessageData by reading them back in that same order.
 */
package com.dalbero.brush.base.data.protocol

import android.os.Parcel
import android.os.Parcelable

data class MessageData (
    var messageId: String = "",
    var type: MessageType = MessageType.SYSTEM_TO_CUSTOMER,
    var title: String = "",
    var body: String = "",
    var createTime: String = "",
    var lastUpdatedTime: String = "",
    var senderName: String = "",
    var avantar:String = "",
    var subType: MessageSubType? = null,
    var extra:String = "",
    var subReceipientId:String = ""
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageId)
        // The enum is written as its constant name. createFromParcel turns it back with
        // MessageType.valueOf, which throws IllegalArgumentException for a name that is not in
        // MessageType.
        parcel.writeString(type.name)
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeString(createTime)
        parcel.writeString(lastUpdatedTime)
        parcel.writeString(senderName)
        parcel.writeString(avantar)
        // A 1 or 0 marker comes before the nullable subType so the reader knows whether a name
        // string follows. For null, only the 0 is written, so the next string read is extra.
        if (subType != null) {
            parcel.writeInt(1)
            parcel.writeString(subType!!.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(extra)
        parcel.writeString(subReceipientId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageData> = object : Parcelable.Creator<MessageData> {
            override fun createFromParcel(parcel: Parcel): MessageData {
                // Arguments are read by position, matching writeToParcel. Reordering either side
                // shifts every later field. Each readString()!! throws if a null string was read.
                return MessageData(
                    parcel.readString()!!,
                    MessageType.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else MessageSubType.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<MessageData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
