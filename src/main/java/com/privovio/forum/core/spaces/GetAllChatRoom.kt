/*
 * Loads chat room DTOs from the repository and wraps each in DTOChatRoom, so callers receive
 * ChatRoom values.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.chat.ChatRoom
import com.privovio.forum.core.spaces.entities.chat.DTOChatRoom

class GetAllChatRoom(private val spaceRepository: SpaceRepository) {
    /**
     * 取得用戶可看到的聊天室看板
     */
    suspend fun execute(): Result<List<ChatRoom>> {
        val chatRoomsRes = spaceRepository.getAllChatRoom()
        if (chatRoomsRes.isSuccess) {
            // An exception thrown while wrapping any item turns the whole call into a failure; an
            // empty list maps to an empty list.
            return runCatching {
                chatRoomsRes.getOrThrow().map { chatRoomDTO ->
                    DTOChatRoom(chatRoomDTO)
                }
            }
        } else {
            return Result.failure(chatRoomsRes.exceptionOrNull()!!)
        }
    }
}
