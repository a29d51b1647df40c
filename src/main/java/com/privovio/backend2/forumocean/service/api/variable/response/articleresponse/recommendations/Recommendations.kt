/*
 * Gson shape of a recommendations page, paged by an Int offset rather than a weight.
 */
package com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.recommendations

import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBodyV2
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Gson builds it through the no-arg constructor and missing keys
 * leave an empty list, offset 0 and false.
 */
data class GetRecommendationResponse(
    @SerializedName("articles") val articles: List<ArticleResponseBodyV2> = emptyList(),
    @SerializedName("nextOffset") val nextOffset: Int = 0,
    @SerializedName("hasNext") val hasNext: Boolean = false
)
