package com.privovio.backend2.chat.service.api.chatroomsetting.response

import com.google.gson.annotations.SerializedName

/**
 * A message pinned as the room's announcement.
 *
 * @property createTime when it was pinned, epoch milliseconds
 */
data class Announcement(
    @SerializedName("messageId") val messageId: Long,
    @SerializedName("createTime") val createTime: Long
)

/** A room's settings as the server keeps them (name and role come with a GET). */
data class ChatRoomSetting(
    @SerializedName("roomId") val roomId: Long? = null,
    @SerializedName("name") val name: String? = null,
    /** The caller's role in the room ([com.privovio.backend2.chat.service.api.variable.Role]'s name). */
    @SerializedName("role") val role: String? = null,
    @SerializedName("announcements") val announcements: List<Announcement>? = null
)
