package com.privovio.backend2.ocean.service.api.getstockpopulararticle

import com.privovio.backend2.ocean.service.api.variable.Article
import com.google.gson.annotations.SerializedName

/** A page of articles, newest (or most popular) first. */
data class GetStockPopularArticleResponse(
    @SerializedName("articles") val articles: List<Article?>? = null
)
