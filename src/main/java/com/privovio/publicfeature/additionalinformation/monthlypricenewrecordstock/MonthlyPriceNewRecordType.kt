/*
 * Chooses whether the stock query asks for new highs or new lows.
 */
package com.privovio.publicfeature.additionalinformation.monthlypricenewrecordstock

/**
 * type of [MonthlyPriceNewRecordStock]用來分辨新高還是新低
 */
enum class MonthlyPriceNewRecordType{
    High,
    Low
}
