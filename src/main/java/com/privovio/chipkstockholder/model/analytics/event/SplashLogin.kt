/*
 * Defines the login page's button-click events as singleton objects, one per button. Each object
 * overrides only name, so its params come from AppEvent.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent

/**
 * 登入頁
 */
sealed class SplashLogin :AppEvent {
    companion object

    /**
     * 註冊按鈕
     */
    object RegisterButton : SplashLogin() {
        override val name: String
            get() = "SSI_RegisterButton_clicked"
    }

    /**
     * 登入按鈕
     */
    object LoginButton : SplashLogin() {
        override val name: String
            get() = "SSI_LoginButton_clicked"
    }

    /**
     * 遊客按鈕
     */
    object GuestButton : SplashLogin() {
        override val name: String
            get() = "SSI_GuestButton_clicked"
    }
}
