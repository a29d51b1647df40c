/*
 * Holds one commodity's close price and its change in points and percent.
 */
package com.privovio.chipkstockholder.view.market.trend

data class Trend(val commodityId: String,
                 val closePrice: Double,
                 val priceChange: Double,
                 val priceChangePercentage: Double)
