/*
 * Gson shape of a medium in an answer: its type as a plain string, its URL, and its width and
 * height.
 */
package com.privovio.backend2.forumocean.service.api.variable.response.mediatype

import com.google.gson.annotations.SerializedName

data class MediaTypeInfo(
    @SerializedName("type") val type: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null
)
