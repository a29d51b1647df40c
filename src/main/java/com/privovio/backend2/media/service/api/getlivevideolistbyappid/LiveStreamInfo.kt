package com.privovio.backend2.media.service.api.getlivevideolistbyappid

import com.google.gson.annotations.SerializedName

/**
 * A live stream of the app's channel.
 *
 * @property startTime epoch seconds
 * @property chargeType 0 free, 1 paid
 */
data class LiveStreamInfo(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("startTime") val startTime: Long? = null,
    @SerializedName("isLive") val isLive: Boolean? = null,
    @SerializedName("chargeType") val chargeType: Int? = null
)
