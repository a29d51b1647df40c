package com.privovio.backend2.realtimeaftermarket.service.api.getinternationalnewtick

import com.google.gson.annotations.SerializedName

/**
 * An international index's tick since a sequence number, with its minute chart; [statusCode] is
 * the next sequence number (-1: the server stopped the sequence).
 */
data class InternationalNewTickResponse(
    @SerializedName("isSuccess")
    val isSuccess: Boolean?,
    @SerializedName("statusCode")
    val statusCode: Int?,
    @SerializedName("commKey")
    val commKey: String?,
    @SerializedName("salePr")
    val salePr: Double?,
    @SerializedName("prevClose")
    val prevClose: Double?,
    @SerializedName("quoteChange")
    val quoteChange: Double?,
    /** Epoch seconds. */
    @SerializedName("marketTime")
    val marketTime: Long?,
    @SerializedName("chartData")
    val chartData: List<InternationalChartData>?
)

/** One minute of the chart. */
data class InternationalChartData(
    @SerializedName("closePrice")
    val closePrice: Double?,
    @SerializedName("volume")
    val volumn: Long?,
    /** Epoch seconds. */
    @SerializedName("time")
    val time: Long?
)
