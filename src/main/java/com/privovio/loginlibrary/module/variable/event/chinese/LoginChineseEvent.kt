package com.privovio.loginlibrary.module.variable.event.chinese

/**
 * An analytics event named in Chinese.
 */
open class LoginChineseEvent(val name: String, val parameters: Map<String, String> = emptyMap())
