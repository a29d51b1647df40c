package com.privovio.additionalinformation.model.subscription

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * Each call builds a fresh, unshared map that rejects null keys and values.
 */
internal object ConcurrentMapFactory : () -> ConcurrentMap<Any, Any> {
    override fun invoke(): ConcurrentMap<Any, Any> = ConcurrentHashMap()
}
