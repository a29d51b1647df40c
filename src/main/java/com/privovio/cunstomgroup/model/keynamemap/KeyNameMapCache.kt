/*
 * Holds one fetched key-name map with its source type and an expiry in milliseconds, by default 20
 * minutes after construction; isValid compares the requested source and the current time against
 * these.
 */
package com.privovio.cunstomgroup.model.keynamemap

import com.privovio.cunstomgroup.model.search.room.StockSourceType
import java.util.Calendar
import java.util.Locale

internal data class KeyNameMapCache(
    val sourceType: StockSourceType,
    val value: Map<String, Pair<String, String>> = emptyMap(),
    val expiredTime: Long = Calendar.getInstance(Locale.TAIWAN)
        .apply { add(Calendar.MINUTE, VALID_TIME_RANGE_MINUTE) }
        .timeInMillis
) {

    // Built once from expiredTime, so each isValid call compares against the same fixed Calendar.
    private val expiredCalendar = Calendar.getInstance(Locale.TAIWAN).apply {
        timeInMillis = expiredTime
    }

    /**
     * 來源不同或已過期時回傳 true
     */
    fun isValid(currentSourceType: StockSourceType) =
        currentSourceType != sourceType || Calendar.getInstance(Locale.TAIWAN)
            .after(expiredCalendar)

    companion object {

        const val VALID_TIME_RANGE_MINUTE = 20
    }
}
