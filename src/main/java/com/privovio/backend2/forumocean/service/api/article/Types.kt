package com.privovio.backend2.forumocean.service.api.article

import com.google.gson.annotations.SerializedName

data class ExchangeCount(
    @SerializedName("count") val count: Int? = null
)

/** A link preview. */
data class OpenGraph(
    @SerializedName("url") val url: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("image") val image: String? = null
)
