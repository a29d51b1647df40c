/*
 * Gson-read answer to a reply: success, the new reply's id, and an error code that defaults to 0.
 */
package com.privovio.backend2.mobileocean.service.api.replyarticle

import com.google.gson.annotations.SerializedName

data class ReplyArticleResponse(
    @SerializedName("isSuccess") val isSuccess: Boolean? = null,
    @SerializedName("newArticleId") val newArticleId: Long? = null,
    @SerializedName("errorCode") val errorCode: Int = 0
)
