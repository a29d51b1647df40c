package com.privovio.chat.model.variable

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A message pinned as one of the room's announcements.
 *
 * @property message the pinned message
 * @property createTime when it was pinned, epoch milliseconds
 */
@Parcelize
data class ChatAnnouncement(
    val message: ChatMessage.ShowMessage,
    val createTime: Long
) : Parcelable
