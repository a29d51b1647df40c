/*
 * Holds one futures quote snapshot: index, open/high/low/close prices, change and change ratio,
 * the average and one-minute average prices, volumes, accumulated total price and timestamp.
 */
package com.privovio.publicfeature.futures.calculation

/**
 * GetFuturesCalculationUseCaseImpl creates instances as a field-for-field copy of the upstream
 * calculation.
 */
data class FuturesCalculation(
    val commodityId: String,
    /**
     * 指數/點
     */
    val index: Int,
    /**
     * 開盤價
     */
    val openPrice: Double,
    /**
     * 最高價
     */
    val highPrice: Double,
    /**
     * 最低價
     */
    val lowPrice: Double,
    /**
     * 收盤價
     */
    val closePrice: Double,
    /**
     * 指數/點漲跌
     */
    val priceChanged: Double,
    /**
     * 指數/點漲跌幅度
     */
    val quoteChanged: Double,
    /**
     * 平均價
     */
    val averagePrice: Double,
    /**
     * 一分鐘均價
     */
    val minuteAveragePrice: Double,
    val volume: Long,
    val totalVolume: Long,
    val accTotalPrice: Long,
    val timeMillis: Long
)
