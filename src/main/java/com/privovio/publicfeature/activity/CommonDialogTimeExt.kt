/*
 * Date helpers that read epoch milliseconds in the fixed GMT+8 zone. The dialog's show rules use
 * them to test whether a time falls on the current day and to get minutes since midnight.
 */
package com.privovio.publicfeature.activity

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

fun Long.getTaipeiTime(): Calendar {
    // Creates a GMT+8 calendar, then sets the instant.
    val calendar = Calendar.getInstance(getTaipeiTimeZone(), Locale.TAIWAN)
    calendar.timeInMillis = this
    return calendar
}

private fun getTaipeiTime(): Calendar {
    return Calendar.getInstance(getTaipeiTimeZone(), Locale.TAIWAN)
}

private fun getTaipeiTimeZone(): TimeZone {
    return TimeZone.getTimeZone("GMT+8")
}

val Calendar.isToday: Boolean
    get() = isToday(this.timeInMillis)

val Calendar.isNotToday: Boolean
    get() = isNotToday(this.timeInMillis)

/**
 * Compares the year and day of year of the given instant with the current time, both in GMT+8;
 * checking the year too stops the same day of year in another year from matching.
 */
private fun isToday(timeInMillis: Long): Boolean {
    val calendar = timeInMillis.getTaipeiTime()
    val today = getTaipeiTime()
    return today.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR) &&
        today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
}

private fun isNotToday(timeInMillis: Long): Boolean {
    return !isToday(timeInMillis)
}

/**
 * Example: 14:05 gives 14 × 60 + 5 = 845; results range from 0 to 1439.
 */
fun Calendar.getMinuteOfDay(): Int {
    val hourMinute = this.get(Calendar.HOUR_OF_DAY) * TimeUnit.HOURS.toMinutes(1L).toInt()
    return hourMinute + this.get(Calendar.MINUTE)
}
