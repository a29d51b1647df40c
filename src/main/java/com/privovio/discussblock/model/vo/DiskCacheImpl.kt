/*
 * Keeps objects as JSON text in a size-bounded DiskLruCache. put serializes with Gson into an
 * entry's single value slot, and get deserializes that slot back using the caller's Type. create
 * builds the cache and returns null if the directory cannot be opened.
 */
package com.privovio.discussblock.model.vo

import com.google.gson.Gson
import com.jakewharton.disklrucache.DiskLruCache
import java.io.File
import java.io.IOException
import java.lang.reflect.Type

/**
 * Disk Cache的實作
 *
 */
class DiskCacheImpl private constructor(private val diskLruCache: DiskLruCache, private val gson: Gson) : DiskCache {

    companion object {

        // 64M
        private const val CACHE_SIZE = 64.toLong() * 1024 * 1024

        private const val PRINT_STACK = false

        // 緩存key的合法規則
        private val LEGAL_KEY_PATTERN: Regex by lazy {
            "[a-z0-9_-]{1,64}".toRegex()
        }

        /**
         * 產生DiskCache
         *
         * @param directory 緩存檔案放置目錄
         * @param appVersion 應用版本
         * @param gson gson
         *
         * @return DiskCache
         */
        @JvmStatic
        fun create(directory: File, appVersion: Int,  gson: Gson): DiskCache? {
            return try {
                // A value count of 1 means each entry holds exactly one value, which is why get
                // and put always use index 0.
                val diskLruCache = DiskLruCache.open(directory, appVersion, 1, CACHE_SIZE)
                DiskCacheImpl(diskLruCache, gson)
            } catch (ioException: IOException) {
                null
            }
        }
    }

    override fun <T : Any> get(key: String, type: Type): T? {
        // Keys outside the lowercase pattern, such as ones containing dots or capitals, are
        // ignored rather than passed to DiskLruCache, so get returns null.
        if (isValidKey(key)) {
            val snapshot = diskLruCache[key]
            if (snapshot != null) {

                val json = snapshot.getString(0)

                return gson.fromJson<T>(json, type)
            }
        }
        return null
    }

    override fun <T : Any> put(key: String, data: T, type: Type) {
        if (isValidKey(key)) {
            // edit returns null while another edit of the same key is open, and then this write is
            // dropped.
            val editor: DiskLruCache.Editor? = diskLruCache.edit(key)
            if (editor != null) {
                try {
                    editor[0] = gson.toJson(data, type)
                    editor.commit()
                } catch (t: Throwable) {
                    // A serialization or IO failure discards the partial edit, so the previously
                    // committed value stays readable.
                    editor.abortUnlessCommitted()
                }
            }
        }
    }

    /**
     * 判斷key是否合法的
     *
     * @param key 緩存key
     *
     * @return true:合法的
     */
    private fun isValidKey(key: String): Boolean {
        return LEGAL_KEY_PATTERN.matches(key)
    }
}
