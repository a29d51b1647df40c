package com.privovio.loginlibrary.module.callback

import com.privovio.loginlibrary.module.variable.loginlibraryenum.ApiAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.EventCode
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginType

/**
 * Steps of a login run by [com.privovio.loginlibrary.module.LoginModule]: the login itself, then
 * the member information (profile and authorization).
 */
interface OnLoginFlowResult {
    fun onLoginSuccess(loginType: LoginType)

    fun onLoginError(loginType: LoginType, eventCode: EventCode, apiAction: ApiAction)

    fun onReadyForMemberInfo(loginType: LoginType)

    fun onErrorForMemberInfo(loginType: LoginType, eventCode: EventCode, apiAction: ApiAction)
}
