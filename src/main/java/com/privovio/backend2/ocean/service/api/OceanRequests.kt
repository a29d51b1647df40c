package com.privovio.backend2.ocean.service.api

import com.google.gson.annotations.SerializedName

/** The channel ids of a member list (block list, black list). */
data class ChannelIdsResponse(
    @SerializedName("channelIds") val channelIds: List<Long?>? = null
)

/** Whether the member may post articles without the usual limits. */
data class WhiteListResponse(
    @SerializedName("isInWhiteList") val isInWhiteList: Boolean? = null
)

/** The body of reporting an article. */
data class ImpeachRequest(
    @SerializedName("reason") val reason: String
)

/** The body of pinning or unpinning a club announcement. */
data class AnnouncementRequest(
    @SerializedName("articleId") val articleId: Long,
    @SerializedName("overwrite") val overwrite: Boolean
)
