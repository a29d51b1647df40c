/*
 * Holds a subscribe reply read by Gson, where any field may be absent, and turns it into a
 * Subscribe event tied to the socket it came in on. getSubscribe branches on isSuccess and returns
 * null when that flag, or any field its branch needs, is missing.
 */
package com.privovio.additionalinformation.model.vo

import com.google.gson.annotations.SerializedName
import okhttp3.WebSocket

data class WebSocketSubscribeResponse(
    @SerializedName("ColumnNames")
    val columnNames: List<String>?,
    @SerializedName("DataType")
    val dataType: String?,
    @SerializedName("KeyNamePath")
    val keyNamePath: List<String>?,
    @SerializedName("ProviderType")
    val providerType: String?,
    @SerializedName("Value")
    val value: String?,
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?,
    @SerializedName("ProviderId")
    val providerId: Long?
) {
    fun getSubscribe(webSocket: WebSocket): ChannelEvent.Subscription.Subscribe? =
        when (isSuccess) {
            true -> {
                // Each null check also lets Kotlin smart-cast that field to non-null for the
                // constructor call below.
                if (dataType == null) {
                    null
                } else if (providerType == null) {
                    null
                } else if (columnNames == null) {
                    null
                } else if (keyNamePath == null) {
                    null
                } else if (value == null) {
                    null
                } else if (providerId == null) {
                    null
                } else {
                    // For example, isSuccess true with all six fields set yields Success, while
                    // the same reply with only providerId null yields null.
                    ChannelEvent.Subscription.Subscribe.Success(
                        webSocket,
                        dataType,
                        providerType,
                        columnNames,
                        keyNamePath,
                        value,
                        providerId
                    )
                }
            }
            false -> {
                // A failed reply needs no provider id, so providerId may be null in this branch.
                if (dataType == null) {
                    null
                } else if (providerType == null) {
                    null
                } else if (columnNames == null) {
                    null
                } else if (keyNamePath == null) {
                    null
                } else if (value == null) {
                    null
                } else {
                    ChannelEvent.Subscription.Subscribe.Failed(
                        webSocket,
                        dataType,
                        providerType,
                        columnNames,
                        keyNamePath,
                        value
                    )
                }
            }
            else -> {
                // A reply without an IsSuccess key leaves isSuccess null, so no event is produced.
                null
            }
        }
}
