/*
 * Provides the colour, drawable and dimension resource IDs that style the login library's login,
 * forgot-password, register and verify-code pages, each returned as a newly built setting object.
 * buildLoginIntent calls all four builders every time it makes a login Intent. The primary buttons
 * on all four pages take their style from getActionButtonStyleBuilder, so editing that one builder
 * restyles them together. Only the register style reads a runtime value: a guest flag from
 * Firebase Remote Config, read at the moment that setting is built.
 */
package com.privovio.chipkstockholder.view.login

import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.firebase.remoteconfig.RemoteConfigKey
import com.privovio.chipkstockholder.firebase.remoteconfig.getString
import com.privovio.loginlibrary.module.style.ButtonStyleSetting
import com.privovio.loginlibrary.module.style.ForgotPasswordStyleSetting
import com.privovio.loginlibrary.module.style.LoginStyleSetting
import com.privovio.loginlibrary.module.style.RegisterStyleSetting
import com.privovio.loginlibrary.module.style.VerifyCodeStyleSetting
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Login page style, including the first-use screen that the same builder configures.
 * setPageCanClose(false) tells the library that this page cannot be closed.
 */
fun getLoginStyleSetting(): LoginStyleSetting {
    // The login-request button and the first-use button each get their own Builder, because every
    // call to getActionButtonStyleBuilder creates a new one.
    return LoginStyleSetting.Builder()
        .setBackgroundImgResId(R.color.app_060606_black)
        .setTopAppLogoImgResId(R.drawable.icon_app_logo_vertical_login_top)
        .setEditTextTextColor(R.color.app_ffffff_white)
        .setEditTextHintColorLogin(R.color.app_8c8c8c_gray)
        .setEditTextBackgroundColor(R.color.app_343434_gray)
        .setEditTextLoginAccountStartNoInputDrawable(R.drawable.icon_login_person_empty)
        .setEditTextLoginPasswordStartNoInputDrawable(R.drawable.icon_login_key_empty)
        .setForgotPasswordTextColor(R.color.app_ffffff_white)
        .setRegistryTextColor(R.color.app_ffffff_white)
        .setRememberTextColor(R.color.app_ffffff_white)
        .setLoginRememberPasswordSwitchOnBackground(R.drawable.icon_app_login_remember_password_switch_on)
        .setLoginRememberPasswordSwitchOffBackground(R.drawable.icon_app_login_remember_password_switch_off)
        .setPageCanClose(false)
        .setLoginRequestButtonStyleSettingBuilder(getActionButtonStyleBuilder())
        .setFirstUseBackgroundResId(R.color.app_060606_black)
        .setFirstUseTopLogoImg(R.drawable.icon_app_logo_vertical)
        .setFirstUseButtonStyleSetting(getActionButtonStyleBuilder())
        .setFirstUseHasAccountTextColor(R.color.app_ffffff_white)
        .build()
}

/**
 * Forgot-password page style. The edit-text text colour uses the platform's android.R.color.black
 * rather than an app resource. The border width is passed as a dimen resource ID, not as a pixel
 * value.
 */
fun getForgotStyleSetting(): ForgotPasswordStyleSetting {
    return ForgotPasswordStyleSetting.Builder()
        .setBackgroundColor(R.color.app_060606_black)
        .setTitleColor(R.color.app_ffffff_white)
        .setPageInfoTextColor(R.color.app_ffffff_white)
        .setTabIndicatorColor(R.color.app_ff9500_orange)
        .setSelectedTabTextColor(R.color.app_ffffff_white)
        .setUnselectedTabTextColor(R.color.app_8c8c8c_gray)
        .setTabBorderColor(R.color.app_ff9500_orange)
        .setEditTextHintTextColor(R.color.app_8c8c8c_gray)
        .setEditTextTextColor(android.R.color.black)
        .setEditTextBorderColor(R.color.app_a3978f_brown)
        .setEditTextBorderWidth(R.dimen.app_login_editText_border_width)
        .setEditTextBackgroundColor(R.color.app_ffffff_white)
        .setCountryCodeTextColor(R.color.app_8c8c8c_gray)
        .setCountryCodeSeparateLineColor(R.color.app_d8d8d8_white)
        .setNextStepButtonStyleSettingBuilder(getActionButtonStyleBuilder())
        .build()
}

/**
 * Register page style. Beyond the common edit-text settings, it supplies separate border and text
 * colours for invalid input. It also passes false to setGuestButtonStyle.
 */
fun getRegisterStyleSetting(): RegisterStyleSetting {
    // The IsNeedGuest value is read as a string and converted with Kotlin's toBoolean. Only "true"
    // in any letter case gives true; any other string gives false. Because the read happens inside
    // this call, the flag reflects whatever remote config is active at that moment.
    return RegisterStyleSetting.Builder()
        .setTitleTextColor(R.color.app_ffffff_white)
        .setBackgroundColor(R.color.app_060606_black)
        .setPageInfoTextColor(R.color.app_ffffff_white)
        .setCountryCodeTextColor(R.color.app_8c8c8c_gray)
        .setCountryCodeSeparateLineColor(R.color.app_d8d8d8_white)
        .setEditTextTitleInfoTextColor(R.color.app_ffffff_white)
        .setEditTextTextColor(android.R.color.black)
        .setEditTextHintTextColor(R.color.app_8c8c8c_gray)
        .setEditTextBorderColor(R.color.app_a3978f_brown)
        .setEditTextBorderWidth(R.dimen.app_login_editText_border_width)
        .setEditTextBackgroundColor(R.color.app_ffffff_white)
        .setEditTextInvalidBorderColor(R.color.app_login_red)
        .setEditTextInvalidTextColor(R.color.app_login_red)
        .setSeparateLineColor(R.color.app_8c8c8c_gray)
        .setSeparateTextColor(R.color.app_8c8c8c_gray)
        .setPolicyTextColor(R.color.app_d8d8d8_white)
        .setRegisterButtonStyleSettingBuilder(getActionButtonStyleBuilder())
        .setGuestButtonStyle(false)
        .setRegisterIsNeedGuest(
            FirebaseRemoteConfig.getInstance().getString(RemoteConfigKey.IsNeedGuest).toBoolean()
        )
        .setRegistryCellphoneSuggestTextColor(R.color.app_8c8c8c_gray)
        .build()
}

/**
 * Verify-code page style. Separate text colours cover the enabled and disabled resend states. The
 * request button and the success-and-use-app button each receive a new action-button Builder.
 */
fun getVerifyCodeStyleSetting(): VerifyCodeStyleSetting {
    return VerifyCodeStyleSetting.Builder()
        .setTitleTextColor(R.color.app_ffffff_white)
        .setBackgroundColor(R.color.app_060606_black)
        .setVerifyCodeDurationTextColor(R.color.app_ff9500_orange)
        .setVerifyCodeSendHasDoneInfoTextColor(R.color.app_ffffff_white)
        .setCellphoneTextColor(R.color.app_ff9500_orange)
        .setEditTextInputInfoTextColor(R.color.app_ffffff_white)
        .setEditTextBackgroundColor(R.color.app_ffffff_white)
        .setEditTextTextColor(android.R.color.black)
        .setEditTextHintTextColor(R.color.app_8c8c8c_gray)
        .setEditTextBorderColor(R.color.app_a3978f_brown)
        .setEditTextBorderWidth(R.dimen.app_login_editText_border_width)
        .setResendButtonEnableTextColor(R.color.app_ff9500_orange)
        .setResendButtonUnableTextColor(R.color.app_8c8c8c_gray)
        .setVerifySuccessImage(R.drawable.icon_verify_success)
        .setVerifySuccessInfoTextColor(R.color.app_ffffff_white)
        .setRequestButtonStyleSettingBuilder(getActionButtonStyleBuilder())
        .setSuccessAndUseAppButtonStyleSettingBuilder(getActionButtonStyleBuilder())
        .build()
}

/**
 * Common style for action buttons, with enabled, active and unable states. It is returned unbuilt
 * because the page builders accept a ButtonStyleSetting.Builder. Each call creates a new Builder,
 * so no two pages share one mutable instance.
 */
private fun getActionButtonStyleBuilder(): ButtonStyleSetting.Builder {
    // Only the unable state sets a border colour. The border width comes from a dimen resource ID.
    return ButtonStyleSetting.Builder()
        .setEnableBackgroundColor(R.color.app_ff9500_orange)
        .setActiveBackgroundColor(R.color.app_f7b079_orange)
        .setEnableTextColor(R.color.app_060606_black)
        .setActiveTextColor(R.color.app_060606_black)
        .setUnableTextColor(R.color.app_8c8c8c_gray)
        .setUnableBorderColor(R.color.app_8c8c8c_gray)
        .setBorderWidth(R.dimen.app_login_button_unactive_borader_width)
}
