package com.privovio.chat.model.variable

import com.privovio.backend2.chat.service.api.chatroomsetting.response.Announcement
import com.privovio.backend2.chat.service.api.variable.Role

/**
 * A chat room's basic information.
 *
 * @property role the member's own role in the room
 * @property announcements the pinned messages, as the server keeps them
 */
data class ChatRoomInfo(
    val roomId: Long,
    val name: String,
    val role: Role,
    val announcements: List<Announcement>
)
