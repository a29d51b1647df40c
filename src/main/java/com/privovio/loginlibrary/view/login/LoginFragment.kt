/*
 * Login page. The send button is enabled only while the account is not blank and the password is
 * not empty. A tap on send chooses cellphone or account login by whether the account is a valid
 * mobile number, records that login type on the host activity, shows loading and hands the
 * credentials to the activity's LoginModule. The result then reaches the activity, not this page.
 * The newInstance argument decides whether the stored account is filled in first.
 */
package com.privovio.loginlibrary.view.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.privovio.loginlibrary.R
import com.privovio.loginlibrary.module.manager.RegisterManager
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginType
import com.privovio.loginlibrary.util.LoginLibraryCommandMethod
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.loginlibrary.util.Tools
import com.privovio.loginlibrary.view.base.BaseFragment
import com.privovio.loginlibrary.view.registery.RegistryCellphoneFragment

/**
 * The login page: a cellphone number or an e-mail account with its password, and the way to
 * registration.
 */
class LoginFragment : BaseFragment(), TextWatcher {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_loginlibrary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap on empty page area closes the keyboard.
        view.setOnClickListener { LoginLibraryCommandMethod.closeKeyBoard(requireActivity()) }
        // Whether the toolbar lets the member leave follows loginCancelable, true when the page is
        // not hosted by the login activity.
        LoginLibraryCommandMethod.setToolbar(
            getString(R.string.loginlibrary_login_title),
            parentActivity,
            view.findViewById(R.id.normal_toolbar),
            view.findViewById(R.id.toolbar_title_textView),
            parentActivity?.loginCancelable ?: true
        )
        val account = view.findViewById<EditText>(R.id.login_account_editText)
        val password = view.findViewById<EditText>(R.id.login_password_editText)
        // Only on first creation; after a restore the field keeps the text it saved instead of
        // being overwritten by the stored account.
        if (arguments?.getBoolean(ARG_PREFILL) == true && savedInstanceState == null) {
            account.setText(LoginLibrarySharedPreferenceManager.getInstance(requireContext()).userAccount)
        }
        // Both fields share one watcher, because a change in either can enable or disable the send
        // button.
        account.addTextChangedListener(this)
        password.addTextChangedListener(this)
        // Sets the first state: a prefilled account with an empty password leaves the button
        // disabled.
        afterTextChanged(null)

        // Default styles keep the layout's own button look.
        parentActivity?.loginStyleSetting?.takeIf { !it.isDefault }?.let { style ->
            view.findViewById<Button>(R.id.login_sendRequest_button).apply {
                background = Tools.getRequestButtonBackground(requireContext(), style.loginRequestButtonStyleSetting)
                setTextColor(Tools.getRequestButtonTextColor(requireContext(), style.loginRequestButtonStyleSetting))
            }
        }

        view.findViewById<Button>(R.id.login_sendRequest_button).setOnClickListener {
            LoginLibraryCommandMethod.closeKeyBoard(requireActivity())
            // Only the account is trimmed; spaces in a password count as part of it.
            val accountText = account.text.toString().trim()
            val passwordText = password.text.toString()
            // Without a login module the tap does nothing, and it returns before the loading view
            // would be shown.
            val module = parentActivity?.loginModule ?: return@setOnClickListener
            setModuleUiResponse()
            // A mobile number logs in by cellphone, anything else as an account.
            if (RegisterManager.isCellphoneValid(accountText)) {
                setLoginType(LoginType.CELLPHONE)
                module.cellphoneLogin(accountText, passwordText)
            } else {
                setLoginType(LoginType.ACCOUNT)
                module.login(accountText, passwordText)
            }
        }
        view.findViewById<TextView>(R.id.login_registry_textView).setOnClickListener {
            // The login page is hidden, not removed, so back returns to it with the typed text in
            // place.
            parentActivity?.changeFragment(this, RegistryCellphoneFragment.newInstance(), RegistryCellphoneFragment.TAG)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Returns when the page has no view, as for watcher events after it is gone.
        val view = view ?: return
        // Blank and empty differ here: an account of only spaces keeps the button disabled, while
        // a password of one space enables it.
        view.findViewById<Button>(R.id.login_sendRequest_button).isEnabled =
            view.findViewById<EditText>(R.id.login_account_editText).text.isNotBlank() &&
                    view.findViewById<EditText>(R.id.login_password_editText).text.isNotEmpty()
    }

    /**
     * Only afterTextChanged matters, so the other watcher callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    companion object {
        const val TAG = "LoginFragment"
        private const val ARG_PREFILL = "arg_prefill_account"

        @JvmStatic
        fun newInstance(prefillAccount: Boolean) = LoginFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_PREFILL, prefillAccount) }
        }
    }
}
