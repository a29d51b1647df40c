package com.privovio.loginlibrary.module.callback

import android.content.Context
import android.os.Parcelable
import com.privovio.loginlibrary.module.variable.LoginResultInfo

/**
 * What the app does once a login has succeeded; it travels to the login screen in its intent.
 */
interface IDealLoginSuccess : Parcelable {
    fun dealLoginSuccess(context: Context, loginResultInfo: LoginResultInfo)
}
