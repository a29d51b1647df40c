/*
 * Holds the Gson shapes of comments as answered. CommentResponseBody keys a comment by a Long id
 * and carries the creator, a reaction map, a reaction state and a report count.
 * CommentResponseBodyV2 uses a String id plus a Long commentIndex, an author id, emoji counts, the
 * caller's own emoji and a report flag. GetCommentsResponseBody pages V2 comments.
 */
package com.privovio.backend2.forumocean.service.api.variable.response.commentresponse

import com.privovio.backend2.forumocean.service.api.variable.response.mediatype.MediaTypeInfo
import com.google.gson.annotations.SerializedName

/** A comment as answered (first shape). Times are epoch seconds. */
data class CommentResponseBody(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("creatorId") val creatorId: Long? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("multiMedia") val multiMedia: List<MediaTypeInfo>? = null,
    @SerializedName("createTime") val createTime: Long? = null,
    @SerializedName("reaction") val reaction: Map<String, Int>? = null,
    @SerializedName("reactionState") val reactionState: Int? = null,
    @SerializedName("isHidden") val isHidden: Boolean? = null,
    @SerializedName("report") val report: Int? = null
)

/** A comment as answered (second shape: string id and index). */
data class CommentResponseBodyV2(
    @SerializedName("id") val id: String? = null,
    @SerializedName("commentIndex") val commentIndex: Long? = null,
    @SerializedName("authorId") val authorId: Long? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("multiMedia") val multiMedia: List<MediaTypeInfo>? = null,
    @SerializedName("createTime") val createTime: Long? = null,
    @SerializedName("emojiCount") val emojiCount: Map<String, Int>? = null,
    @SerializedName("myEmoji") val myEmoji: Int? = null,
    @SerializedName("isHidden") val isHidden: Boolean? = null,
    @SerializedName("hasReport") val hasReport: Boolean? = null
)

/**
 * nextCommentIndex is a Long like each comment's commentIndex; every field, the list included,
 * reads as null when absent rather than empty.
 */
data class GetCommentsResponseBody(
    @SerializedName("comments") val comments: List<CommentResponseBodyV2>? = null,
    @SerializedName("nextCommentIndex") val nextCommentIndex: Long? = null,
    @SerializedName("hasNext") val hasNext: Boolean? = null
)
