/*
 * Removes one announcement from a copy of the current list and sends the remaining list to the
 * server as the room's new announcements. On success the result is that shortened list; if no
 * entry matches, it fails without calling the server.
 */
package com.privovio.chat.view.announcement.usecase

import com.privovio.backend2.chat.service.ChatRoomWeb
import com.privovio.backend2.chat.service.api.chatroomsetting.request.ChatRoomSettingUpdateProperties
import com.privovio.backend2.chat.service.api.chatroomsetting.response.Announcement
import com.privovio.chat.model.variable.ChatAnnouncement

internal suspend fun deleteAnnouncementOnServer(
    current: List<ChatAnnouncement>,
    chatRoomWeb: ChatRoomWeb,
    roomId: Long,
    deleteMessageId: Long,
    deleteMessageCreateTime: Long
): Result<List<ChatAnnouncement>> {
    val newAnnouncements = current.toMutableList()

    // Both the message id and the create time must match; only the first match is removed, so a
    // duplicate entry stays.
    val deleteIndex = newAnnouncements.indexOfFirst {
        it.message.id == deleteMessageId && it.createTime == deleteMessageCreateTime
    }

    if (deleteIndex == -1) {
        return Result.failure(IllegalArgumentException("Not found Announcement"))
    }

    newAnnouncements.removeAt(deleteIndex)

    // The request carries the full remaining list, not the deleted item.
    val updateRequest = ChatRoomSettingUpdateProperties(
        announcements = newAnnouncements.map { item ->
            Announcement(item.message.id, item.createTime)
        }
    )
    // map swaps the server's success value for the local list, and a server failure is passed
    // through.
    return chatRoomWeb.updateTargetRoom(
        roomId = roomId,
        updateProperties = updateRequest
    ).map {
        newAnnouncements
    }
}
