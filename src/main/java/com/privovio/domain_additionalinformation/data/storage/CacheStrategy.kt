package com.privovio.domain_additionalinformation.data.storage

import java.util.concurrent.TimeUnit

/**
 * How long a cached result stays valid.
 */
sealed class CacheStrategy {

    /**
     * Never cached: always expired.
     */
    object Non : CacheStrategy()

    /**
     * Valid until the next day starts, the day boundary shifted by [time] [timeUnit] (e.g. 510
     * minutes: the cache turns over at 08:30).
     */
    data class OneDay(val time: Long = 0L, val timeUnit: TimeUnit = TimeUnit.MILLISECONDS) : CacheStrategy()

    /**
     * Valid for [time] [timeUnit] after it was stored.
     */
    data class Plus(val time: Long, val timeUnit: TimeUnit) : CacheStrategy()
}
