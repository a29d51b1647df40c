package com.privovio.loginlibrary.module.provider.rule

import com.privovio.loginlibrary.module.variable.loginlibraryenum.ApiAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.EventCode

/**
 * The app's Facebook sign-in: it calls [fbLogin]'s onSuccess once Facebook holds a current access
 * token, or onFailure with (isCancelled, event, action).
 */
interface FaceBookLoginProvider {
    fun fbLogin(onSuccess: () -> Unit, onFailure: (Boolean, EventCode, ApiAction) -> Unit)
}
