package com.privovio.backend2.note_extension.service.api.createcomment

import com.google.gson.annotations.SerializedName

/** A new comment on a note: its text. */
data class CreateCommentRequestBody(
    @SerializedName("text") val text: String
)

/** The comment the server created. */
data class CreateCommentResponseBody(
    @SerializedName("commentId") val commentId: Long? = null
)
