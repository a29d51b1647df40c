/*
 * Holds one past monthly record case: a commKey, a yyyyMMdd date stored as Int, and the close
 * price 20 days earlier.
 */
package com.privovio.publicfeature.additionalinformation.monthlypricenewrecordstock

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 歷史新低/新高案例
 */
data class MonthlyPriceNewRecordStock(
    val commKey: String,
    val yyyyMMddDate: Int,
    val closePrice20DaysAgo: Double
) : AdditionalInformation() {
    companion object {
        const val TYPE_NAME = "PastMonthly"
    }
}
