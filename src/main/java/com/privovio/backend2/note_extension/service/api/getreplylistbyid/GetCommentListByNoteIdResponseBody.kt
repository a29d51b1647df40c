package com.privovio.backend2.note_extension.service.api.getreplylistbyid

import com.google.gson.annotations.SerializedName

/**
 * A page of a note's comments.
 */
data class GetCommentListByNoteIdResponseBody(
    @SerializedName("comments") val comments: List<Comment>? = null
) {
    /**
     * @property createTime epoch milliseconds
     * @property deleted when the comment was deleted (epoch milliseconds), null if it was not
     */
    data class Comment(
        @SerializedName("id") val id: Long? = null,
        @SerializedName("memberId") val memberId: Long? = null,
        @SerializedName("createTime") val createTime: Long? = null,
        @SerializedName("content") val content: Content? = null,
        @SerializedName("deleted") val deleted: Long? = null
    )

    data class Content(
        @SerializedName("text") val contentText: String? = null,
        @SerializedName("image") val contentImage: String? = null
    )
}
