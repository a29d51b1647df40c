package com.privovio.additionalinformation.model.local

import java.util.concurrent.TimeUnit

/**
 * How long cached data stays valid. Every strategy but [Non] expires at a day, week or month
 * boundary moved by [reviseTimeRange] (in [timeUnit]).
 */
sealed class CacheStrategy(
    open val reviseTimeRange: Long,
    open val timeUnit: TimeUnit
) {
    /** Nothing is cached. */
    object Non : CacheStrategy(0L, TimeUnit.MINUTES)

    data class OneDay(
        override val reviseTimeRange: Long,
        override val timeUnit: TimeUnit
    ) : CacheStrategy(reviseTimeRange, timeUnit)

    data class OneWeek(
        override val reviseTimeRange: Long,
        override val timeUnit: TimeUnit
    ) : CacheStrategy(reviseTimeRange, timeUnit)

    data class OneMonth(
        override val reviseTimeRange: Long,
        override val timeUnit: TimeUnit
    ) : CacheStrategy(reviseTimeRange, timeUnit)
}
