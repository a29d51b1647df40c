package com.privovio.loginlibrary.module.callback

import com.privovio.loginlibrary.module.variable.loginlibraryenum.ErrorCode

/**
 * Steps of a registration, for the app's records.
 */
interface OnRegisterResultListener {
    fun onClickFacebook()

    fun onRegisterCellphoneSuccess()

    fun onRegisterCellphoneFailed(errorCode: ErrorCode)

    fun onVerifyFailed(errorCode: ErrorCode)
}
