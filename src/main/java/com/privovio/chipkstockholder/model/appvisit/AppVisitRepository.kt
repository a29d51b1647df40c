/*
 * Stores visit counts per calendar day and increments today's count.
 */
package com.privovio.chipkstockholder.model.appvisit

import java.util.Calendar

interface AppVisitRepository {
    fun getData(): Map<Calendar, Int>
    fun addVisitCount()
}
