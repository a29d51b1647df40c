/*
 * Exposes log(Throwable) under a lazy tag; the body ignores the throwable.
 */
package com.privovio.discussblock.utils

internal object DiscussblockLogger {
    private val TAG by lazy { "DiscussblockLogger" }

    fun log(throwable: Throwable) {
    }
}
