package com.privovio.publicfeature.preopen.virtualstockcommodity.usecase

import com.privovio.publicfeature.data.AdvancedCategory
import com.privovio.publicfeature.data.RealtimeMarketType

/**
 * Represent a virtual commodity.
 *
 * @param stockId company id.
 * @param stockName company name.
 * @param marketType market type of this commodity.
 * @param industryType industry type.
 * @param advancedCategory advanced category of the virtual commodity.
 * @param referencePrice reference price.
 * @param limitUp price can't greater then this value.
 * @param limitDown price can't lower then this value.
 * @param marketOpenTime expected open time.
 * @param marketCloseTime expected close time.
 */
data class VirtualStockCommodity(
    val stockId: String,
    val stockName: String = "",
    val marketType: RealtimeMarketType = RealtimeMarketType.Unknown,
    val advancedCategory: AdvancedCategory = AdvancedCategory.Unknown,
    val industryType: Int = 0,
    val referencePrice: Double = Double.NaN,
    val limitUp: Double = Double.NaN,
    val limitDown: Double = Double.NaN,
    val marketOpenTime: Long = 0L,
    val marketCloseTime: Long = 0L
)
