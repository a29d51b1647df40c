package com.privovio.data_additionalinformation.model

import com.google.gson.annotations.SerializedName

/**
 * Reads the text frames of the market-data WebSocket.
 *
 * Frames are `SubscribeChooseColumnsResult,{json}`, `UnsubscribeChooseColumnsResult,{json}`, or a
 * data row `providerId,value1,value2,...` with the values in the subscribed column order.
 */
interface AdditionalInformationWebSocketMessageHandler {

    /**
     * True for a subscribe or unsubscribe answer, false for a data row, null for an empty frame.
     */
    fun isSubscription(message: String): Boolean?

    /**
     * True for a subscribe answer, false for an unsubscribe answer, null for anything else.
     */
    fun isSubscribe(message: String): Boolean?

    fun parseToSubscribeResponse(message: String): SubscribeResponse?

    fun parseToUnsubscribeResponse(message: String): UnsubscribeResponse?

    /**
     * The provider id and the values of a data row, or null when the frame is not one.
     */
    fun parseToProviderIdWithInformationRaw(message: String): Pair<Long, List<String>>?

    data class SubscribeResponse(
        @SerializedName("DataType")
        val typeName: String?,
        @SerializedName("ProviderType")
        val providerType: String?,
        @SerializedName("ColumnNames")
        val columnNames: List<String>?,
        @SerializedName("KeyNamePath")
        val keyNamePath: List<String>?,
        @SerializedName("Value")
        val value: String?,
        @SerializedName("IsSuccess")
        val isSuccess: Boolean?,
        @SerializedName("ProviderId")
        val providerId: Long?
    )

    data class UnsubscribeResponse(
        @SerializedName("IsSuccess")
        val isSuccess: Boolean?,
        @SerializedName("ProviderId")
        val providerId: Long?
    )
}
