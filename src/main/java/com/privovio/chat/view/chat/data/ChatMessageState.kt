package com.privovio.chat.view.chat.data

import com.privovio.chat.model.variable.ChatMessage

/**
 * The state of a message in the room: [id] is how the local store of sent messages keeps it.
 */
sealed class ChatMessageState(val id: Int) {

    /** Sent over the socket after it had failed. */
    object LocalSendSuccess : ChatMessageState(1)

    /** Could not be sent; kept to send again. */
    object LocalSendFail : ChatMessageState(2)

    /** The list to show with the message at [position] highlighted (a jump to a quoted message). */
    data class Focus(val messages: List<ChatMessage>, val position: Int) : ChatMessageState(3)
}
