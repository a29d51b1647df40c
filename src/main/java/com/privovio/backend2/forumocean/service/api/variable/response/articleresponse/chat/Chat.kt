package com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.chat

import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleContent
import com.google.gson.annotations.SerializedName

/** An article (or chat message) of a club board. Times are epoch seconds. */
data class GroupArticlesResponseBody(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("authorId") val authorId: Long? = null,
    @SerializedName("articleContent") val articleContent: ArticleContent? = null,
    @SerializedName("createTime") val createTime: Long? = null,
    @SerializedName("modifyTime") val modifyTime: Long? = null,
    @SerializedName("commentCount") val commentCount: Long? = null,
    @SerializedName("emojiCount") val emojiCount: Map<String, Int>? = null,
    @SerializedName("myEmoji") val myEmoji: Int? = null,
    @SerializedName("isCollected") val isCollected: Boolean? = null,
    @SerializedName("unsend") val unsend: Boolean? = null
)

/** A page of a board's articles; [nextStartWeight] asks the next page. */
data class GetGroupBoardArticlesResponse(
    @SerializedName("articles") val articles: List<GroupArticlesResponseBody>? = null,
    @SerializedName("nextStartWeight") val nextStartWeight: Long? = null,
    @SerializedName("hasNext") val hasNext: Boolean? = null
)

/** A chat room (chat board) of a club the member belongs to. */
data class GetAllChatRoomResponse(
    @SerializedName("boardId") val boardId: Long? = null,
    @SerializedName("spaceId") val spaceId: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("uncheckCount") val uncheckCount: Int? = null
)
