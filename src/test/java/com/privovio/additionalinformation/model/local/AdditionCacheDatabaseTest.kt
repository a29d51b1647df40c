/*
 * Writes strategies and cached rows through the DAOs on one connection and closes it. It then
 * opens the database of the same name again, so OpenClearCallback runs over the stored data. The
 * reads that follow go through additionDao with the current time.
 */
package com.privovio.additionalinformation.model.local

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.privovio.additionalinformation.util.CalendarUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The old library's Room cache: a type whose strategy has expired loses its cached rows when the
 * database is next opened, the others keep theirs, and history pages are read newest first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdditionCacheDatabaseTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Every open uses the same file name, so the second open sees the first one's rows.
     * Main-thread queries are allowed because the test calls the DAOs directly.
     */
    private fun open(): CacheDatabase = Room
        .databaseBuilder(context, CacheDatabase::class.java, "old_addition_cache_test_db")
        .addCallback(CacheDatabase.OpenClearCallback())
        .allowMainThreadQueries()
        .build()

    /**
     * The value holds the type and the comparison, so a row that is read back shows where it came
     * from. timeStamp is the row's own time limit.
     */
    private fun row(type: String, comparison: Long, validUntil: Long) =
        AdditionCache(type = type, version = 1, value = listOf(type, comparison.toString()), timeStamp = validUntil, comparison = comparison)

    @Test
    fun reopeningClearsTheRowsOfExpiredStrategiesAndKeepsTheOthers() {
        val now = CalendarUtil.taiwanTime.timeInMillis
        val dayLater = now + 86_400_000L
        open().apply {
            // One strategy ran out a minute ago; the other lasts another day.
            strategyDao().insert(
                LocalStrategy("Expired", CalendarUtil.taiwanTime.apply { timeInMillis = now - 60_000L }, 1),
                LocalStrategy("Valid", CalendarUtil.taiwanTime.apply { timeInMillis = dayLater }, 1)
            )
            // Every row lasts a day, so only the strategy decides which rows the reopen clears.
            additionDao().insert(row("Expired", 1, dayLater), row("Valid", 1, dayLater), row("Valid", 2, dayLater), row("Valid", 3, dayLater))
            close()
        }

        val database = open()
        try {
            assertTrue(database.additionDao().getAll("Expired", now, 1).isEmpty())
            assertEquals(listOf(listOf("Valid", "1"), listOf("Valid", "2"), listOf("Valid", "3")), database.additionDao().getAll("Valid", now, 1).map { it.value })
            assertEquals(3L, database.additionDao().getLatest("Valid", now, 1).single().comparison)
            // Rows below comparison 3, at most 5 of them, newest first: 2, then 1.
            assertEquals(listOf(2L, 1L), database.additionDao().getNext("Valid", now, 1, 3L, 5).map { it.comparison })
            // Rows past their own time stamp are not read even while the strategy is valid.
            assertTrue(database.additionDao().getAll("Valid", dayLater, 1).isEmpty())
        } finally {
            database.close()
        }
    }
}
