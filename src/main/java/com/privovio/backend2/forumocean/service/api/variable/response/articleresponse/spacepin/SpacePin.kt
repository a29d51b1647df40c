/*
 * Gson shape of a board's pinned articles as ArticleResponseBodyV2 records, left as an empty list
 * when the key is absent.
 */
package com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.spacepin

import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBodyV2
import com.google.gson.annotations.SerializedName

data class GetSpaceBoardPinArticlesResponseBody(
    @SerializedName("articles") val articles: List<ArticleResponseBodyV2> = emptyList()
)
