/*
 * Gson reply shape for a member's statistics: article, fan, following and emoji counts, each
 * nullable so a missing key reads as null.
 */
package com.privovio.backend2.forumocean.service.api.channel.getmemberstatistics

import com.google.gson.annotations.SerializedName

data class GetMemberStatisticsResponseBody(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("articleCount") val articleCount: Int? = null,
    @SerializedName("fans") val fans: Int? = null,
    @SerializedName("following") val following: Int? = null,
    @SerializedName("emojiCount") val emojiCount: Int? = null
)
