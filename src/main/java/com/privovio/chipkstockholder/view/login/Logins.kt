/*
 * Builds the Intent that opens the login library's screen. It takes the latest login type and the
 * stored credentials from the login library's preference manager, and the server URL and member
 * GUID from Koin. These go into a BackportSupport, which IntentBuilder receives together with a
 * success handler and the four page styles from ViewStyle.kt.
 */
package com.privovio.chipkstockholder.view.login

import android.content.Context
import android.content.Intent
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.loginlibrary.module.callback.IDealLoginSuccess
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginType
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.loginlibrary.view.base.LoginLibraryMainActivity.IntentBuilder
import com.privovio.loginlibrary.view.base.LoginLibraryMainActivity.IntentBuilder.BackportSupport
import com.privovio.remoteconfig_library.model.config.AppConfig
import org.koin.java.KoinJavaComponent

fun buildLoginIntent(
    context: Context,
    loginLibrarySharedPreferenceManager: LoginLibrarySharedPreferenceManager,
    sharedPreferences: AppPreferences,
    loginAction: LoginAction
): Intent {
    val manager = loginLibrarySharedPreferenceManager
    // GUEST and AUTO_GUEST both count as a guest session. Any other latest login type falls
    // through to the user account below.
    val useGuest =
        (manager.latestLoginType == LoginType.GUEST || manager.latestLoginType == LoginType.AUTO_GUEST)

    // Both lookups resolve from the global Koin container when this runs. AppConfig and
    // GlobalBackend2Manager must already be registered, or Koin throws.
    val apiDomain: String = KoinJavaComponent.getKoin().get<AppConfig>().apiConfig.serverUrl
    val userGuid = KoinJavaComponent.getKoin().get<GlobalBackend2Manager>().getIdentityToken().memberGuid
    // Account and password are chosen by the same flag, so the pair always comes from one source:
    // guest credentials for a guest session, user credentials otherwise.
    val loginLibraryAccount: String =
        if (useGuest) manager.guestAccount else manager.userAccount
    val loginLibraryPassword: String =
        if (useGuest) manager.guestPassword else manager.userPassword

    val backportSupport = BackportSupport(
        appId = 43,
        apiDomain = apiDomain,
        userGuid = userGuid,
        loginLibraryAccount = loginLibraryAccount,
        loginLibraryPassword = loginLibraryPassword,
        fbaId = ""
    )
    val dealLoginSuccess: IDealLoginSuccess =
        ChipKStockHolderDealLoginSuccess()

    // The caller's loginAction is passed through unchanged, and every page style is built anew on
    // each call.
    return IntentBuilder(context, backportSupport, dealLoginSuccess)
        .setLoginAction(loginAction)
        .setLoginStyleSetting(getLoginStyleSetting())
        .setForgotPasswordStyleSetting(getForgotStyleSetting())
        .setRegisterStyleSetting(getRegisterStyleSetting())
        .setVerifyCodeStyleSetting(getVerifyCodeStyleSetting())
        .build()
}
