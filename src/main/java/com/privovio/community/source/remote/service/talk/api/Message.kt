package com.privovio.community.source.remote.service.talk.api

import com.google.gson.annotations.SerializedName

/**
 * A chat-room message: text (type 1), sticker (2, [content] its url) or image (3, [content] its url).
 *
 * @property createTime epoch milliseconds
 */
data class Message(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("roomId") val roomId: Int? = null,
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("type") val type: Int? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("createTime") val createTime: Long? = null
)
