package com.privovio.backend2.common.service.api.news

import com.google.gson.annotations.SerializedName

/**
 * A news article (daily headline or a stock's news).
 *
 * @property id the article id as text
 * @property newsTime epoch seconds
 * @property tags comma separated
 * @property viewCount the view count as text
 */
data class NewsResponseBody(
    @SerializedName("id") val id: String? = null,
    @SerializedName("hasLiked") val hasLiked: Boolean? = null,
    @SerializedName("likeCount") val likeCount: Int? = null,
    @SerializedName("newsTime") val newsTime: Long? = null,
    @SerializedName("reTweetCount") val reTweetCount: Int? = null,
    @SerializedName("sourceName") val sourceName: String? = null,
    @SerializedName("tags") val tags: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("viewCount") val viewCount: String? = null
)
