package com.privovio.backend2.mobileocean.service.api.common.article

import com.privovio.backend2.mobileocean.service.api.common.ArticleType
import com.google.gson.annotations.SerializedName

/**
 * A forum article as listed (followed channels' articles).
 */
data class Article(
    @SerializedName("articleId") val articleId: Long? = null,
    @SerializedName("articleType") val articleType: ArticleType? = null,
    @SerializedName("content") val content: String? = null,
    /** Epoch seconds. */
    @SerializedName("createTime") val createTime: Long? = null,
    @SerializedName("contentImage") val contentImage: String? = null,
    @SerializedName("contentVideoPath") val contentVideoPath: String? = null,
    @SerializedName("stockTags") val stockTags: List<ArticleStockTagInfo?>? = null,
    @SerializedName("likeCount") val likeCount: Int? = null,
    @SerializedName("replyCount") val replyCount: Int? = null,
    @SerializedName("isLiked") val isLiked: Boolean? = null,
    @SerializedName("isCollected") val isCollected: Boolean? = null,
    @SerializedName("authorChannelId") val authorChannelId: Long? = null,
    @SerializedName("authorName") val authorName: String? = null,
    @SerializedName("authorImage") val authorImage: String? = null,
    @SerializedName("levelInfo") val levelInfo: LevelInfo? = null,
    @SerializedName("isFollowedAuthor") val isFollowedAuthor: Boolean? = null,
    @SerializedName("askInfo") val askInfo: AskInfo? = null,
    @SerializedName("isAnonymous") val isAnonymous: Boolean? = null,
    @SerializedName("retweetOriginalArticle") val retweetOriginalArticle: RetweetOriginalArticle? = null
)

/** A target tagged in an article. */
data class ArticleStockTagInfo(
    @SerializedName("commKey") val commKey: String? = null,
    @SerializedName("commName") val commName: String? = null,
    /** 0 none, 1 bullish, 2 bearish. */
    @SerializedName("bullOrBear") val bullOrBear: Int? = null
)

/** The author's level. */
data class LevelInfo(
    @SerializedName("currentLevel") val currentLevel: Int? = null
)

/** A question's reward and state. */
data class AskInfo(
    @SerializedName("totalPoint") val totalPoint: Int? = null,
    @SerializedName("bestAnswerArticleId") val bestAnswerArticleId: Long? = null,
    @SerializedName("interestedCount") val interestedCount: Int? = null
)

/** The article a retweet shares. */
data class RetweetOriginalArticle(
    @SerializedName("articleId") val articleId: Long? = null,
    @SerializedName("likeCount") val likeCount: Int? = null,
    @SerializedName("sourceUrl") val sourceUrl: String? = null,
    @SerializedName("authorName") val authorName: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("retweetCount") val retweetCount: Int? = null
)
