/*
 * Gson model of one article's answer. The body's data object nests the article and a list of its
 * replies, and each level stays null when the server omits it.
 */
package com.privovio.backend2.ocean.service.api.getsinglearticle

import com.privovio.backend2.ocean.service.api.variable.Article
import com.privovio.backend2.ocean.service.api.variable.Comment
import com.google.gson.annotations.SerializedName

/** One article with its first replies. */
data class GetSingleArticleResponseBody(
    @SerializedName("data") val data: Data? = null
) {
    data class Data(
        @SerializedName("article") val article: Article? = null,
        @SerializedName("commentResult") val commentResult: List<Comment>? = null
    )
}
