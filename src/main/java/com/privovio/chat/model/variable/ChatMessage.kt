package com.privovio.chat.model.variable

import android.os.Parcelable
import com.privovio.chat.base.model.variable.Content
import kotlinx.android.parcel.Parcelize

/**
 * An item of a chat room's message list: a message someone sent, or one of the dividers the list
 * puts between messages.
 */
sealed class ChatMessage : Parcelable {

    /**
     * A message as the room shows it.
     *
     * @property id the server's message id
     * @property chatRoomId the room it was sent in
     * @property chatUser who sent it
     * @property content what was sent
     * @property createTime when the server received it, epoch milliseconds
     * @property replyMessage the quoted message of a reply, when it is known
     */
    @Parcelize
    data class ShowMessage(
        val id: Long,
        val chatRoomId: Long,
        val chatUser: ChatUser,
        val content: Content,
        val createTime: Long,
        val replyMessage: ShowMessage? = null,
        val ogData: List<OGData> = emptyList(),
        private var needHighlight: Boolean = false
    ) : ChatMessage(), Comparable<ShowMessage> {

        /** Older first: by [createTime], then by [id] (ids grow as messages arrive). */
        override fun compareTo(other: ShowMessage): Int =
            compareValuesBy(this, other, ShowMessage::createTime, ShowMessage::id)

        /** Whether the list should highlight this message once (the target of a jump to a reply). */
        val isNeedHighlight: Boolean
            get() = needHighlight

        /** Clears the highlight once it has been shown. */
        fun setIsNeedHighlight() {
            needHighlight = false
        }
    }

    /** The line above the first message not read yet. */
    @Parcelize
    object UnReadDivider : ChatMessage()

    /** The date line before the first message of a day; [time] is a time of that day. */
    @Parcelize
    data class MessageDayDivider(val time: Long) : ChatMessage()
}

/**
 * The open-graph preview of a link in a message.
 */
@Parcelize
data class OGData(
    val url: String,
    val title: String,
    val description: String,
    val imageUrl: String
) : Parcelable
