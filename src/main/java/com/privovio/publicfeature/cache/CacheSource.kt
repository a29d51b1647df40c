package com.privovio.publicfeature.cache

import java.lang.reflect.Type

/**
 * 不直接依賴任何儲存實體cache的interface
 */
interface CacheSource {

    /**
     * Get the value for a key.
     *
     * @return the cached value, or null if it is not present.
     */
    fun <T> get(key: String, type: Type): T?

    /**
     * Caches [data] for [key]
     */
    fun <T> put(key: String, data: T, type: Type)
}
