package com.privovio.chipkstockholder.model.util

import java.util.Calendar
import java.util.TimeZone

/**
 * 台灣時間 (GMT+8) helpers. Each call gives a new Calendar, so callers may change it.
 */
object CalendarUtil {
    @JvmField
    val GMT_PLUS_EIGHT_TIME_ZONE: TimeZone = TimeZone.getTimeZone("GMT+8")

    /**
     * 現在的台灣時間
     */
    @JvmStatic
    fun getTaiwanTime(): Calendar = Calendar.getInstance(GMT_PLUS_EIGHT_TIME_ZONE)

    /**
     * [timeInMillis] 的台灣時間
     */
    @JvmStatic
    fun getTaiwanTime(timeInMillis: Long): Calendar =
        getTaiwanTime().apply { this.timeInMillis = timeInMillis }

    /**
     * Whether two instants fall on the same Taiwan calendar day.
     */
    @JvmStatic
    fun isSameDay(timeInMillis: Long, otherTimeInMillis: Long): Boolean =
        getTaiwanTime(timeInMillis).isSameDay(getTaiwanTime(otherTimeInMillis))
}

/**
 * Minutes past midnight in this calendar's time zone (09:01 -> 541).
 */
fun Calendar.getMinuteOfDay(): Int = get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE)

/**
 * Same year and day of year, each read in its own calendar's time zone.
 */
fun Calendar.isSameDay(other: Calendar): Boolean =
    get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
        get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)
