package com.privovio.data_additionalinformation.data

import com.google.gson.annotations.SerializedName

/**
 * The WebSocket unsubscribe request.
 */
data class AdditionalInformationUnsubscribeRequest(
    @SerializedName("ProviderId")
    val providerId: Long,
    @SerializedName("Action")
    val action: String = "Unsubscribe"
)
