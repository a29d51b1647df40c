package com.privovio.backend2.mobileocean.service.api.createarticle.requestbody

import com.google.gson.annotations.SerializedName

/**
 * What a new article carries besides its text.
 *
 * @property tweetArticleId the stock (board) the article is posted on
 * @property stockTags the targets tagged, each bullish/bearish or neither
 * @property imageUrl the image files' paths; the files are sent as multipart file parts next to the JSON
 * @property videoId a video id, if any
 * @property videoUrl a video URL, if any
 */
data class ArticleAppendParam(
    @SerializedName("tweetArticleId") val tweetArticleId: String? = null,
    @SerializedName("stockTags") val stockTags: List<ArticleStockTag>? = null,
    @Transient val imageUrl: List<String>? = null,
    @SerializedName("videoId") val videoId: String? = null,
    @SerializedName("videoUrl") val videoUrl: String? = null
)

/** A target tagged in a new article. */
data class ArticleStockTag(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: StockTag
)

/** Whether a tag says bullish, bearish or neither. */
enum class StockTag(val value: Int) {
    @SerializedName("0")
    None(0),

    @SerializedName("1")
    Bull(1),

    @SerializedName("2")
    Bear(2);

    companion object {
        /** The tag for [bullOrBear] (1 bullish, 2 bearish); anything else is [None]. */
        @JvmStatic
        fun getType(bullOrBear: Int): StockTag = values().firstOrNull { it.value == bullOrBear } ?: None
    }
}

/**
 * A question's terms.
 *
 * @property askBonus the points offered for the best answer
 * @property anonymous whether the asker is hidden
 */
data class ArticleAppendQuestionParam(
    @SerializedName("askBonus") val askBonus: Int,
    @SerializedName("anonymous") val anonymous: Boolean
)

/**
 * Posting to a club.
 *
 * @property specificChannelId the club's channel
 * @property specificIsGossip whether it goes to the club's chat board
 */
data class ArticleAppendClubParam(
    @SerializedName("channelId") val specificChannelId: Long? = null,
    @SerializedName("isGossip") val specificIsGossip: Boolean? = null
)
