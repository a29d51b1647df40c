package com.privovio.community.source.remote.service.talk.api.getroomlatestmessages

import com.google.gson.annotations.SerializedName
import com.privovio.community.source.remote.service.talk.api.Message

/** Each asked room's latest message (none for a room without messages). */
data class GetRoomLatestMessages(
    @SerializedName("rooms") val rooms: List<Room>? = null
) {
    data class Room(
        @SerializedName("roomId") val roomId: Int? = null,
        @SerializedName("message") val message: Message? = null
    )
}
