package com.privovio.backend2.chat.service.api.chatroomsetting.request

import com.privovio.backend2.chat.service.api.chatroomsetting.response.Announcement
import com.google.gson.annotations.SerializedName

/** The chat room settings to change; null fields are left as they are. */
data class ChatRoomSettingUpdateProperties(
    @SerializedName("announcements") val announcements: List<Announcement>? = null
)
