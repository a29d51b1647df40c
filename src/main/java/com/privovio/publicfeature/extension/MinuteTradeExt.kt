package com.privovio.publicfeature.extension

import java.util.Calendar

fun getMinuteIndex(timeInMillis: Long): Int {
    val calendar = getTaipeiTime(timeInMillis)
    val altHour = (calendar[Calendar.HOUR_OF_DAY] - 9) // 9 o'clock should be 0
    val min = calendar[Calendar.MINUTE]
    // For example, 10:30 gives 1 * 60 + 30 = 90; times before 09:00 give negative indexes.
    return altHour * 60 + min
}

/**
 * The minute of the Taipei trading day (09:00 is 0) of this time in milliseconds.
 */
@JvmName("getMinuteIndexOfTime")
fun Long.getMinuteIndex(): Int = getMinuteIndex(this)
