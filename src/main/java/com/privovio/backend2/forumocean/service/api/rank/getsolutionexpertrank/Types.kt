/*
 * Gson shape of a member's rank by solution count: the member id, the count and the ranking
 * position.
 */
package com.privovio.backend2.forumocean.service.api.rank.getsolutionexpertrank

import com.google.gson.annotations.SerializedName

data class SolutionExpertRankResponseBody(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("solutionCount") val solutionCount: Int? = null,
    @SerializedName("ranking") val ranking: Int? = null
)
