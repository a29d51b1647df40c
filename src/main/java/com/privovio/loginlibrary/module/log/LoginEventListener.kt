package com.privovio.loginlibrary.module.log

import com.privovio.loginlibrary.module.variable.event.chinese.LoginChineseEvent

/**
 * The app's receiver of login-library events (see [com.privovio.loginlibrary.util.LoginHelper]).
 */
interface LoginEventListener {
    fun onLogEvent(event: LoginEvent)

    fun onLogChinese(event: LoginChineseEvent)
}
