/*
 * Holds the callbacks that VerifyFragment hands to the code check, the keyboard's Done action, the
 * SMS code feed and the back key. Each one keeps a strong reference to its fragment and calls back
 * into it. Pressing Done starts sendCheckRegistryVerifyCode, and the server's answer then reaches
 * VerifyCodeSentCallback or VerifyCodeFailedCallback. An accepted code stores the verified number
 * and opens the password page.
 */
package com.privovio.loginlibrary.view.verify

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.loginlibrary.R
import com.privovio.loginlibrary.module.service.mobileservice.cellphone.CellphoneCheckVerifyCodeService
import com.privovio.loginlibrary.module.variable.loginlibraryenum.ApiAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.EventCode
import com.privovio.loginlibrary.util.Tools
import com.privovio.loginlibrary.view.registery.RegistryCellphonePasswordFragment

/**
 * The server's answer to the entered code: an accepted code ends the verify step and opens the
 * password page; a rejected one shows the wrong-code message.
 */
class VerifyCodeSentCallback(private val fragment: VerifyFragment) :
        (CellphoneCheckVerifyCodeService.CellphoneCheckVerifyCode) -> Unit {

    /**
     * The answer can arrive after the page has been removed; in that case it is dropped.
     */
    override fun invoke(result: CellphoneCheckVerifyCodeService.CellphoneCheckVerifyCode) {
        if (!fragment.isAdded) return
        // Any rejection shows VERIFY_CODE_WRONG, whatever the cause.
        if (!result.isSuccess) {
            fragment.showCustomDialogOnUi(EventCode.VERIFY_CODE_WRONG, ApiAction.CHECK_VERIFY_CODE, false)
            return
        }
        val activity = fragment.parentActivity ?: return
        // The code is read from the field when the answer arrives, and that text is what gets
        // stored as verified.
        val code = fragment.requireView().findViewById<EditText>(R.id.verify_code_editText).text.toString()
        // The finished flag is set and iDealBackPressed is cleared before the page changes.
        fragment.isVerifyFinish = true
        activity.iDealBackPressed = null
        // The verified country code, cellphone and code are stored before the password page opens.
        activity.loginModule?.registerManager?.setVerified(fragment.showCountryCode, fragment.cellphone, code)
        activity.changeFragment(
            fragment,
            RegistryCellphonePasswordFragment.newInstance(fragment.showCountryCode, fragment.cellphone),
            RegistryCellphonePasswordFragment.TAG
        )
    }
}

/** A failed check shows its event. */
class VerifyCodeFailedCallback(private val fragment: VerifyFragment) : (EventCode) -> Unit {
    /**
     * Unlike the success path, this one does not check isAdded before showing the dialog.
     */
    override fun invoke(eventCode: EventCode) {
        fragment.showCustomDialogOnUi(eventCode, ApiAction.CHECK_VERIFY_CODE, false)
    }
}

/** Done on the keyboard sends the code when the send button allows it. */
class VerifyEditorActionListener(private val fragment: VerifyFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Other actions return false so the default handling still runs. Done is consumed even
        // while the button is disabled.
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        val button = fragment.requireView().findViewById<android.widget.Button>(R.id.sendRequest_button)
        if (button.isEnabled) fragment.sendCheckRegistryVerifyCode()
        return true
    }
}

/** A code read from an SMS fills the field. */
class SmsCodeObserver(private val fragment: VerifyFragment) : Observer<String> {
    /**
     * Each code that is read is passed straight to the fragment.
     */
    override fun onChanged(value: String) {
        fragment.onCellphoneRegistryCodeReceived(value)
    }
}

/** Back on the verify page asks whether to give up the registration. */
class BackPressedCallback(val fragment: VerifyFragment) : () -> Unit {
    /**
     * A detached page shows no dialog.
     */
    override fun invoke() {
        if (!fragment.isAdded) return
        val context = fragment.requireContext()
        fragment.showCustomDialog(
            fragment.parentFragmentManager,
            Tools.getAlertDialogCustomSetting(context, fragment.parentActivity?.registerStyleSetting),
            context.getString(R.string.loginlibrary_registry_give_up),
            context.getString(R.string.loginlibrary_registry_give_up_message),
            null,
            context.getString(R.string.loginlibrary_registry_give_up_cancel_button),
            context.getString(R.string.loginlibrary_registry_give_up_confirm_button),
            GiveUpDialogListener(this)
        ) {}
    }
}
