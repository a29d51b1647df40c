/*
 * Gson bodies for a club's announcement calls: the pinned article ids, plus success flags for
 * creating, updating or removing one. Fields the server omits read as null.
 */
package com.privovio.backend2.ocean.service.api.club

import com.google.gson.annotations.SerializedName

/** The club's pinned announcement articles. */
data class AnnouncementListResponse(
    @SerializedName("articleIds") val articleIds: List<Long>? = null
)

data class IsCreateOrUpdateSuccessResponse(
    @SerializedName("isSuccess") val isSuccess: Boolean? = null
)

data class IsRemoveAnnouncementSuccessResponse(
    @SerializedName("isSuccess") val isSuccess: Boolean? = null
)
