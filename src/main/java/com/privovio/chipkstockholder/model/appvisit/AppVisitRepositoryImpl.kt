/*
 * Adds one to today's entry in the per-day visit map and writes back only the entries from the
 * last 30 days.
 */
package com.privovio.chipkstockholder.model.appvisit

import com.privovio.discussblock.extension.nstCalendar
import java.util.Calendar
import java.util.concurrent.TimeUnit

class AppVisitRepositoryImpl : AppVisitRepository {
    override fun getData(): Map<Calendar, Int> {
        return emptyMap()
    }

    override fun addVisitCount() {
        // The time fields are zeroed so that visits on the same day aim at one key.
        val nstCalendar = nstCalendar.also {
            it[Calendar.HOUR_OF_DAY] = 0
            it[Calendar.MINUTE] = 0
            it[Calendar.SECOND] = 0
            it[Calendar.MILLISECOND] = 0
        }
        val origins = getData().toMutableMap()
        val oldValue = origins[nstCalendar] ?: 0
        origins[nstCalendar] = oldValue + 1

        // Keeps keys less than 30 whole days before today: a key 29 days back stays, and one 30
        // days back is dropped.
        val removedOldersThanMonth = origins.filter { (key, _) ->
            TimeUnit.MILLISECONDS.toDays(nstCalendar.timeInMillis) - TimeUnit.MILLISECONDS.toDays(key.timeInMillis) < 30
        }
        setData(removedOldersThanMonth)
    }

    private fun setData(newData: Map<Calendar, Int>) {
    }
}
