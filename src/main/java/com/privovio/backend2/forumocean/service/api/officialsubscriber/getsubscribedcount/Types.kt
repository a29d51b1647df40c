/*
 * Gson shape of a subscribed-count answer; the count is null when absent.
 */
package com.privovio.backend2.forumocean.service.api.officialsubscriber.getsubscribedcount

import com.google.gson.annotations.SerializedName

data class GetSubscribedCountResponseBody(
    @SerializedName("count") val count: Int? = null
)
