package com.privovio.loginlibrary.module.log

import com.privovio.loginlibrary.module.variable.event.chinese.LoginChineseEvent
import com.privovio.loginlibrary.util.LoginHelper

/**
 * Hands the library's events to every listener registered with [LoginHelper].
 */
object LoggerAdapter {
    @JvmStatic
    fun logEvent(event: LoginEvent) {
        LoginHelper.listeners().forEach { it.onLogEvent(event) }
    }

    @JvmStatic
    fun logEvent(event: LoginChineseEvent) {
        LoginHelper.listeners().forEach { it.onLogChinese(event) }
    }
}
