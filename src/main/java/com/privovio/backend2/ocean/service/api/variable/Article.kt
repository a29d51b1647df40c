/*
 * Gson models for forum posts. Article and Comment share AuthorInfo and OceanArticleType, and
 * Article also carries StockTagInfo and AskInfo. Article can nest another Article in
 * retweetOriginalArticle, so a retweet carries its original, as deep as the JSON goes. Every field
 * is nullable and defaults to null, so what the server does not send stays null instead of failing
 * the read. The two Int enums at the end hold their wire numbers in value, apart from declaration
 * order.
 */
package com.privovio.backend2.ocean.service.api.variable

import com.google.gson.annotations.SerializedName

/**
 * A forum article with the fields asked by [ArticleNeedInfo] (the others stay null).
 */
data class Article(
    @SerializedName("articleId") val articleId: Long? = null,
    @SerializedName("articleType") val articleType: OceanArticleType? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("sourceUrl") val sourceUrl: String? = null,
    @SerializedName("content") val content: String? = null,
    /** Epoch seconds. */
    @SerializedName("createTime") val createTime: Long? = null,
    @SerializedName("contentImage") val contentImage: String? = null,
    @SerializedName("contentVideoUrl") val contentVideoUrl: String? = null,
    @SerializedName("stockTags") val stockTags: List<StockTagInfo>? = null,
    @SerializedName("likeCount") val likeCount: Int? = null,
    @SerializedName("replyCount") val replyCount: Int? = null,
    @SerializedName("retweetCount") val retweetCount: Int? = null,
    @SerializedName("clickCount") val clickCount: Int? = null,
    @SerializedName("collectCount") val collectCount: Int? = null,
    @SerializedName("isLiked") val isLiked: Boolean? = null,
    @SerializedName("isCollected") val isCollected: Boolean? = null,
    @SerializedName("isFollowedAuthor") val isFollowedAuthor: Boolean? = null,
    @SerializedName("isAnonymous") val isAnonymous: Boolean? = null,
    @SerializedName("authorInfo") val authorInfo: AuthorInfo? = null,
    @SerializedName("askInfo") val askInfo: AskInfo? = null,
    @SerializedName("retweetOriginalArticle") val retweetOriginalArticle: Article? = null
)

/** A reply to an article. */
data class Comment(
    @SerializedName("articleId") val articleId: Long? = null,
    @SerializedName("articleType") val articleType: OceanArticleType? = null,
    @SerializedName("content") val content: String? = null,
    /** Epoch seconds. */
    @SerializedName("createTime") val createTime: Long? = null,
    @SerializedName("contentImage") val contentImage: String? = null,
    @SerializedName("contentVideoUrl") val contentVideoUrl: String? = null,
    @SerializedName("likeCount") val likeCount: Int? = null,
    @SerializedName("isLike") val isLike: Boolean? = null,
    @SerializedName("authorInfo") val authorInfo: AuthorInfo? = null
)

/** A target tagged in an article. */
data class StockTagInfo(
    @SerializedName("commKey") val commKey: String? = null,
    @SerializedName("commName") val commName: String? = null
)

/** The author's channel. */
data class AuthorInfo(
    @SerializedName("channelId") val channelId: Long? = null,
    @SerializedName("channelName") val channelName: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("levelInfo") val levelInfo: LevelInfo? = null
)

/**
 * Reached only through AuthorInfo.levelInfo; it is null when the author's level was not sent.
 */
data class LevelInfo(
    @SerializedName("currentLevel") val currentLevel: Int? = null
)

/** A question's reward and state. */
data class AskInfo(
    @SerializedName("totalPoint") val totalPoint: Int? = null,
    @SerializedName("bestAnswerArticleId") val bestAnswerArticleId: Long? = null,
    @SerializedName("interestedCount") val interestedCount: Int? = null
)

/** The kind of an article, as the number the server sends. */
enum class OceanArticleType {
    // Gson matches constants by these names, so a JSON 0 (number or string) reads as Article. A
    // type number not listed here reads as null instead of throwing, which leaves articleType
    // null.
    @SerializedName("0")
    Article,

    @SerializedName("1")
    ArticleReply,

    @SerializedName("2")
    Question,

    @SerializedName("3")
    QuestionReply,

    @SerializedName("4")
    RetweetArticle
}

/** Whether an action was done. */
data class SuccessResult(
    @SerializedName("isSuccess") val isSuccess: Boolean? = null
)

/** Which boards a stock's articles come from. */
enum class FilterType(val value: Int) {
    /**
     * Each constant keeps its number in value, so reordering the constants does not change the
     * numbers callers read. Here ALL is 0, DISCUSS 1 and NEWS 2.
     */
    ALL(0),
    DISCUSS(1),
    NEWS(2)
}

/** Which clubs count when asking whether the member joined one. */
enum class Relation(val value: Int) {
    /**
     * As with FilterType, the number lives in value: AllClub 0, JoinedClub 1, ManagedClub 2.
     */
    AllClub(0),
    JoinedClub(1),
    ManagedClub(2)
}
