/*
 * Holds one monthly new-high or new-low break count per commKey and type. The companion object
 * supplies the type name, the commKey key path and a one-minute cache strategy for lookups.
 */
package com.privovio.publicfeature.additionalinformation.monthlypricenewrecordcount

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import java.util.concurrent.TimeUnit

/**
 * 月創新高/月創新低次數
 */
data class MonthlyPriceNewRecordCount(
    val commKey: String,
    val timestampInMilliSecond: Long,
    val type: String,
    val breakCount: Int
) : AdditionalInformation() {
    companion object {
        const val TYPE_NAME = "ChipKPriceInnovationMonthly"
        val KEY_NAME_PATH = listOf("CommKey")
        val CACHE_STRATEGY = CacheStrategy.Plus(1, TimeUnit.MINUTES)
    }
}
