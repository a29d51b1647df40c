/*
 * Describes a chat user and lets it travel through Android Parcels, with CREATOR reading the
 * fields back in the same order that writeToParcel writes them.
 */
package com.privovio.chat.model.variable

import android.os.Parcel
import android.os.Parcelable

data class ChatUser(
    val userId: Long,
    val userName: String = DEFAULT_NAME,
    val userImageUrl: String = "",
    val fetchCount: Int = 0,
) : Parcelable {

    companion object {
        private const val DEFAULT_NAME = "..."

        @JvmField
        val CREATOR: Parcelable.Creator<ChatUser> = object : Parcelable.Creator<ChatUser> {
            override fun createFromParcel(parcel: Parcel): ChatUser {
                // Reads long, string, string, int in writeToParcel's order, and the non-null
                // assertions throw if either string comes back null.
                return ChatUser(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ChatUser?> {
                return arrayOfNulls(size)
            }
        }
    }

    fun isDefault(): Boolean {
        // True only while every field except userId still holds its constructor default: name
        // "...", an empty image URL and a count of 0.
        return userName == DEFAULT_NAME && userImageUrl.isEmpty() && fetchCount == 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeString(userName)
        parcel.writeString(userImageUrl)
        parcel.writeInt(fetchCount)
    }
}
