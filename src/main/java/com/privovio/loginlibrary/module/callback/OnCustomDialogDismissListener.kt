/*
 * Each button callback, and the dismissal, gets the same three values: whether the reported step
 * succeeded, plus an error code and an API action, either of which may be null.
 */
package com.privovio.loginlibrary.module.callback

import com.privovio.loginlibrary.module.variable.loginlibraryenum.ApiAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.ErrorCode

/**
 * Buttons of the login library's message dialog.
 */
interface OnCustomDialogDismissListener {
    fun onCancelClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?)

    fun onConfirmClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?)

    fun onDismiss(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?)
}
