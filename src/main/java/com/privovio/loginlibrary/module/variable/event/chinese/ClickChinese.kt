/*
 * Each call returns a new LoginChineseEvent with a fixed name; @JvmStatic exposes these functions
 * to Java as statics.
 */
package com.privovio.loginlibrary.module.variable.event.chinese

/**
 * Click events, Chinese names.
 */
object ClickChinese {
    @JvmStatic
    fun onRegisterForFacebook() = LoginChineseEvent("點擊_註冊_Facebook")

    @JvmStatic
    fun onRegisterForCellphone() = LoginChineseEvent("點擊_註冊_手機")
}
