/*
 * Reified shortcuts that pass T's erased class as the Type, so they don't suit generic T.
 */
@file:JvmName("DiskCacheKt")

package com.privovio.discussblock.model.vo

inline fun<reified T: Any> DiskCache.get(key: String): T? {
    return get(key, T::class.java)
}

inline fun<reified T: Any> DiskCache.put(key: String, data: T) {
    put(key, data ,T::class.java)
}
