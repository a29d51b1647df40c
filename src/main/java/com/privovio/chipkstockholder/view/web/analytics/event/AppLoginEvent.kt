/*
 * Adapts a login-library LoginEvent to AppEvent. It exposes the event's name and turns its
 * parameter entries into key-value pairs, rebuilt on every read.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent
import com.privovio.loginlibrary.module.log.LoginEvent

data class AppLoginEvent(val raw: LoginEvent) : AppEvent {
    override val name: String
        get() = raw.name

    override val params: List<Pair<String, String>>
        get() = raw.parameters.map { Pair(it.key, it.value) }.toList()
}
