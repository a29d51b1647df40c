/*
 * Gson shape of a notification count; an absent count reads as null.
 */
package com.privovio.backend2.forumocean.service.api.notify.getcount

import com.google.gson.annotations.SerializedName

data class GetNotifyCountResponseBody(
    @SerializedName("count") val count: Int? = null
)
