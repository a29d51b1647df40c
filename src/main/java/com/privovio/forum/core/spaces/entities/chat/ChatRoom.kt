package com.privovio.forum.core.spaces.entities.chat

import com.privovio.forum.core.repositories.spaces.dto.chat.ChatRoomDTO

/** A chat room of one of the member's spaces, with how many messages he hasn't seen. */
interface ChatRoom {
    fun boardId(): Long
    fun spaceId(): Long
    fun name(): String
    fun uncheckCount(): Int
}

class DTOChatRoom(private val dto: ChatRoomDTO) : ChatRoom {
    override fun boardId(): Long = dto.boardId()
    override fun spaceId(): Long = dto.spaceId()
    override fun name(): String = dto.name()
    override fun uncheckCount(): Int = dto.uncheckCount()
}
