package com.privovio.discussblock.model.vo

import java.lang.reflect.Type
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Put data into disk and give it an expiration time [lastPeriod] in [timeUnit].
 *
 * @param [key] The key for data you put into disk.
 * @param [data] The data you want to keep in disk.
 * @param [type] The type of data for generic.
 * @param [lastPeriod] The time span for data last in disk.
 * @param [timeUnit] The time unit for [lastPeriod].
 */
fun <T : Any> DiskCache.putExpirable(key: String, data: T, type: Type, lastPeriod: Long = 10, timeUnit: TimeUnit = TimeUnit.MINUTES) {
    // The default of 10 minutes gives 600000 ms. A zero or negative period makes the entry expire
    // at or before the moment it is written.
    val duration = timeUnit.toMillis(lastPeriod)
    // The expiry is stored as an absolute epoch-millisecond time (now + duration), so it still
    // holds after the entry is read back later.
    val wrapper =
        ExpirableCacheWrapper(
            data,
            Calendar.getInstance().timeInMillis + duration
        )
    // Building ExpirableCacheWrapper<type> keeps the element type, so data deserializes as T
    // rather than as a raw map.
    this.put(key, wrapper, GenericOf(ExpirableCacheWrapper::class.java, type))
}

/**
 * Put data into disk and give it an expiration time [lastPeriod] in [timeUnit].
 *
 * @param [key] The key for data you put into disk.
 * @param [data] The data you want to keep in disk.
 * @param [lastPeriod] The time span for data last in disk.
 * @param [timeUnit] The time unit for [lastPeriod].
 */
inline fun <reified T : Any> DiskCache.putExpirable(key: String, data: T, lastPeriod: Long = 10, timeUnit: TimeUnit = TimeUnit.MINUTES) {
    // T::class.java drops type arguments; for List<X> call the Type overload with ListOf.
    this.putExpirable(key, data, T::class.java, lastPeriod, timeUnit)
}

/**
 * Get data with generic type from disk.
 *
 * @param [key] they key for the data you wanna get.
 *
 * @return The stored data, or null if nothing is stored for [key].
 *
 */
fun <T> DiskCache.getExpirable(key: String, type: Type): T? {
    // Reading needs the same wrapper type that putExpirable wrote, or deserialization fails.
    val wrapper =
        this.get<ExpirableCacheWrapper<T>>(key, GenericOf(ExpirableCacheWrapper::class.java, type))
    return wrapper?.data
}

/**
 * Get data from disk.
 *
 * @param [key] they key for the data you wanna get.
 *
 * @return The stored data, or null if nothing is stored for [key].
 *
 */
inline fun <reified T : Any> DiskCache.getExpirable(key: String): T? {
    return this.getExpirable(key, T::class.java)
}
