package com.privovio.discussblock.model.vo

import java.lang.reflect.Type
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * 含過期時間的cache
 *
 * @param _data cache
 * @param expireTime 過期時間
 *
 */
data class ExpirableCacheWrapper<T : Any>(
    private val _data: T,
    private val expireTime: Long
) {

    /**
     * 取得cache
     */
    val data: T?
        get() {
            // expireTime is epoch milliseconds. Data remains readable up to and including that
            // instant, and becomes null only after it.
            val expire = Calendar.getInstance()
            // 設定過期時間
            expire.timeInMillis = expireTime
            // 看現在是不是比較晚過期時間
            return if (Calendar.getInstance().after(expire)) {
                null
            } else {
                _data
            }
        }
}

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
fun <T : Any> DiskCache.getExpirable(key: String, type: Type): T? {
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
