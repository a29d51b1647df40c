/*
 * Gson shape of a member's fan-count rank entry: the member id, fan count and ranking, each
 * nullable.
 */
package com.privovio.backend2.forumocean.service.api.rank.getfansmemberrank

import com.google.gson.annotations.SerializedName

data class FansMemberRankResponseBody(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("fans") val fans: Int? = null,
    @SerializedName("ranking") val ranking: Int? = null
)
