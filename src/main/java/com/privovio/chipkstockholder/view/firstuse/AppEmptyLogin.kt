/*
 * Gives the login module a success handler that does nothing after login. Because it holds no
 * state, @Parcelize can make it Parcelable with no extra code.
 */
package com.privovio.chipkstockholder.view.firstuse

import android.content.Context
import android.os.Parcelable
import com.privovio.loginlibrary.module.callback.IDealLoginSuccess
import com.privovio.loginlibrary.module.variable.LoginResultInfo
import kotlinx.android.parcel.Parcelize

/**
 * 登入成功後不做任何處理的 [IDealLoginSuccess] 實作
 */

@Parcelize
class AppEmptyLogin : IDealLoginSuccess , Parcelable{
    override fun dealLoginSuccess(context: Context, loginResultInfo: LoginResultInfo) {

    }
}
