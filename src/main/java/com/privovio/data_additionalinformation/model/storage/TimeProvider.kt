package com.privovio.data_additionalinformation.model.storage

import java.util.Calendar

/**
 * The current time, so caches can be tested against a given clock.
 */
interface TimeProvider {
    /**
     * Now, as a calendar in UTC.
     */
    fun utcTime(): Calendar
}
