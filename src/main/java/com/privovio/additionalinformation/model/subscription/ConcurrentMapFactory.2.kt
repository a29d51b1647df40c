package com.privovio.additionalinformation.model.subscription

import java.util.concurrent.ConcurrentHashMap

/**
 * Each call returns a new, empty ConcurrentHashMap.
 */
internal class ConcurrentMapFactory : Function0<Any> {
    companion object {
        val instance = ConcurrentMapFactory()
    }

    override fun invoke(): Any {
        return ConcurrentHashMap<Any, Any>()
    }
}
