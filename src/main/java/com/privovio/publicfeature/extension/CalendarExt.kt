package com.privovio.publicfeature.extension

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Fixed GMT+8 offset with no daylight saving rules, looked up again on each access.
 */
val taipeiTimeZone: TimeZone
    get() = TimeZone.getTimeZone("GMT+8")

/**
 * get calendar instance its timezone in [taipeiTimeZone]
 */
fun getTaipeiTime(): Calendar = Calendar.getInstance(
    taipeiTimeZone,
    Locale.TAIWAN
)

/**
 * get calendar instance its timezone in [taipeiTimeZone]
 */
fun getTaipeiTime(timeInMillis: Long): Calendar = getTaipeiTime().apply {
    this.timeInMillis = timeInMillis
}

/**
 * Clone the calendar object and reset to the start time of day
 */
fun Calendar.getDateStartTime(): Calendar {
    // Cloned so the caller's calendar keeps its time of day; only the copy is reset.
    val cloneCalendar = this.clone() as Calendar
    cloneCalendar[Calendar.HOUR_OF_DAY] = 0
    cloneCalendar[Calendar.MINUTE] = 0
    cloneCalendar[Calendar.SECOND] = 0
    cloneCalendar[Calendar.MILLISECOND] = 0
    return cloneCalendar
}

/**
 * Check if calendar year and month are equal to target.
 */
fun Calendar.isOnSameMonth(target: Calendar): Boolean {
    val toCompareField = arrayOf(
        Calendar.YEAR,
        Calendar.MONTH
    )
    // Both fields must match, so the same month in different years is not equal.
    return toCompareField.all { field ->
        this[field] == target[field]
    }
}
