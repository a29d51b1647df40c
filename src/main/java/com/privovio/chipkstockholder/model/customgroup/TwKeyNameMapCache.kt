/*
 * Holds a StockKeyName map together with an expiry instant, which defaults to twenty minutes after
 * the cache is created, and reports whether the current time has passed that instant.
 */
package com.privovio.chipkstockholder.model.customgroup

import com.privovio.cunstomgroup.model.stockkeyanme.StockKeyName
import java.util.Calendar
import java.util.Locale

/**
 * 台湾版本KeyNameMap Cache
 */
data class TwKeyNameMapCache(
    val value: Map<String, StockKeyName> = emptyMap(),
    val expiredTime: Long = Calendar.getInstance(Locale.TAIWAN).apply {
        add(Calendar.MINUTE, VALID_TIME_RANGE_MINUTE)
    }.timeInMillis
) {
    companion object {
        const val VALID_TIME_RANGE_MINUTE = 20
    }

    // Built from expiredTime whenever the constructor runs, so a copy with a new expiredTime gets
    // its own matching calendar.
    private val expiredCalendar: Calendar = Calendar.getInstance(Locale.TAIWAN).apply {
        timeInMillis = expiredTime
    }

    //檢查自己是否過期 過期為true
    fun isExpired(): Boolean {
        val now = Calendar.getInstance(Locale.TAIWAN)
        // Returns true only when now is strictly later than the expiry, so the exact expiry
        // instant still counts as valid.
        return now.after(expiredCalendar)
    }
}
