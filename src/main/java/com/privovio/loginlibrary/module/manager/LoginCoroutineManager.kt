package com.privovio.loginlibrary.module.manager

import android.content.Context
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager

/**
 * Checks run around a login.
 */
class LoginCoroutineManager(private val globalBackend2Manager: GlobalBackend2Manager) {

    /** Told whether a login is in place. */
    interface Callback {
        fun onResult(hasAccessToken: Boolean)
    }

    /**
     * Tells [callback] whether a member is logged in (an identity token is stored); with
     * [allowCellphoneRegistry] false the registration path is refused as not logged in.
     */
    fun loginVerifyAndCheckExistAccessToken(
        allowCellphoneRegistry: Boolean,
        cancelable: Boolean,
        context: Context,
        callback: Callback
    ) {
        callback.onResult(allowCellphoneRegistry && !globalBackend2Manager.identityToken.isEmpty())
    }
}
