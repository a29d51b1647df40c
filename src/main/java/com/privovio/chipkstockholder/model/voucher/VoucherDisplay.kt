package com.privovio.chipkstockholder.model.voucher

/**
 * One trading day of the 資券 chart: the day's prices and moving averages from the trade history,
 * and the margin figures of that day (Long.MIN_VALUE / NaN when the day has none).
 */
data class VoucherDisplay(
    val timeInMillis: Long,
    val closePrice: Double,
    val openPrice: Double,
    val highestPrice: Double,
    val lowestPrice: Double,
    val movingAverageFiveDay: Double,
    val movingAverageTwentyDay: Double,
    val movingAverageSixtyDay: Double,
    val priceChanged: Double,
    val totalVolume: Long,
    /** 資增減 */
    val capitalIncreaseAndDecrease: Long,
    /** 資餘 */
    val financingBalance: Long,
    /** 券增減 */
    val voucherIncreaseOrDecrease: Long,
    /** 券餘 */
    val couponBalance: Long,
    /** 券資比 */
    val bondToAssetRatio: Double
)
