package com.privovio.community.source.remote.service.talk.api.getroomoldmessages

import com.google.gson.annotations.SerializedName
import com.privovio.community.source.remote.service.talk.api.Message

/** A page of a room's messages older than the asked one, newest first. */
data class GetRoomOldMessages(
    @SerializedName("messages") val messages: List<Message?>? = null
)
