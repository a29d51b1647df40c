/*
 * Supplies a new, empty ConcurrentHashMap of Any to Any each time it is invoked.
 */
package com.privovio.additionalinformation.model.subscription

import java.util.concurrent.ConcurrentHashMap

/**
 * 建立空的 ConcurrentHashMap
 */
object CacheMapFactory : () -> ConcurrentHashMap<Any, Any> {
    override fun invoke(): ConcurrentHashMap<Any, Any> {
        return ConcurrentHashMap<Any, Any>()
    }
}
