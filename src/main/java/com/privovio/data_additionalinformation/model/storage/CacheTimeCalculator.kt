package com.privovio.data_additionalinformation.model.storage

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import java.util.Calendar
import java.util.TimeZone

/**
 * Works out when a cache stored at a given time expires.
 */
class CacheTimeCalculator {

    companion object {
        /**
         * Days turn over in the market's time zone.
         */
        private val MARKET_TIME_ZONE: TimeZone = TimeZone.getTimeZone("Asia/Taipei")
    }

    /**
     * The expiry time of a cache stored at [nowTime] under [strategy]:
     * - [CacheStrategy.Non]: already expired (one millisecond before now);
     * - [CacheStrategy.Plus]: now plus its time;
     * - [CacheStrategy.OneDay]: the start of the next market day, the boundary shifted by its
     *   time (e.g. 510 minutes: the day turns over at 08:30 Taipei time).
     *
     * [nowTime] is left as it is.
     */
    fun getExpiredTime(nowTime: Calendar, strategy: CacheStrategy): Calendar {
        val result = Calendar.getInstance(MARKET_TIME_ZONE)
        result.timeInMillis = nowTime.timeInMillis
        when (strategy) {
            is CacheStrategy.Non -> result.timeInMillis = nowTime.timeInMillis - 1
            is CacheStrategy.Plus -> result.timeInMillis = nowTime.timeInMillis + strategy.timeUnit.toMillis(strategy.time)
            is CacheStrategy.OneDay -> {
                val revise = strategy.timeUnit.toMillis(strategy.time)
                result.timeInMillis = nowTime.timeInMillis - revise
                result[Calendar.HOUR_OF_DAY] = 0
                result[Calendar.MINUTE] = 0
                result[Calendar.SECOND] = 0
                result[Calendar.MILLISECOND] = 0
                result.add(Calendar.DATE, 1)
                result.timeInMillis = result.timeInMillis + revise
            }
        }
        return result
    }
}
