/*
 * Gson shape of the official-subscription count answer; an absent count stays null.
 */
package com.privovio.backend2.forumocean.service.api.officialsubscriber.getofficialsubscribedcount

import com.google.gson.annotations.SerializedName

data class GetOfficialSubscribedCountResponseBody(
    @SerializedName("count") val count: Int? = null
)
