package com.privovio.cunstomgroup.model.analytics

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the watch-list screens' analytics events to the listeners the app registers.
 */
object CustomGroupLogger {

    /** One event: a name and its parameters. */
    open class Event(val name: String, val parameters: Map<String, String> = emptyMap())

    fun interface Listener {
        fun onEvent(event: Event)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    @JvmStatic
    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun onEvent(event: Event) {
        listeners.forEach { it.onEvent(event) }
    }
}
