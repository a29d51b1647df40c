/*
 * Gson shape of one push-notification setting: the type and subtype it covers, whether it is
 * enabled, and its description.
 */
package com.privovio.backend2.forumocean.service.api.notifysetting

import com.google.gson.annotations.SerializedName

data class NotifyPushSetting(
    @SerializedName("notifyType") val notifyType: String? = null,
    @SerializedName("subType") val subType: String? = null,
    @SerializedName("enable") val enable: Boolean? = null,
    @SerializedName("description") val description: String? = null
)
