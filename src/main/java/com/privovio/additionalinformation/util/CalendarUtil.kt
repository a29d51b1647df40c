/*
 * Provides a fixed GMT+8 time zone and a new Calendar set to the current time in that zone on each
 * read.
 */
package com.privovio.additionalinformation.util

import java.util.Calendar
import java.util.TimeZone

object CalendarUtil {
    val GMT_PLUS_EIGHT_TIME_ZONE = TimeZone.getTimeZone("GMT+8")

    val taiwanTime: Calendar
        get() = Calendar.getInstance(GMT_PLUS_EIGHT_TIME_ZONE)
}
