/*
 * Back-press handler whose dealBackPressedSelf answer is the mutable canDealEvent flag, and whose
 * onBackPressed runs the optional callback.
 */
package com.privovio.loginlibrary.view.registery

import com.privovio.loginlibrary.module.callback.IDealBackPressed

class RegistryCellphoneDealBackPressed(
    var canDealEvent: Boolean,
    private val callback: (()-> Unit)?): IDealBackPressed {

    override fun dealBackPressedSelf(): Boolean {
        return canDealEvent
    }

    override fun onBackPressed() {
        callback?.invoke()
    }
}
