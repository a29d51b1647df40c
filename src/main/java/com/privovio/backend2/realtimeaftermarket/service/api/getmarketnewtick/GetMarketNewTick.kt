package com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick

import com.google.gson.annotations.SerializedName

/**
 * The Taiwan market index ticks since a sequence number.
 */
data class MarketNewTickResponse(
    @SerializedName("tickInfoSet")
    val tickInfoSet: List<MarketTickInfo>?
)

/**
 * One market index tick with its minute chart; [statusCode] is the next sequence number (-1: the
 * server stopped the sequence).
 */
data class MarketTickInfo(
    @SerializedName("commKey")
    val commonKey: String?,
    @SerializedName("statusCode")
    val statusCode: Int?,
    @SerializedName("upQty")
    val upQty: Int?,
    @SerializedName("ceilQty")
    val ceilQty: Int?,
    @SerializedName("downQty")
    val downQty: Int?,
    @SerializedName("floorQty")
    val floorQty: Int?,
    @SerializedName("openPrice")
    val openPrice: Double?,
    @SerializedName("highPrice")
    val highPrice: Double?,
    @SerializedName("lowPrice")
    val lowPrice: Double?,
    @SerializedName("salePrice")
    val salePrice: Double?,
    @SerializedName("refPrice")
    val refPrice: Double?,
    @SerializedName("singleTurnover")
    val singleTurnover: Long?,
    @SerializedName("totalVolume")
    val totalVolume: Long?,
    @SerializedName("quoteChange")
    val quoteChange: Double?,
    /** Epoch seconds. */
    @SerializedName("tickTime")
    val tickTime: Long?,
    @SerializedName("chartData")
    val chartData: List<MarketChartData>?
)

/** One minute of the index chart. */
data class MarketChartData(
    @SerializedName("closePrice")
    val closePrice: Double?,
    @SerializedName("volume")
    val volume: Long?,
    /** Epoch seconds. */
    @SerializedName("time")
    val time: Long?
)
