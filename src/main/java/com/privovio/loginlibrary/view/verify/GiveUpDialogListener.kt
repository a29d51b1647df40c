/*
 * Reacts to the three buttons of a dialog. A cancel click calls leaveVerifyPage on the fragment
 * reached through the callback. Confirm and dismiss do nothing.
 */
package com.privovio.loginlibrary.view.verify

import com.privovio.loginlibrary.module.callback.OnCustomDialogDismissListener
import com.privovio.loginlibrary.module.variable.loginlibraryenum.ApiAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.ErrorCode

class GiveUpDialogListener(
    private val callback: BackPressedCallback
) : OnCustomDialogDismissListener {

    override fun onCancelClick(
        isSuccess: Boolean,
        errorCode: ErrorCode?,
        apiAction: ApiAction?
    ) {
        // leaveVerifyPage first sets canDealEvent to false on the activity's
        // RegistryCellphoneDealBackPressed handler, then calls onBackPressed.
        callback.fragment.leaveVerifyPage()
    }

    override fun onConfirmClick(
        isSuccess: Boolean,
        errorCode: ErrorCode?,
        apiAction: ApiAction?
    ) = Unit

    override fun onDismiss(
        isSuccess: Boolean,
        errorCode: ErrorCode?,
        apiAction: ApiAction?
    ) = Unit
}
