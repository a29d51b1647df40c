/*
 * Runs the first page of cellphone registration and, when the register style asks for it, a guest
 * login. onViewCreated wires the number field, the send button and the guest link, and
 * afterTextChanged keeps the send button enabled only while the field holds non-blank text.
 * requestVerifyCode checks the trimmed number and marks the flow as a cellphone registration. It
 * then asks the module's verifyManager for a code; on success it swaps this page for
 * VerifyFragment, and on failure it shows an error dialog. guestLogin runs an anonymous Firebase
 * sign-in and hands the resulting ID token to the module's anonymousLogin.
 */
package com.privovio.loginlibrary.view.registery

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.firebase.auth.FirebaseAuth
import com.privovio.loginlibrary.R
import com.privovio.loginlibrary.module.manager.RegisterManager
import com.privovio.loginlibrary.module.sms.SmsVerifyUtil
import com.privovio.loginlibrary.module.variable.loginlibraryenum.ApiAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.EventCode
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginType
import com.privovio.loginlibrary.module.variable.loginlibraryenum.RegisterType
import com.privovio.loginlibrary.util.LoginLibraryCommandMethod
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.loginlibrary.util.Tools
import com.privovio.loginlibrary.view.base.BaseFragment
import com.privovio.loginlibrary.view.verify.VerifyFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * First step of cellphone registration: the number, to which the server sends an SMS verify code.
 * When the register style asks for a guest, the page also offers a guest login.
 */
class RegistryCellphoneFragment : BaseFragment(), TextWatcher {

    /**
     * attachToRoot is false because the fragment manager adds the view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_registry_cellphone_loginlibrary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap on any blank part of the page hides the soft keyboard.
        view.setOnClickListener { LoginLibraryCommandMethod.closeKeyBoard(requireActivity()) }
        LoginLibraryCommandMethod.setToolbar(
            getString(R.string.loginlibrary_registry_cellphone_title),
            parentActivity,
            view.findViewById(R.id.normal_toolbar),
            view.findViewById(R.id.toolbar_title_textView)
        )
        // The label shows COUNTRY_CODE, the same value that is sent with the request and passed on
        // to the verify page.
        view.findViewById<TextView>(R.id.registry_country_code_textView).text = COUNTRY_CODE
        view.findViewById<EditText>(R.id.registry_cellphone_editText).addTextChangedListener(this)
        // Sets the starting state of the button. The argument is ignored because afterTextChanged
        // reads the field, so an empty field leaves the button disabled.
        afterTextChanged(null)
        view.findViewById<Button>(R.id.registry_sendRequest_button).setOnClickListener { requestVerifyCode() }
        // With no parentActivity the style is null, so the guest link stays GONE and keeps its
        // default look.
        val style = parentActivity?.registerStyleSetting
        view.findViewById<TextView>(R.id.guest_login_textView).apply {
            visibility = if (style?.registerIsNeedGuest == true) View.VISIBLE else View.GONE
            // guestButtonStyle: the register button's look; otherwise a text button like the login page's
            if (style?.guestButtonStyle == true) {
                // The check `style?.guestButtonStyle == true` already proves style is non-null, so
                // it is used here without a safe call.
                background = Tools.getRequestButtonBackground(requireContext(), style.registerButtonStyleSetting)
                setTextColor(Tools.getRequestButtonTextColor(requireContext(), style.registerButtonStyleSetting))
            }
            // The listener is attached even when the link is GONE; a GONE view takes no clicks, so
            // it only fires while the link is visible.
            setOnClickListener { guestLogin() }
        }
    }

    /** Signs in as a guest: the ID token of an anonymous Firebase sign-in logs in at the server. */
    private fun guestLogin() {
        // Without an activity or a login module, the tap does nothing and shows nothing.
        val activity = parentActivity ?: return
        val module = activity.loginModule ?: return
        // Both calls run before the coroutine starts, so they are already set when the login
        // answer later comes back through the module.
        setModuleUiResponse()
        setLoginType(LoginType.GUEST)
        // This scope is cancelled when the view is destroyed, so neither the sign-in result nor
        // the error report reaches a page that no longer exists.
        viewLifecycleOwner.lifecycleScope.launch {
            // Any exception from the sign-in becomes null and takes the same error path as a
            // missing user.
            val user = runCatching {
                withContext(Dispatchers.IO) { FirebaseAuth.getInstance().signInAnonymously().await().user }
            }.getOrNull()
            val token = runCatching {
                // forceRefresh false lets Firebase return its cached token unless that token has
                // expired.
                withContext(Dispatchers.IO) { user?.getIdToken(false)?.await()?.token }
            }.getOrNull()
            // Either step failing gives a single SERVER_ERROR for ANONYMOUS_LOGIN, and nothing is
            // retried.
            if (user == null || token == null) {
                activity.onLoginError(LoginType.GUEST, EventCode.SERVER_ERROR, ApiAction.ANONYMOUS_LOGIN)
                return@launch
            }
            // The Firebase uid is saved before the server login is attempted.
            LoginLibrarySharedPreferenceManager.getInstance(activity).setShowUid(user.uid)
            module.anonymousLogin(token)
        }
    }

    /**
     * The button only requires non-blank text, so the real number check happens here on each
     * press. For example, " 0912 " is trimmed to "0912" before it is checked.
     */
    private fun requestVerifyCode() {
        val view = view ?: return
        val cellphone = view.findViewById<EditText>(R.id.registry_cellphone_editText).text.toString().trim()
        val errorView = view.findViewById<TextView>(R.id.cellphone_account_error_info_textView)
        if (!RegisterManager.isCellphoneValid(cellphone)) {
            errorView.visibility = View.VISIBLE
            return
        }
        errorView.visibility = View.GONE
        LoginLibraryCommandMethod.closeKeyBoard(requireActivity())
        val activity = parentActivity ?: return
        val module = activity.loginModule ?: return
        // The register type is set before the request, so the later registration pages see a
        // cellphone flow.
        module.registerManager.setRegisterType(RegisterType.CELLPHONE)
        module.verifyManager.sendNewGetVerifyCodeRequest(
            COUNTRY_CODE,
            cellphone,
            activity,
            this,
            { result ->
                if (!isAdded) return@sendNewGetVerifyCodeRequest
                // The SMS consent receiver is registered only after the server has accepted the
                // code request.
                SmsVerifyUtil.registerSmsConsentReceiver(activity)
                // The single verifyCodeDuration fills both duration arguments.
                val verifyFragment = VerifyFragment.createFragment(
                    parentFragmentManager,
                    VerifyFragment.REGISTRY_CELLPHONE,
                    result.verifyCodeDuration,
                    result.verifyCodeDuration,
                    result.verifyCodeResendInterval,
                    COUNTRY_CODE,
                    cellphone,
                    null,
                    getString(R.string.loginlibrary_registry_cellphone_title)
                )
                // Swaps this page for the verify page.
                activity.changeFragment(this, verifyFragment, VerifyFragment.TAG)
            }
        ) { eventCode ->
            showCustomDialogOnUi(eventCode, ApiAction.GET_VERIFY_CODE, false)
        }
    }

    /**
     * Reads the field rather than s, which lets onViewCreated call it with null. Whitespace-only
     * text such as "   " keeps the button disabled.
     */
    override fun afterTextChanged(s: Editable?) {
        val view = view ?: return
        view.findViewById<Button>(R.id.registry_sendRequest_button).isEnabled =
            view.findViewById<EditText>(R.id.registry_cellphone_editText).text.isNotBlank()
    }

    /**
     * Required by TextWatcher; there is nothing to do before a change.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    /**
     * Required by TextWatcher; all of the work happens in afterTextChanged.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    companion object {
        const val TAG = "RegistryCellphoneFragment"
        /**
         * Shown in the label, sent with the code request and passed to VerifyFragment.
         */
        const val COUNTRY_CODE = "+886"

        /**
         * Makes the factory callable as a static method from Java.
         */
        @JvmStatic
        fun newInstance() = RegistryCellphoneFragment()
    }
}
