/*
 * Gson-serialized unsubscribe request that carries an action string and a provider id under the
 * keys Action and ProviderId.
 */
package com.privovio.additionalinformation.model.vo

import com.google.gson.annotations.SerializedName

data class WebSocketUnsubscribeRequest(
        @SerializedName("Action") val action: String,
        @SerializedName("ProviderId") val providerId: Long,
)
