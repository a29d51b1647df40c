package com.privovio.publicfeature.additionalinformation.monthlypricenewrecordcount

/**
 * 月創新高+月創新低次數
 *
 * @property newHighBreakCount 月創新高
 * @property newLowBreakCount 月創新低
 */
data class MonthlyPriceNewRecordCombine(
    val newHighBreakCount: Int,
    val newLowBreakCount: Int
)
