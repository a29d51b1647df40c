/*
 * Singleton function object that returns a new, empty ConcurrentHashMap on every call, for use as
 * a map factory.
 */
package com.privovio.additionalinformation.model.subscription

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

object ConcurrentMapFactory : () -> ConcurrentMap<Any, Any> {
    val instance: ConcurrentMapFactory get() = this

    override fun invoke(): ConcurrentMap<Any, Any> = ConcurrentHashMap()
}
