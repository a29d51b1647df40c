/*
 * Holds one stock's quote metadata, where only stockId is required.
 */
package com.privovio.publicfeature.commodity.usecase

import com.privovio.publicfeature.data.AdvancedCategory
import com.privovio.publicfeature.data.RealtimeMarketType

data class StockCommodity(
    val stockId: String,
    val stockName: String = "",
    val marketType: RealtimeMarketType = RealtimeMarketType.Unknown,
    val advancedCategory: AdvancedCategory = AdvancedCategory.Unknown,
    val industryType: Int = 0,
    val referencePrice: Double = Double.NaN,
    val limitUp: Double = Double.NaN,
    val limitDown: Double = Double.NaN,
    val marketOpenTime: Long = 0,
    val marketCloseTime: Long = 0,
)
