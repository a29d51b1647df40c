/*
 * Pairs a LoginAction with a RedirectResult so both travel together as one value.
 */
package com.privovio.chipkstockholder.model.firstuse

import com.privovio.chipkstockholder.model.intent.RedirectResult
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginAction

data class RedirectResultAndAction(
    val action: LoginAction,
    val redirectResult: RedirectResult
)
