package com.privovio.publicfeature.cache

import android.annotation.SuppressLint
import androidx.collection.LruCache
import com.google.gson.Gson
import java.lang.reflect.Type

class MemoryLruCacheSource(private val gson: Gson) : CacheSource {

    /**
     * 使用可用記憶體的 1/8 (以 KB 計)
     */
    @delegate:SuppressLint("RestrictedApi")
    private val lruCache: StringLruCache by lazy {
        // For example, a maxMemory of 256 MiB gives 262,144 KB, so the cache allows 32,768 KB.
        val memoryInKilobytes = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        val maxMemoryInKilobytes = memoryInKilobytes / 8
        StringLruCache(maxMemoryInKilobytes)
    }

    @SuppressLint("RestrictedApi")
    override fun <T> get(key: String, type: Type): T? {
        val json = lruCache[key]
        return json?.let { gson.fromJson(it, type) }
    }

    @SuppressLint("RestrictedApi")
    override fun <T> put(key: String, data: T, type: Type) {
        val value = gson.toJson(data, type)
        lruCache.put(key, value)
    }

    /**
     * @see androidx.collection.LruCache
     */
    @SuppressLint("RestrictedApi")
    private class StringLruCache(maxSizeInKb: Int) : LruCache<String, String>(maxSizeInKb) {

        @SuppressLint("RestrictedApi")
        override fun sizeOf(key: String, value: String): Int {
            // Byte length is counted in the default UTF-8 and rounded up to whole KB. Every value
            // counts as at least 1 KB of the budget.
            return ((value.toByteArray().size + 1023) / 1024).coerceAtLeast(1)
        }
    }
}
