package com.privovio.loginlibrary.module.log

/**
 * An analytics event of the login library.
 */
open class LoginEvent(val name: String, val parameters: Map<String, String> = emptyMap())
