/*
 * Wraps a value together with an absolute expiry time before storing it, and unwraps it on read.
 * Both directions use ExpirableCacheWrapper parameterised by the element type, so Gson can restore
 * the inner data.
 */
package com.privovio.publicfeature.cache

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * 放到cache，並設置一個時間會根據這個時間點 +[lastPeriod]時間長度過期
 *
 * @param lastPeriod 時間的長度
 * @param timeUnit 時間的單位
 */
fun <T: Any> CacheSource.putExpirable(key: String, data: T, type: Type, lastPeriod: Long = 10, timeUnit: TimeUnit = TimeUnit.MINUTES) {
    // With the default values, a value stored at time t expires once the current time passes t +
    // 600000 ms.
    val expireTime = System.currentTimeMillis() + timeUnit.toMillis(lastPeriod)
    return put(key, ExpirableCacheWrapper(data, expireTime), GenericOf(ExpirableCacheWrapper::class.java, type))
}

inline fun <reified T: Any> CacheSource.putExpirable(key: String, data: T, lastPeriod: Long = 10, timeUnit: TimeUnit = TimeUnit.MINUTES) {
    return putExpirable(key, data, T::class.java, lastPeriod, timeUnit)
}

fun <T: Any> CacheSource.getExpirable(key: String, type: Type): T? {
    // A missing entry and an expired entry both return null, and the expired entry stays stored.
    return getExpirableWrapper<T>(key, type)?.dataIfNotExpire
}

inline fun <reified T: Any> CacheSource.getExpirable(key: String): T? = getExpirable(key, T::class.java)

fun <T: Any> CacheSource.getExpirableWrapper(key: String, type: Type): ExpirableCacheWrapper<T>? {
    return get(key, GenericOf(ExpirableCacheWrapper::class.java, type))
}

inline fun <reified T: Any> CacheSource.getExpirableWrapper(key: String): ExpirableCacheWrapper<T>? {
    return getExpirableWrapper(key, T::class.java)
}
