/*
 * Two Gson reply shapes for comment creation; V2 adds a string id beside the numeric commentIndex.
 */
package com.privovio.backend2.forumocean.service.api.comment.create

import com.google.gson.annotations.SerializedName

data class CreateCommentResponseBody(
    @SerializedName("commentIndex") val commentIndex: Long? = null
)

data class CreateCommentResponseBodyV2(
    @SerializedName("id") val id: String? = null,
    @SerializedName("commentIndex") val commentIndex: Long? = null
)
