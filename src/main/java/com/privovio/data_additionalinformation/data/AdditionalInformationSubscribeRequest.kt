package com.privovio.data_additionalinformation.data

import com.google.gson.annotations.SerializedName

/**
 * The WebSocket subscribe request.
 */
data class AdditionalInformationSubscribeRequest(
    @SerializedName("dataType")
    val typeName: String,
    @SerializedName("ProviderType")
    val providerType: String,
    @SerializedName("ColumnNames")
    val columnNames: List<String>,
    @SerializedName("KeyNamePath")
    val keyNamePath: List<String>,
    @SerializedName("Value")
    val value: String,
    @SerializedName("action")
    val action: String = "Subscribe"
)
