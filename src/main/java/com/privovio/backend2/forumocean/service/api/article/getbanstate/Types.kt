/*
 * Gson reply shape reporting whether a ban applies, with a nullable banEndTime value.
 */
package com.privovio.backend2.forumocean.service.api.article.getbanstate

import com.google.gson.annotations.SerializedName

data class GetBanStateResponseBody(
    @SerializedName("isBan") val isBan: Boolean? = null,
    @SerializedName("banEndTime") val banEndTime: Long? = null
)
