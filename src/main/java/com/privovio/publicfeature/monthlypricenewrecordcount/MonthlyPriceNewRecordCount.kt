/*
 * An immutable pair of counts, one for new highs and one for new lows.
 */
package com.privovio.publicfeature.monthlypricenewrecordcount

data class MonthlyPriceNewRecordCount(
    val newHighBreakCount: Int,
    val newLowBreakCount: Int
)
