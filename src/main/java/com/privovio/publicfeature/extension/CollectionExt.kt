/*
 * Keeps only entries whose key and value are both non-null.
 */
package com.privovio.publicfeature.extension

/**
 * 過濾 null 元素
 */
@Suppress("UNCHECKED_CAST")
fun <K, V> Map<out K?, V?>.filterNotNull(): Map<K, V> {
    return filter {
        it.key != null && it.value != null
    } as Map<K, V>
}
