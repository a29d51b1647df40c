/*
 * Holds one stock's quote snapshot for the record lists: identity, index, price and its changes,
 * tick time in seconds, up and down limits, and the 20-day change.
 */
package com.privovio.publicfeature.monthlypricenewrecordstock

import com.privovio.publicfeature.stockproperty.usecase.StockCategory

data class MonthlyPriceNewRecordStock(
    val stockId: String,
    val stockName: String,
    val stockCategory: StockCategory,
    val indexId: String,
    val indexName: String,
    val price: Double,
    val priceChanged: Double,
    val priceChangedPercentage: Double,
    val tickTimeInSeconds: Long,
    val limitUp: Double,
    val limitDown: Double,
    val priceChangeIn20Days: Double
)
