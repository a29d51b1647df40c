package com.privovio.backend2.realtimeaftermarket.service.api.getnewtickinfo

import com.google.gson.annotations.SerializedName

/**
 * The latest ticks of the asked stocks (long polling): each stock's tick with the status code to
 * send back next time.
 */
data class GetNewTickInfoResponse(
    @SerializedName("responseCode")
    val responseCode: Int?,
    @SerializedName("isSuccess")
    val isSuccess: Boolean?,
    @SerializedName("tickInfoSet")
    val tickInfoSet: List<TickInfoSet>?
)

/**
 * One stock's latest tick. [statusCode] is the sequence number to ask from next time.
 */
data class TickInfoSet(
    @SerializedName("commKey")
    val commKey: String?,
    @SerializedName("statusCode")
    val statusCode: Int?,
    @SerializedName("dealPrice")
    val dealPrice: Double?,
    @SerializedName("priceChange")
    val priceChange: Double?,
    @SerializedName("quoteChange")
    val quoteChange: Double?,
    @SerializedName("totalVolume")
    val totalVolume: Long?,
    @SerializedName("singleVolume")
    val singleVolume: Long?,
    @SerializedName("highestPrice")
    val highestPrice: Double?,
    @SerializedName("lowestPrice")
    val lowestPrice: Double?,
    @SerializedName("openPrice")
    val openPrice: Double?,
    @SerializedName("refPrice")
    val refPrice: Double?,
    @SerializedName("limitUp")
    val limitUp: String?,
    @SerializedName("limitDown")
    val limitDown: String?,
    @SerializedName("investorStatus")
    val investorStatus: Int?,
    /** Deal time, epoch milliseconds. */
    @SerializedName("tickTime")
    val tickTime: Long?
)
