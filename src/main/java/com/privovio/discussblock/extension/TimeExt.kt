/*
 * Extension wrappers over TimeUtils for DTNO date strings, yyyyMMdd and yyyyMM formatting, today
 * checks, and a Taipei-time Calendar. Each function makes a single TimeUtils call, passing the
 * Calendar's epoch millis where TimeUtils takes a Long.
 */
package com.privovio.discussblock.extension

import com.privovio.discussblock.utils.TimeUtils
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * DTNO String -> Calendar
 */
fun String.toDtnoCalendar(): Calendar {
    return TimeUtils.getDtnoTime(this)
}

/**
 * 是否為今天
 */
fun Calendar.isToday(): Boolean {
    return TimeUtils.isToday(this.timeInMillis)
}

/**
 * 是否不是今天
 */
fun Calendar.isNotToday(): Boolean {
    return TimeUtils.isNotToday(this.timeInMillis)
}

/**
 * yyyyMMdd 轉換
 */
fun Long.toyyyyMMdd(): String {
    // The formatter comes from getThreadSafeFormatter, whereas toyyyyMM uses the
    // DTNO_MONTH_DATE_FORMAT field directly.
    return TimeUtils.getThreadSafeFormatter(TimeUtils.DTNO_DATE_FORMAT).format(Date(this))
}

/**
 * yyyyMM 轉換
 */
fun Long.toyyyyMM(): String {
    return TimeUtils.DTNO_MONTH_DATE_FORMAT.format(Date(this))
}

/**
 * yyyyMM String -> Calendar
 */
fun String.toDtnoMonthCalendar(): Calendar {
    return TimeUtils.getDtnoMonthTime(this)
}

/**
 * Calendar -> yyyyMM string
 */
fun Calendar.formatDtnoMonthString(): String {
    return TimeUtils.getDtnoMonthString(this)
}

/**
 * 取得台北時間Timezone的Calendar.
 */
fun getNstCalendar(): Calendar {
    // A new Calendar at the current moment in the Asia/Taipei zone with the Taiwan locale; its
    // fields follow Taipei time whatever the device zone is.
    return Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"), Locale.TAIWAN)
}
