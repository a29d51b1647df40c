/*
 * Holds one point of an intraday trend series, all of whose fields, commKey included, may be null.
 */
package com.privovio.chipkstockholder.model.stockdetail

/**
 * getTrendRealTimeFlow emits these as whole lists rather than one point at a time.
 */
data class StockDetailTrendRealtime(
    val commKey: String?,
    val closePrice: Double?,
    val xAxis: Float?,
    val dealAmount: Int?,
    val refPrice: Double?,
    val totalVolume: Int?,
    val limitUp: Double?,
    val limitDown: Double?,
    val highestPrice: Double?,
    val lowestPrice: Double?
)
