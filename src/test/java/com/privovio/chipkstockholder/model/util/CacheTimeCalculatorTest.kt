package com.privovio.chipkstockholder.model.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * When the after-market caches expire: the data of a trading day turns over at a fixed Taiwan time.
 */
class CacheTimeCalculatorTest {

    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm").apply {
        timeZone = CalendarUtil.GMT_PLUS_EIGHT_TIME_ZONE
    }

    private fun taiwan(text: String): Calendar = CalendarUtil.getTaiwanTime(format.parse(text)!!.time)

    private fun expiry(now: String, strategy: CacheStrategy): String =
        format.format(CacheTimeCalculator { taiwan(now) }.getExpiredTime(strategy).time)

    @Test
    fun onlyTodayExpiresAtTheTurnOverTimeOfTheDayItServes() {
        val sixPm = CacheStrategy.OneDay.OnlyToday(18, TimeUnit.HOURS)
        assertEquals("2025-12-16 18:00", expiry("2025-12-16 00:05", sixPm))
        assertEquals("2025-12-16 18:00", expiry("2025-12-16 17:59", sixPm))
        // From the turn-over on, the rows belong to the next day's data.
        assertEquals("2025-12-17 18:00", expiry("2025-12-16 18:00", sixPm))
        assertEquals("2025-12-17 18:00", expiry("2025-12-16 23:30", sixPm))
        // Month and year ends roll over.
        assertEquals("2026-01-01 18:00", expiry("2025-12-31 20:00", sixPm))

        val beforeOpen = CacheStrategy.OneDay.OnlyToday(525L, TimeUnit.MINUTES)
        assertEquals("2025-12-16 08:45", expiry("2025-12-16 08:00", beforeOpen))
        assertEquals("2025-12-17 08:45", expiry("2025-12-16 09:00", beforeOpen))
    }

    @Test
    fun daysAndMinutesAreReadInTaiwanTime() {
        // 23:30 and 00:10 in Taiwan are the same UTC day, but two trading days.
        assertFalse(
            CalendarUtil.isSameDay(
                taiwan("2025-12-16 23:30").timeInMillis,
                taiwan("2025-12-17 00:10").timeInMillis
            )
        )
        assertTrue(taiwan("2025-12-16 00:00").isSameDay(taiwan("2025-12-16 23:59")))
        assertEquals(541, taiwan("2025-12-16 09:01").getMinuteOfDay())
    }
}
