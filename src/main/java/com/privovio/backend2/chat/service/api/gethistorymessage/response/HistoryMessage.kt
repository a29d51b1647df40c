package com.privovio.backend2.chat.service.api.gethistorymessage.response

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * A kept chat message as the history answers it: [type] is the content's type name and [content]
 * its fields (the same shape the chat WebSocket pushes).
 */
data class HistoryMessage(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("roomId") val roomId: Long? = null,
    @SerializedName("senderId") val senderId: Long? = null,
    @SerializedName("createTime") val createTime: Long? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("content") val content: JsonObject? = null
)
