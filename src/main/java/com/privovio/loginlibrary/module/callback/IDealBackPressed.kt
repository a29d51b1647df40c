package com.privovio.loginlibrary.module.callback

/**
 * A page that takes over the back key while [dealBackPressedSelf] is true.
 */
interface IDealBackPressed {
    fun dealBackPressedSelf(): Boolean

    fun onBackPressed()
}
