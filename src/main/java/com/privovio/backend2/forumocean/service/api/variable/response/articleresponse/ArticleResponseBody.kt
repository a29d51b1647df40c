/*
 * Holds the Gson shapes of a forum article as answered. The sealed ArticleResponseBody keeps every
 * field in its own body, so its nested subclasses add nothing and differ only by class;
 * ArticleResponseBodyV2 is a separate flat shape with a String id, emoji counts, share count and
 * report and vote state. Both embed ArticleContent, which carries the creator, text, media,
 * commodity tags, open-graph data, topics and the ids of the board, club, news item or shared
 * article involved. Every field is nullable with a null default, so a key absent from the JSON
 * reads as null.
 */
package com.privovio.backend2.forumocean.service.api.variable.response.articleresponse

import com.privovio.backend2.forumocean.service.api.article.OpenGraph
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.commoditytag.CommodityTagInfo
import com.privovio.backend2.forumocean.service.api.variable.response.mediatype.MediaTypeInfo
import com.google.gson.annotations.SerializedName

/**
 * A forum article as answered; the subclasses name the kind asked for, the fields are shared.
 * Times are epoch seconds.
 */
sealed class ArticleResponseBody {
    /**
     * These properties are vals set to null in the class body, so Kotlin code cannot give them
     * values; only reflection, as Gson uses, fills them, and an instance built directly has every
     * field null. The id is a Long here, while ArticleResponseBodyV2 and the club and promoted
     * shapes carry it as a String.
     */
    @SerializedName("id") val id: Long? = null
    @SerializedName("weight") val weight: Long? = null
    @SerializedName("articleContent") val articleContent: ArticleContent? = null
    @SerializedName("createTime") val createTime: Long? = null
    @SerializedName("modifyTime") val modifyTime: Long? = null
    /**
     * commentCount is a Long here but an Int in ArticleResponseBodyV2, so copying it between the
     * shapes needs a narrowing conversion.
     */
    @SerializedName("commentCount") val commentCount: Long? = null
    @SerializedName("commentDeletedCount") val commentDeletedCount: Int? = null
    @SerializedName("collectCount") val collectCount: Int? = null
    @SerializedName("collected") val collected: Boolean? = null
    /**
     * Counts keyed by plain JSON strings, not by an enum; reactionCount and reactionState below
     * are likewise raw Ints with no mapping done here.
     */
    @SerializedName("reaction") val reaction: Map<String, Int>? = null
    @SerializedName("reactionCount") val reactionCount: Int? = null
    @SerializedName("reactionState") val reactionState: Int? = null
    @SerializedName("myCommentIndex") val myCommentIndex: List<Int>? = null
    @SerializedName("report") val report: Int? = null
    /**
     * isPromotedArticle and isPinnedPromotedArticle are separate nullable flags; nothing in this
     * class ties one to the other.
     */
    @SerializedName("isPromotedArticle") val isPromotedArticle: Boolean? = null
    @SerializedName("isPinnedPromotedArticle") val isPinnedPromotedArticle: Boolean? = null
    @SerializedName("donateCount") val donateCount: Int? = null
    @SerializedName("interestCount") val interestCount: Int? = null
    @SerializedName("interested") val interested: Boolean? = null
    @SerializedName("voteCount") val voteCount: Int? = null
    @SerializedName("voteStatus") val voteStatus: Int? = null

    /**
     * The subclasses are all the same apart from their class, so which one an instance is comes
     * from the type the deserializer is asked for, not from the fields.
     */
    class GeneralArticleResponseBody : ArticleResponseBody()
    class QuestionArticleResponseBody : ArticleResponseBody()
    class NewsArticleResponseBody : ArticleResponseBody()
    class SharedArticleResponseBody : ArticleResponseBody()
    class SignalArticleResponseBody : ArticleResponseBody()
    class PersonalArticleResponseBody : ArticleResponseBody()
    class GroupArticleResponseBody : ArticleResponseBody()

    /** An article of a kind not known in advance ([ArticleContent.articleType] tells). */
    class UnknownArticleResponseBody : ArticleResponseBody()
}

/** The article's own content. */
data class ArticleContent(
    @SerializedName("articleType") val articleType: String? = null,
    @SerializedName("appId") val appId: Int? = null,
    @SerializedName("creatorId") val creatorId: Long? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("multiMedia") val multiMedia: List<MediaTypeInfo>? = null,
    @SerializedName("commodityTags") val commodityTags: List<CommodityTagInfo>? = null,
    @SerializedName("openGraph") val openGraph: OpenGraph? = null,
    @SerializedName("topics") val topics: List<String>? = null,
    @SerializedName("askPoint") val askPoint: Int? = null,
    @SerializedName("boardId") val boardId: Long? = null,
    @SerializedName("groupId") val groupId: Long? = null,
    @SerializedName("botId") val botId: Long? = null,
    @SerializedName("newsId") val newsId: Long? = null,
    @SerializedName("sharedPostsArticleId") val sharedPostsArticleId: Long? = null,
    @SerializedName("publishTime") val publishTime: Long? = null,
    @SerializedName("anonymous") val anonymous: Boolean? = null,
    @SerializedName("articleState") val articleState: Int? = null
)

/** A forum article in the second answer shape (emoji counts, report and vote state). */
data class ArticleResponseBodyV2(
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
