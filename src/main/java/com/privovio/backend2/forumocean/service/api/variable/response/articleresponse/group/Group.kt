package com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.group

import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.chat.GroupArticlesResponseBody
import com.google.gson.annotations.SerializedName

/** The latest articles of all the member's clubs. */
data class GetGroupAllLatestArticlesResponseBody(
    @SerializedName("articles") val articles: List<GroupArticlesResponseBody>? = null,
    @SerializedName("nextStartWeight") val nextStartWeight: Long? = null,
    @SerializedName("hasNext") val hasNext: Boolean? = null
)
