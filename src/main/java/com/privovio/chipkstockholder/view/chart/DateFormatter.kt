/*
 * Hands out per-thread SimpleDateFormat instances for four fixed patterns, all using the Taiwan
 * locale and a fixed GMT+8 zone. Each public getter reads its own ThreadLocal. On a thread's first
 * access it creates a formatter and stores it, so each thread reuses one instance and no two
 * threads share one.
 */
package com.privovio.chipkstockholder.view.chart

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The lazy delegate creates the ThreadLocal container once; the formatters inside it are made per
 * thread by the getter below.
 */
private val monthSlashDateFormatterThreadLocal by lazy {
    ThreadLocal<SimpleDateFormat>()
}

val MONTH_SLASH_DATE_FORMATTER: SimpleDateFormat
    get() {
        // A returned instance belongs to the calling thread and should not be passed to another
        // thread.
        var simpleDateFormat = monthSlashDateFormatterThreadLocal.get()
        if (simpleDateFormat == null) {
            simpleDateFormat = createDateFormat("MM/dd")
            monthSlashDateFormatterThreadLocal.set(simpleDateFormat)
        }
        return simpleDateFormat
    }

private val yearSlashMonthSlashDayFormatterThreadLocal by lazy {
    ThreadLocal<SimpleDateFormat>()
}

val YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER: SimpleDateFormat
    get() {
        var simpleDateFormat = yearSlashMonthSlashDayFormatterThreadLocal.get()
        if (simpleDateFormat == null) {
            simpleDateFormat = createDateFormat("yyyy/MM/dd")
            yearSlashMonthSlashDayFormatterThreadLocal.set(simpleDateFormat)
        }
        return simpleDateFormat
    }

private val yearMonthDayFormatterThreadLocal by lazy {
    ThreadLocal<SimpleDateFormat>()
}

val YEAR_MONTH_DAY_FORMATTER: SimpleDateFormat
    get() {
        var simpleDateFormat = yearMonthDayFormatterThreadLocal.get()
        if (simpleDateFormat == null) {
            // No separators, so a day formats as eight digits, year first.
            simpleDateFormat = createDateFormat("yyyyMMdd")
            yearMonthDayFormatterThreadLocal.set(simpleDateFormat)
        }
        return simpleDateFormat
    }

private val hourColonMinuteFormatterThreadLocal by lazy {
    ThreadLocal<SimpleDateFormat>()
}

val HOUR_COLON_MINUTE_FORMATTER: SimpleDateFormat
    get() {
        var simpleDateFormat = hourColonMinuteFormatterThreadLocal.get()
        if (simpleDateFormat == null) {
            // "H" is the 0 to 23 hour without zero padding, so times read like 9:05 or 14:30.
            simpleDateFormat = createDateFormat("H:mm")
            hourColonMinuteFormatterThreadLocal.set(simpleDateFormat)
        }
        return simpleDateFormat
    }

/**
 * A fixed offset with no daylight saving. An instant at 16:30 UTC formats as 0:30 and as the next
 * calendar day.
 */
private val GMT_PLUS_EIGHT_TIME_ZONE = TimeZone.getTimeZone("GMT+8")

// 建立 SimpleDateFormat
private fun createDateFormat(pattern: String) =
    SimpleDateFormat(pattern, Locale.TAIWAN).apply {
        timeZone = GMT_PLUS_EIGHT_TIME_ZONE
    }
