/*
 * Holds the Gson shapes of promoted articles. PromotedArticleResponseBody repeats every field of
 * ArticleResponseBodyV2 under the same JSON keys and adds promotedArticleTitle, but it is its own
 * data class, so a field added to one shape is not added to the other and neither can be passed as
 * the other. GetPromotedArticlesResponse pages these records by a Long weight rather than an
 * offset.
 */
package com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.promoted

import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleContent
import com.google.gson.annotations.SerializedName

/** A promoted article with its promotion title. */
data class PromotedArticleResponseBody(
    @SerializedName("promotedArticleTitle") val promotedArticleTitle: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("creatorId") val creatorId: Long? = null,
    @SerializedName("articleContent") val articleContent: ArticleContent? = null,
    @SerializedName("createTime") val createTime: Long? = null,
    @SerializedName("modifyTime") val modifyTime: Long? = null,
    @SerializedName("myEmoji") val myEmoji: Int? = null,
    @SerializedName("emojiCount") val emojiCount: Map<String, Int>? = null,
    @SerializedName("collected") val collected: Boolean? = null,
    @SerializedName("collectCount") val collectCount: Int? = null,
    @SerializedName("myCommentIndex") val myCommentIndex: List<Int>? = null,
    @SerializedName("commentCount") val commentCount: Int? = null,
    @SerializedName("shareCount") val shareCount: Int? = null,
    @SerializedName("interested") val interested: Boolean? = null,
    @SerializedName("interestCount") val interestCount: Int? = null,
    @SerializedName("rewardPoints") val rewardPoints: Int? = null,
    @SerializedName("donateCount") val donateCount: Int? = null,
    @SerializedName("voteCount") val voteCount: Int? = null,
    @SerializedName("voteStatus") val voteStatus: Int? = null,
    @SerializedName("totalReportCount") val totalReportCount: Int? = null,
    @SerializedName("hasReport") val hasReport: Boolean? = null,
    @SerializedName("isHidden") val isHidden: Boolean? = null,
    @SerializedName("anonymous") val anonymous: Boolean? = null,
    @SerializedName("authType") val authType: Int? = null,
    @SerializedName("isPromotedArticle") val isPromotedArticle: Boolean? = null,
    @SerializedName("isPinnedPromotedArticle") val isPinnedPromotedArticle: Boolean? = null
)

/**
 * nextStartWeight is the cursor for the following page and hasNext tells whether one exists;
 * unlike GetRecommendationResponse, all three default to null, so an absent list reads as null
 * rather than empty and callers must check it.
 */
data class GetPromotedArticlesResponse(
    @SerializedName("articles") val articles: List<PromotedArticleResponseBody>? = null,
    @SerializedName("nextStartWeight") val nextStartWeight: Long? = null,
    @SerializedName("hasNext") val hasNext: Boolean? = null
)
