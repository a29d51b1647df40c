package com.privovio.backend2.mobileocean.service.api.getsinglearticle

import com.privovio.backend2.mobileocean.service.api.common.article.ArticleStockTagInfo
import com.privovio.backend2.mobileocean.service.api.common.article.AskInfo
import com.privovio.backend2.mobileocean.service.api.common.article.LevelInfo
import com.google.gson.annotations.SerializedName

/**
 * One article with its replies.
 *
 * @property articleType the article's kind as its number (see ArticleType.value)
 */
data class GetSingleArticleResponse(
    @SerializedName("articleId") val articleId: Long? = null,
    @SerializedName("articleType") val articleType: Int? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("createTime") val createTime: Long? = null,
    @SerializedName("multipleImages") val multipleImages: List<String?>? = null,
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
    @SerializedName("hasAuthToReadReply") val hasAuthToReadReply: Boolean? = null,
    @SerializedName("replyList") val replyList: List<Reply?>? = null
)

/** A reply (or answer) to the article. */
data class Reply(
    @SerializedName("articleId") val articleId: Long? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("createTime") val createTime: Long? = null,
    @SerializedName("ableToReadReply") val ableToReadReply: Boolean? = null,
    @SerializedName("contentImage") val contentImage: String? = null,
    @SerializedName("contentVideoPath") val contentVideoPath: String? = null,
    @SerializedName("likeCount") val likeCount: Int? = null,
    @SerializedName("isLiked") val isLiked: Boolean? = null,
    @SerializedName("authorChannelId") val authorChannelId: Long? = null,
    @SerializedName("authorName") val authorName: String? = null,
    @SerializedName("authorImage") val authorImage: String? = null,
    @SerializedName("levelInfo") val levelInfo: LevelInfo? = null
)
