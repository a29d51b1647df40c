package com.privovio.backend2.ocean.service.api.getcomments

import com.privovio.backend2.ocean.service.api.variable.Comment
import com.google.gson.annotations.SerializedName

/** A page of an article's replies. */
data class GetCommentsResponseBody(
    @SerializedName("data") val data: List<Comment>? = null
)
