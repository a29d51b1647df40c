package com.privovio.chipkstockholder.model.util

import java.util.concurrent.TimeUnit

/**
 * 快取策略: how long a cached row stays valid, read by [CacheTimeCalculator].
 */
sealed class CacheStrategy {

    /**
     * The cache lives for one day.
     */
    sealed class OneDay : CacheStrategy() {

        /**
         * 只在今天有效: the day turns over at [hour] (in [timeUnit]) past midnight instead of at
         * midnight, e.g. 18 hours = the data of a trading day is renewed at 18:00.
         */
        data class OnlyToday(val hour: Long, val timeUnit: TimeUnit) : OneDay()
    }
}
