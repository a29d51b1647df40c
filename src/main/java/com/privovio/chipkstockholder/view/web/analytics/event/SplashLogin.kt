/*
 * Defines the splash-screen analytics events for the register, login and guest buttons as
 * singleton AppEvent subclasses, each reporting a fixed event name from a private constant.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent

/**
 * The private constructor limits subclasses to the three objects declared here, so a when over
 * SplashLogin can be exhaustive.
 */
sealed class SplashLogin private constructor() : AppEvent {
    companion object {
        // 註冊鈕事件
        private const val SSI_REGISTER_BUTTON_CLICKED = "SSI_RegisterButton_clicked"

        // 登入鈕事件
        private const val SSI_LOGIN_BUTTON_CLICKED = "SSI_LoginButton_clicked"

        // 訪客鈕事件
        private const val SSI_GUEST_BUTTON_CLICKED = "SSI_GuestButton_clicked"
    }

    object RegisterButton : SplashLogin() {
        override val name: String = SSI_REGISTER_BUTTON_CLICKED
    }

    object LoginButton : SplashLogin() {
        override val name: String = SSI_LOGIN_BUTTON_CLICKED
    }

    object GuestButton : SplashLogin() {
        override val name: String = SSI_GUEST_BUTTON_CLICKED
    }
}
