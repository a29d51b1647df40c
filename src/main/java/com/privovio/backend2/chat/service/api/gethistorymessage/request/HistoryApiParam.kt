package com.privovio.backend2.chat.service.api.gethistorymessage.request

/**
 * Where a chat history page starts: from the newest message back, or from the oldest forward.
 *
 * @property chatRoom the room's name ("" when [chatRoomId] names it)
 * @property chatRoomId the room's id
 * @property limit how many messages
 */
sealed class HistoryApiParam(
    open val chatRoom: String,
    open val chatRoomId: Long,
    open val limit: Int,
    val isFromLatest: Boolean
) {
    data class FromLatest(
        override val chatRoom: String,
        override val chatRoomId: Long,
        override val limit: Int
    ) : HistoryApiParam(chatRoom, chatRoomId, limit, true)

    data class FromOldest(
        override val chatRoom: String,
        override val chatRoomId: Long,
        override val limit: Int
    ) : HistoryApiParam(chatRoom, chatRoomId, limit, false)
}
