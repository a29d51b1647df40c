/*
 * Gson reply shape holding a nullable count of unchecked chat rooms.
 */
package com.privovio.backend2.forumocean.service.api.chatroom

import com.google.gson.annotations.SerializedName

data class GetUncheckChatRoomCountResponse(
    @SerializedName("uncheckChatroomCount") val uncheckChatroomCount: Int? = null
)
