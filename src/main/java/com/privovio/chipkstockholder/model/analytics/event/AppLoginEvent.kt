/*
 * Adapts a login library event to AppEvent, reusing its name and turning its parameters into a new
 * pair list on each read.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent
import com.privovio.loginlibrary.module.log.LoginEvent

/**
 * 應用登入記錄
 */
data class AppLoginEvent(
    val raw: LoginEvent
) : AppEvent {
    override val name: String
        get() = raw.name

    override val params: List<Pair<String, String>>
        get() = raw.parameters.toList()
}
