/*
 * Reified shortcuts that pass T's runtime class as the Gson type.
 */
package com.privovio.publicfeature.cache

inline fun <reified T : Any> CacheSource.get(key: String): T? = get(key, T::class.java)

inline fun <reified T : Any> CacheSource.put(key: String, data: T) = put(key, data, T::class.java)
