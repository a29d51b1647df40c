/*
 * Converts a DataDate-parsed string to a GMT+8 Calendar, or null if parsing returns null.
 */
package com.privovio.publicfeature.extension

import com.privovio.publicfeature.dtno.DataDate
import java.util.Calendar

fun String.toDtnoCalendar(): Calendar? = DataDate.parse(this)?.run {
    getTaipeiTime(timeInMillis)
}
