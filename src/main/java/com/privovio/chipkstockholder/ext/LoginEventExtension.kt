package com.privovio.chipkstockholder.ext

import com.privovio.chipkstockholder.view.web.analytics.event.AppLoginEvent
import com.privovio.loginlibrary.module.log.LoginEvent

/**
 * Convert loginEvent to AppLoginEvent.
 */
fun LoginEvent.toAppEvent() = AppLoginEvent(this)
