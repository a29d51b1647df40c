package com.privovio.backend2.forumocean.service.api.variable.request.mediatype

import com.google.gson.annotations.SerializedName

/** A medium attached to an article or comment. */
data class MediaType(
    @SerializedName("type") val type: Type,
    @SerializedName("url") val url: String
)

enum class Type {
    @SerializedName("Image")
    IMAGE,

    @SerializedName("Video")
    VIDEO,

    @SerializedName("Link")
    LINK
}
