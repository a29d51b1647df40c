/*
 * Maps an unsubscribe reply to a Success or Failed event on the given socket by isSuccess, and
 * needs a provider id in both cases.
 */
package com.privovio.additionalinformation.model.vo

import com.google.gson.annotations.SerializedName
import okhttp3.WebSocket

data class WebSocketUnSubscribeResponse(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?,
    @SerializedName("ProviderId")
    val providerId: Long?
) {
    fun getUnSubscribe(webSocket: WebSocket): ChannelEvent.Subscription.Unsubscribe? =
        when (isSuccess) {
            true -> {
                // let returns null when providerId is absent, so a reply without it yields no
                // event.
                providerId?.let { providerId ->
                    ChannelEvent.Subscription.Unsubscribe.Success(webSocket, providerId)
                }
            }
            false -> {
                providerId?.let { providerId ->
                    ChannelEvent.Subscription.Unsubscribe.Failed(webSocket, providerId)
                }
            }
            else -> null
        }
}
