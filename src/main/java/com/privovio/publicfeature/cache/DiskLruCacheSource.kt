/*
 * Stores each value as Gson JSON in a DiskLruCache entry, using only value index 0. Both get and
 * put run the key through getValidKey, so the same raw key always reaches the same entry. create
 * opens the cache and returns null if an IOException occurs.
 */
package com.privovio.publicfeature.cache

import com.google.gson.Gson
import com.jakewharton.disklrucache.DiskLruCache
import java.io.File
import java.io.IOException
import java.lang.reflect.Type

/**
 * 基於 DiskLruCache 實現的 CacheSource
 */
class DiskLruCacheSource private constructor(
    private val diskLruCache: DiskLruCache,
    private val gson: Gson
) : CacheSource {

    /**
     * Get the value for a key.
     *
     * @return the cached value, or null if it is not present.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: String, type: Type): T? {
        val validKey = getValidKey(key)
        val snapshot: DiskLruCache.Snapshot = diskLruCache.get(validKey) ?: return null
        // The cast is unchecked, so a type that does not match the stored JSON fails at the
        // caller.
        return gson.fromJson(snapshot.getString(0), type) as T
    }

    /**
     * Caches [data] for [key]. A failed write is aborted.
     *
     * @see create DiskLruCache
     */
    override fun <T> put(key: String, data: T, type: Type) {
        val validKey = getValidKey(key)
        // A null editor means this entry is already being edited, and the write is then silently
        // skipped.
        val editor: DiskLruCache.Editor = diskLruCache.edit(validKey) ?: return
        try {
            editor[0] = gson.toJson(data, type)
            editor.commit()
        } catch (e: Throwable) {
            // Any failure, including one from toJson, aborts the edit so the entry is not left
            // open.
            editor.abortUnlessCommitted()
        }
    }

    private fun getValidKey(key: String) =
        if (isValidKey(key)) {
            key
        } else {
            // A hash code may be negative, and '-' is an allowed character, so this fallback
            // always matches the pattern. Distinct keys can share a hash code and therefore share
            // an entry.
            key.hashCode().toString()
        }

    private fun isValidKey(key: String) = key.matches(LEGAL_KEY_PATTERN)

    companion object {

        private const val CACHE_SIZE = 1024L * 1024 * 64
        private const val PRINT_STACK = false

        /**
         * A key must match this regex
         */
        private val LEGAL_KEY_PATTERN by lazy { Regex("[a-z0-9_-]{1,64}") }

        @JvmStatic
        fun create(
            directory: File, appVersion: Int, gson: Gson
        ): CacheSource? {
            try {
                val diskLruCache: DiskLruCache =
                    DiskLruCache.open(directory, appVersion, 1, CACHE_SIZE)
                return DiskLruCacheSource(diskLruCache, gson)
            } catch (e: IOException) {
                println("DiskCache init failed")
            }
            return null
        }
    }
}
