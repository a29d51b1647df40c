package com.privovio.chat.model.cache

import android.util.LruCache
import com.privovio.chat.model.variable.OGData

/** The open-graph previews already read, by url (the most recently used [MAX_SIZE]). */
object OGCache {
    private const val MAX_SIZE = 100
    private val cache = LruCache<String, OGData>(MAX_SIZE)

    fun get(url: String): OGData? = cache.get(url)

    fun put(url: String, data: OGData) {
        cache.put(url, data)
    }
}
