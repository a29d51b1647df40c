package com.privovio.community.source.remote.service.talk.api.checkroomauth

import com.google.gson.annotations.SerializedName

/** What the member may do in a room. */
data class CheckRoomAuth(
    @SerializedName("roomId") val roomId: Int? = null,
    @SerializedName("canRead") val canRead: Boolean? = null,
    @SerializedName("canTalk") val canTalk: Boolean? = null
)
