package com.privovio.backend2.mobileocean.service.api.createarticletoocean.requestbody

import com.google.gson.annotations.SerializedName

/**
 * A suggestion the member sends the app's makers, with the device it came from.
 */
data class SubmitAdviceParam(
    @SerializedName("content") val content: String,
    @SerializedName("appSystem") val appSystem: String,
    @SerializedName("appVersion") val appVersion: String,
    @SerializedName("model") val model: String
)
