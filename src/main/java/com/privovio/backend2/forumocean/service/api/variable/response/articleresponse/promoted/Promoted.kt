package com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.promoted

import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBodyV2
import com.google.gson.annotations.SerializedName

/** A promoted article with its promotion title. */
data class PromotedArticleResponseBody(
    @SerializedName("promotedArticleTitle") val promotedArticleTitle: String? = null,
    @SerializedName("article") val article: ArticleResponseBodyV2? = null
)

data class GetPromotedArticlesResponse(
    @SerializedName("articles") val articles: List<PromotedArticleResponseBody>? = null,
    @SerializedName("nextStartWeight") val nextStartWeight: Long? = null,
    @SerializedName("hasNext") val hasNext: Boolean? = null
)
