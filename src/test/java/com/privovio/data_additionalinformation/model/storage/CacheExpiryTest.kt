/*
 * Checks two things about cache expiry: the expiry time `CacheTimeCalculator` gives for each
 * strategy, and the memory target cache refusing to serve an entry once that time has passed.
 * Calendars are built in UTC from Taipei wall-clock times, so the assertions can name times the
 * way a Taipei user would read them. The memory-cache test swaps the provider's clock between
 * calls to move time forward.
 */
package com.privovio.data_additionalinformation.model.storage

import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheTargetManagerImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * When a cache stored under a strategy expires, and that an expired memory entry is not served.
 */
class CacheExpiryTest {

    private val taipei = ZoneId.of("Asia/Taipei")
    /**
     * Returns a UTC calendar for the given Taipei wall-clock hour and minute; only the day varies,
     * and it defaults to 16.
     */
    private fun at(hour: Int, minute: Int, day: Int = 16): Calendar =
        Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            timeInMillis = ZonedDateTime.of(2026, 12, day, hour, minute, 0, 0, taipei).toInstant().toEpochMilli()
        }

    private val calculator = CacheTimeCalculator()

    @Test
    fun theExpiryFollowsTheStrategy() {
        val now = at(10, 0)
        // Plus 10 minutes is 10 × 60 × 1000 = 600,000 ms after the given time.
        assertEquals(now.timeInMillis + 600_000, calculator.getExpiredTime(now, CacheStrategy.Plus(10, TimeUnit.MINUTES)).timeInMillis)
        // `Non` gives an expiry earlier than now, so anything stored under it is already stale.
        assertTrue(calculator.getExpiredTime(now, CacheStrategy.Non).timeInMillis < now.timeInMillis)
        // OneDay shifted by 510 minutes turns over at 08:30 Taipei: after it, the next morning's;
        // before it, the same morning's.
        assertEquals(at(8, 30, 17).timeInMillis, calculator.getExpiredTime(at(10, 0), CacheStrategy.OneDay(510, TimeUnit.MINUTES)).timeInMillis)
        // At 08:00 the 08:30 mark is still ahead, so the expiry falls on the same day.
        assertEquals(at(8, 30, 16).timeInMillis, calculator.getExpiredTime(at(8, 0), CacheStrategy.OneDay(510, TimeUnit.MINUTES)).timeInMillis)
        // The given calendar is left as it was.
        assertEquals(at(10, 0).timeInMillis, now.timeInMillis)
    }

    @Test
    fun anExpiredMemoryEntryIsNotServed() = runBlocking {
        // A `var`, so the test can move time forward by assigning a new calendar.
        var clock = at(10, 0)
        val manager = MemoryCacheTargetManagerImpl(timeProvider = object : TimeProvider {
            // A clone is returned on each call, so the manager cannot change the test's calendar,
            // and a reassigned `clock` is seen on the next call.
            override fun utcTime(): Calendar = clock.clone() as Calendar
        })
        val key = Signal::class.informationKey()
        val rows: List<AdditionalInformation> = listOf(Signal("2330", "A", true, 1L))
        // One minute of freshness, so the two-minute step below is enough to expire the entry.
        val strategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)

        // An entry that was never stored counts as expired.
        assertTrue(manager.isExpiredTarget(key, listOf("CommKey"), "2330", emptyList(), strategy))
        manager.insertTarget(key, listOf("CommKey"), "2330", emptyList(), strategy, rows)
        assertFalse(manager.isExpiredTarget(key, listOf("CommKey"), "2330", emptyList(), strategy))
        // Within the minute, the exact inserted rows are served back.
        assertEquals(rows, manager.queryTarget(key, listOf("CommKey"), "2330", emptyList(), strategy))
        // Another value is another entry.
        assertTrue(manager.isExpiredTarget(key, listOf("CommKey"), "2317", emptyList(), strategy))

        // Two minutes on is past the one-minute expiry.
        clock = at(10, 2)
        assertTrue(manager.isExpiredTarget(key, listOf("CommKey"), "2330", emptyList(), strategy))
        // A stale entry yields an empty list, not the old rows.
        assertEquals(emptyList<AdditionalInformation>(), manager.queryTarget(key, listOf("CommKey"), "2330", emptyList(), strategy))
    }
}
