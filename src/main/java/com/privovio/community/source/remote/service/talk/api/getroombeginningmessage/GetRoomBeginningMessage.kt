package com.privovio.community.source.remote.service.talk.api.getroombeginningmessage

import com.google.gson.annotations.SerializedName
import com.privovio.community.source.remote.service.talk.api.Message

/** A room's first messages, oldest first. */
data class GetRoomBeginningMessage(
    @SerializedName("roomId") val roomId: Int? = null,
    @SerializedName("messages") val messages: List<Message?>? = null
)
