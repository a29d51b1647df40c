package com.privovio.loginlibrary.util

import com.privovio.loginlibrary.module.log.LoginEventListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Entry point for the app: registers the listeners that receive the library's analytics events.
 */
object LoginHelper {

    private val eventListeners = CopyOnWriteArrayList<LoginEventListener>()

    @JvmStatic
    fun registerEventListener(listener: LoginEventListener) {
        eventListeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun unregisterEventListener(listener: LoginEventListener) {
        eventListeners.remove(listener)
    }

    internal fun listeners(): List<LoginEventListener> = eventListeners
}
