package com.privovio.backend2.mobileocean.service.api.channel

import com.google.gson.annotations.SerializedName

/** The answer to following or leaving a channel. */
data class ChannelResponse(
    @SerializedName("isSuccess") val isSuccess: Boolean? = null
)
