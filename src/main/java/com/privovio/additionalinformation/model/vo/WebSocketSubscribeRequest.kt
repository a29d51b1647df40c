/*
 * Subscribe request serialized by Gson under its exact JSON keys; only action, data type and
 * provider type must be given, while the lists default to empty and the value to an empty string.
 */
package com.privovio.additionalinformation.model.vo

import com.google.gson.annotations.SerializedName

data class WebSocketSubscribeRequest(
    @field:SerializedName("action")
    val action: String,
    @field:SerializedName("dataType")
    val dataType: String,
    @field:SerializedName("ProviderType")
    val providerType: String,
    @field:SerializedName("ColumnNames")
    val columnNames: List<String> = emptyList(),
    @field:SerializedName("KeyNamePath")
    val keyNamePath: List<String> = emptyList(),
    @field:SerializedName("Value")
    val value: String = ""
)
