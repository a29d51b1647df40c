/*
 * Carries a comment's id, text and count between Android components by writing them to a Parcel
 * and reading them back in the same order.
 */
package com.privovio.community.page.writingdetail.comment.data

import android.os.Parcel
import android.os.Parcelable

data class CommentBundle(
  val id: Long,
  val comment: String,
  val commentCount: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(comment)
        parcel.writeInt(commentCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommentBundle> {
        /**
         * Reads the fields in the exact order writeToParcel wrote them; a null comment string
         * fails the non-null assertion.
         */
        override fun createFromParcel(parcel: Parcel): CommentBundle {
            return CommentBundle(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CommentBundle?> {
            return arrayOfNulls(size)
        }
    }
}
