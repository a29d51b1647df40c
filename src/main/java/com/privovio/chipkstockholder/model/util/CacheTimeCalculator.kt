package com.privovio.chipkstockholder.model.util

import java.util.Calendar

/**
 * 用來計算快取在什麼時間點過期
 *
 * @param getNow gives the current time (a new Calendar per call, changed in place here)
 */
class CacheTimeCalculator(private val getNow: () -> Calendar) {

    /**
     * 根據目前時間以及快取策略返回這個快取過期時間點。
     */
    fun getExpiredTime(cacheStrategy: CacheStrategy): Calendar {
        val nowTime = getNow()
        return when (cacheStrategy) {
            is CacheStrategy.OneDay.OnlyToday -> {
                // The day boundary is moved to the given offset past midnight: shift back by the
                // offset, cut to the start of that day, go one day on, then shift forward again.
                val revise = cacheStrategy.timeUnit.toMillis(cacheStrategy.hour)
                nowTime.timeInMillis = nowTime.timeInMillis - revise
                nowTime[Calendar.HOUR_OF_DAY] = 0
                nowTime[Calendar.MINUTE] = 0
                nowTime[Calendar.SECOND] = 0
                nowTime[Calendar.MILLISECOND] = 0
                nowTime.add(Calendar.DATE, 1)
                nowTime.timeInMillis = nowTime.timeInMillis + revise
                nowTime
            }
        }
    }
}
