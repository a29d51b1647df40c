/*
 * Gson shape of a recommended-clubs answer: a nullable list of version-two Group records.
 */
package com.privovio.backend2.forumocean.service.api.schemas.v2

import com.google.gson.annotations.SerializedName

data class RecommendedClubsResponse(
    @SerializedName("clubs") val clubs: List<com.privovio.backend2.forumocean.service.api.group.v2.Group>? = null
)
