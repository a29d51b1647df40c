/*
 * Holds two Gson shapes shared by article endpoints: a nullable count, and a link preview whose
 * images and videos each arrive as one string.
 */
package com.privovio.backend2.forumocean.service.api.article

import com.google.gson.annotations.SerializedName

data class ExchangeCount(
    @SerializedName("count") val count: Int? = null
)

/** A link preview. */
data class OpenGraph(
    @SerializedName("siteName") val siteName: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("images") val images: String? = null,
    @SerializedName("videos") val videos: String? = null
)
