package com.privovio.publicfeature.additionalinformation.stockcandlestick

import com.privovio.publicfeature.additionalinformation.common.candlestick.ChartBase

/**
 * 股票的k線
 */
data class StockCandlestick(
    override val commKey: String,
    override val serialNumber: Long,
    override val index: Int,
    val timeRange: Int,
    val open: Double,
    val high: Double,
    val low: Double,
    val close: Double,
    val amountInRange: Long,
    val totalAmount: Long,
    val time: Long
) : ChartBase()
