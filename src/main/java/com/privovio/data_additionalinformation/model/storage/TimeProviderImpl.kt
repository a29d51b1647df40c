/*
 * Reads the device clock on each call and returns a new Calendar in UTC.
 */
package com.privovio.data_additionalinformation.model.storage

import java.util.Calendar
import java.util.TimeZone

/**
 * The device clock.
 */
class TimeProviderImpl : TimeProvider {
    override fun utcTime(): Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
}
