package com.privovio.backend2.media.service.api.getmediainfo

import com.google.gson.annotations.SerializedName

/** One video: its title, price, preview, and whether the member may watch it. */
data class MediaInfo(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("hasAuth") val hasAuth: Boolean? = null,
    @SerializedName("price") val price: Double? = null,
    @SerializedName("previewImageUrl") val previewImageUrl: String? = null
)
