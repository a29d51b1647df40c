package com.privovio.backend2.note_extension.service.api.getcommentcount

import com.google.gson.annotations.SerializedName

/** How many comments a note has. */
data class CommentCount(
    @SerializedName("noteId") val noteId: Long? = null,
    @SerializedName("count") val count: Int? = null
)
