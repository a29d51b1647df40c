package com.privovio.publicfeature.dtno

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The dates of dtno tables: a day as "yyyyMMdd" (the tables' usual form) or "yyyy/MM/dd", in
 * Taipei time.
 */
object DataDate {

    private val patterns = listOf("yyyyMMdd", "yyyy/MM/dd")

    /**
     * The start of the day [text] names, or null when it names none.
     */
    fun parse(text: String): Calendar? {
        val trimmed = text.trim()
        patterns.forEach { pattern ->
            val format = SimpleDateFormat(pattern, Locale.TAIWAN).apply {
                timeZone = TimeZone.getTimeZone("Asia/Taipei")
                isLenient = false
            }
            val position = ParsePosition(0)
            val date = format.parse(trimmed, position)
            if (date != null && position.index == trimmed.length) {
                return Calendar.getInstance(format.timeZone).apply { time = date }
            }
        }
        return null
    }
}
