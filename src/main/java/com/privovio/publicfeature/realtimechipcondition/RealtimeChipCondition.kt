package com.privovio.publicfeature.realtimechipcondition

import com.privovio.publicfeature.stockproperty.usecase.StockCategory

/**
 * One picked stock: its name and category, its latest price (the picking's until a tick arrives) and the
 * condition bit sets it met.
 */
data class RealtimeChipCondition(
    val stockId: String,
    val stockName: String,
    val category: StockCategory,
    val closePrice: Double,
    val priceChangedPercentage: Double,
    val tickTimeInSeconds: Long,
    val realtimeCondition: Int,
    val chipCondition: Int
)
