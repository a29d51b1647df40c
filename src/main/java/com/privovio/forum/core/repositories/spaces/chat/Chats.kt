package com.privovio.forum.core.repositories.spaces.chat

import com.privovio.forum.core.articles.entities.ChatRoomMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/** The clubs' chat rooms over one connection: commands go out, what happens in the rooms comes back as [ChatEvent]s. */
interface Chats {
    /** Connects (once); [error] is told why when it cannot. */
    fun connect(error: (String) -> Unit): Job
    fun isConnected(): Boolean
    fun disconnect()
    /** The board id of the room the member is in, -1 for none. */
    fun currentRoom(): Long
    fun eventFlow(): Flow<ChatEvent>
    /** Sends [command], connecting first when needed. */
    suspend fun sendCommend(command: CommandRequest): Result<Unit>
}

/** A command to the chat service: its name, the room (board) it is about, its request id and the text sent. */
interface CommandRequest {
    fun command(): String
    fun boardId(): Long
    fun requestId(): String
    fun payload(): String
}

/** What the chat service tells: answers to the member's commands and what happened in his clubs' rooms. */
sealed class ChatEvent {
    object EnterRoom : ChatEvent()
    data class EnterRoomFailed(val reason: String) : ChatEvent()
    object LeaveRoom : ChatEvent()
    data class LeaveRoomFailed(val reason: String) : ChatEvent()
    data class NewMessage(val message: ChatRoomMessage) : ChatEvent()
    data class CreateMessageFailed(val reason: String) : ChatEvent()
    data class DeletedMessage(val boardId: Long, val messageId: Long) : ChatEvent()
    data class DeletedMessageFailed(val reason: String) : ChatEvent()
    data class UnsentMessage(val boardId: Long, val messageId: Long) : ChatEvent()
    data class UnsentMessageFailed(val reason: String) : ChatEvent()
    data class CreateBoard(val boardName: String, val boardId: Long) : ChatEvent()
    data class DeleteBoard(val boardId: Long) : ChatEvent()
    data class UpdateBoard(val boardName: String, val boardId: Long, val roleIds: List<Int>) : ChatEvent()
    data class RoleUpdated(val groupId: Long, val roleIds: List<Int>) : ChatEvent()
    data class JoinGroup(val boardId: Long) : ChatEvent()
    data class LeaveGroup(val boardId: Long) : ChatEvent()
    data class KickMember(val boardId: Long, val reason: String) : ChatEvent()
    data class DeleteGroup(val groupId: Long, val boardId: Long) : ChatEvent()
}
