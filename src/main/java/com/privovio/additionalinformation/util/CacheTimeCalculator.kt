/*
 * Computes when a cache entry expires. It moves the given time back by the strategy's
 * reviseTimeRange, cuts it to midnight, advances it to the next day, week or month start chosen by
 * the CacheStrategy subtype, then adds the offset back. The passed Calendar is changed in place
 * and returned.
 */
package com.privovio.additionalinformation.util

import com.privovio.additionalinformation.model.local.CacheStrategy

import java.util.Calendar

/**
 * 用來計算 CacheTime 在什麼時間點過期
 * */
class CacheTimeCalculator {

    /**
     * 根據目前時間以及快取策略返回這個快取過期時間點。
     *
     * @param [nowTime] 使用者輸入的現在時間
     * @param [cacheStrategy] 快取策略
     *
     * @return 快取的過期時間點
     * */
    fun getExpiredTime(nowTime: Calendar, cacheStrategy: CacheStrategy): Calendar {
        // 加上提早更新區段
        val revise = cacheStrategy.timeUnit.toMillis(cacheStrategy.reviseTimeRange)
        // Example for OneDay with a one-hour offset: 00:30 on day 5 becomes 23:30 on day 4, which
        // is cut to day 4 at 00:00, moved to day 5 at 00:00 and ends at day 5 at 01:00.
        nowTime.timeInMillis = nowTime.timeInMillis - revise

        // 砍掉 hour, minute, second, millisecond
        nowTime[Calendar.HOUR_OF_DAY] = 0
        nowTime[Calendar.MINUTE] = 0
        nowTime[Calendar.SECOND] = 0
        nowTime[Calendar.MILLISECOND] = 0

        when (cacheStrategy) {
            is CacheStrategy.OneWeek -> {
                // This moves to Monday within the calendar's current week, which depends on its
                // first-day-of-week setting; adding 7 then reaches the following Monday.
                nowTime[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
                nowTime.add(Calendar.DAY_OF_WEEK, 7)
            }
            is CacheStrategy.OneMonth -> {
                nowTime[Calendar.DAY_OF_MONTH] = 1
                nowTime.add(Calendar.MONTH, 1)
            }
            is CacheStrategy.OneDay -> {
                nowTime.add(Calendar.DATE, 1)
            }
            is CacheStrategy.Non -> {}
        }

        // For Non nothing is advanced, so the result is midnight plus the offset, which is never
        // later than the input time.
        nowTime.timeInMillis = nowTime.timeInMillis + revise
        return nowTime
    }

    companion object
}
