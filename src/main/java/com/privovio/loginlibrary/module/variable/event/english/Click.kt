/*
 * Each call returns a new LoginEvent with a fixed name; @JvmStatic lets Java call these functions
 * without INSTANCE.
 */
package com.privovio.loginlibrary.module.variable.event.english

import com.privovio.loginlibrary.module.log.LoginEvent

/**
 * Click events.
 */
object Click {
    @JvmStatic
    fun onRegisterForFacebook() = LoginEvent("Click_Register_Facebook")

    @JvmStatic
    fun onRegisterForCellphone() = LoginEvent("Click_Register_Cellphone")
}
