/*
 * Gson shape of a member's expert-rank entry: a member id, a Double score and an Int ranking.
 */
package com.privovio.backend2.forumocean.service.api.rank.getexpertmemberrank

import com.google.gson.annotations.SerializedName

data class GetExpertMemberRankResponseBody(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("score") val score: Double? = null,
    @SerializedName("ranking") val ranking: Int? = null
)
