/*
 * Wraps a server chat-room response behind ChatRoomDTO and turns missing fields into fixed
 * defaults: -1 for board and space ids, an empty name and a zero unread count.
 */
package com.privovio.forum.core.repositories.spaces.dto.chat

import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.chat.GetAllChatRoomResponse

/** A chat room as the forum answers it. */
interface ChatRoomDTO {
    fun boardId(): Long
    fun spaceId(): Long
    fun name(): String
    fun uncheckCount(): Int
}

class Backend2ChatRoomDTO(private val response: GetAllChatRoomResponse) : ChatRoomDTO {
    override fun boardId(): Long = response.boardId ?: -1L
    override fun spaceId(): Long = response.spaceId ?: -1L
    override fun name(): String = response.name.orEmpty()
    override fun uncheckCount(): Int = response.uncheckCount ?: 0
}
