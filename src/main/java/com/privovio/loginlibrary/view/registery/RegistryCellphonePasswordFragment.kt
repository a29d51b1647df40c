/*
 * A registration screen for the password step of cellphone signup. It takes the country code and
 * cellphone from its arguments, validates the password and its repetition through the activity's
 * registerManager, and then sends the registration request. While resumed it watches both password
 * fields to enable the send button, maps the keyboard Done action to a button click, and installs
 * a back-press handler that opens a give-up dialog. onPause removes all of these again. The
 * success callback either continues into the login-verify flow or shows the unsupported screen,
 * and every failure path reports through the register result listener.
 */
package com.privovio.loginlibrary.view.registery

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.privovio.loginlibrary.R
import com.privovio.loginlibrary.module.callback.OnCustomDialogDismissListener
import com.privovio.loginlibrary.module.style.RegisterStyleSetting
import com.privovio.loginlibrary.module.variable.loginlibraryenum.ApiAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.ErrorCode
import com.privovio.loginlibrary.module.variable.loginlibraryenum.RegisterType
import com.privovio.loginlibrary.util.LoginLibraryCommandMethod
import com.privovio.loginlibrary.util.Tools
import com.privovio.loginlibrary.view.base.BaseFragment

import java.lang.ref.WeakReference

/**
 * The fragment is its own TextWatcher: the same instance is attached to both password fields in
 * onResume and detached in onPause.
 */
class RegistryCellphonePasswordFragment : BaseFragment(), TextWatcher {

    companion object {
        const val TAG = "RegistryCPFull"

        /*
            bundle key
         */
        private const val ARGUMENT_COUNTRY_CODE_KEY = "argument_country_code_key"
        private const val ARGUMENT_CELLPHONE = "argument_cellphone"

        /**
         * These arguments are read back in onCreate. If the fragment is built any other way,
         * countryCode and cellphone stay null and sendRequestButtonClick never sends anything.
         */
        @JvmStatic
        fun newInstance(countryCode: String, cellphone: String): RegistryCellphonePasswordFragment {
            val fragment = RegistryCellphonePasswordFragment()
            val bundle = Bundle()
            bundle.putString(ARGUMENT_COUNTRY_CODE_KEY, countryCode)
            bundle.putString(ARGUMENT_CELLPHONE, cellphone)
            fragment.arguments = bundle
            return fragment
        }

    }

    private var countryCode: String? = null
    private var cellphone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            countryCode = it.getString(ARGUMENT_COUNTRY_CODE_KEY)
            cellphone = it.getString(ARGUMENT_CELLPHONE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_registry_cellphone_password_loginlibrary,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping any empty area of the page closes the soft keyboard.
        view.setOnClickListener {
            LoginLibraryCommandMethod.closeKeyBoard(requireActivity())
        }
        val title = getString(R.string.loginlibrary_registry_cellphone_title)
        LoginLibraryCommandMethod.setToolbar(title, parentActivity, requireView().findViewById<Toolbar>(R.id.normal_toolbar)
            , requireView().findViewById<TextView>(R.id.toolbar_title_textView))

        val styleSetting = parentActivity?.registerStyleSetting
        // Custom styling runs only when a non-default register style exists. Otherwise the colors
        // and drawables from the layout XML stay in place.
        if (styleSetting != null && !styleSetting.isDefault) {
            requireView().findViewById<ConstraintLayout>(R.id.registry_cellphone_full_constraintLayout)
                .setBackgroundResource(styleSetting.backgroundColor)

            val color = Tools.getXmlColorResource(styleSetting.titleTextColor, requireContext())
            requireView().findViewById<TextView>(R.id.toolbar_title_textView).setTextColor(color)

            setEditTextStyle(requireView().findViewById(R.id.registry_password_editText), styleSetting)
            setEditTextStyle(requireView().findViewById(R.id.registry_password_again_editText), styleSetting)

            // mutate() is called before recoloring so that this field's background stops sharing
            // its drawable state with other views. Backgrounds that are not GradientDrawable are
            // skipped by the safe cast.
            val editTextBackgroundColor = Tools.getXmlColorResource(styleSetting.editTextBackgroundColor, requireContext())
            (requireView().findViewById<EditText>(R.id.registry_password_editText).background.mutate() as? GradientDrawable)?.setColor(editTextBackgroundColor)
            (requireView().findViewById<EditText>(R.id.registry_password_again_editText).background.mutate() as? GradientDrawable)?.setColor(editTextBackgroundColor)

            setEditTextBorderAbout(requireView().findViewById<EditText>(R.id.registry_password_editText))
            setEditTextBorderAbout(requireView().findViewById<EditText>(R.id.registry_password_again_editText))

            requireView().findViewById<TextView>(R.id.password_again_error_info_textView)
                .setTextColor(Tools.getXmlColorResource(styleSetting.editTextInvalidTextColor, requireContext()))
            requireView().findViewById<TextView>(R.id.password_error_info_textView)
                .setTextColor(Tools.getXmlColorResource(styleSetting.editTextInvalidTextColor, requireContext()))
            val confirmButton = requireView().findViewById<Button>(R.id.registry_sendRequest_button)
            getContext()?.let {
                confirmButton.background = Tools.getRequestButtonBackground(it, styleSetting.registerButtonStyleSetting)
                getContext()?.let { buttonContext ->
                    confirmButton.setTextColor(Tools.getRequestButtonTextColor(buttonContext, styleSetting.registerButtonStyleSetting))

                    val infoTextColor = Tools.getXmlColorResource(styleSetting.editTextTitleInfoTextColor, requireContext())
                    requireView().findViewById<TextView>(R.id.password_input_info_textView)
                        .setTextColor(infoTextColor)
                    requireView().findViewById<TextView>(R.id.password_again_input_info_textView)
                        .setTextColor(infoTextColor)
                }
            }
        }

        requireView().findViewById<Button>(R.id.registry_sendRequest_button).setOnClickListener {
            sendRequestButtonClick()
        }
    }

    /**
     * Both fields are first reset to the normal background and border, and both error labels are
     * hidden, so errors from an earlier attempt do not stay on screen while the new input is
     * checked.
     */
    private fun sendRequestButtonClick() {
        requireView().findViewById<TextView>(R.id.password_error_info_textView).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.registry_password_editText).background = Tools.getEditTextBackgroundDrawable(requireContext(), R.drawable.shape_edittext_normal_background, parentActivity?.registerStyleSetting?.editTextBackgroundColor ?: android.R.color.white)
        setEditTextBorderAbout(requireView().findViewById<EditText>(R.id.registry_password_editText))
        requireView().findViewById<TextView>(R.id.password_again_error_info_textView).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.registry_password_again_editText).background = Tools.getEditTextBackgroundDrawable(requireContext(), R.drawable.shape_edittext_normal_background, parentActivity?.registerStyleSetting?.editTextBackgroundColor ?: android.R.color.white)
        setEditTextBorderAbout(requireView().findViewById<EditText>(R.id.registry_password_again_editText))

        // isOk starts false, so a missing registerManager, a null cellphone or a null check result
        // means no request is sent. It is first set from isAccountOk, and any failed password
        // check forces it back to false.
        var isOk = false
        parentActivity?.loginModule?.registerManager?.let { registerManager ->
            cellphone?.let {
                val password = requireView().findViewById<EditText>(R.id.registry_password_editText).text.toString()
                registerManager.checkCellphoneInput(it, password, requireView().findViewById<EditText>(R.id.registry_password_again_editText).text.toString())?.let { registerCheckInputResult ->
                    isOk = registerCheckInputResult.isAccountOk
                    if (!registerCheckInputResult.isPasswordOk) {
                        showInputError(requireView().findViewById<TextView>(R.id.password_error_info_textView), requireView().findViewById<EditText>(R.id.registry_password_editText))
                        isOk = false
                    }
                    // The two checks run independently, so a weak password that also does not
                    // match shows both error labels at once.
                    if (!registerCheckInputResult.isPasswordSameAgain) {
                        showInputError(requireView().findViewById<TextView>(R.id.password_again_error_info_textView), requireView().findViewById<EditText>(R.id.registry_password_again_editText))
                        isOk = false
                    }
                }
            }
        }

        if (isOk) {
            val password = requireView().findViewById<EditText>(R.id.registry_password_editText).text.toString()
            // The register type is set to CELLPHONE before the request is sent. The success
            // callback sets it back to NO_SELECT.
            parentActivity?.loginModule?.registerManager?.setRegisterType(RegisterType.CELLPHONE)
            parentActivity?.loginModule?.registerManager?.let { registerManager ->
                countryCode?.let { countryCode ->
                    cellphone?.let { cellphone ->
                        context?.let {
                            // The request also needs countryCode and a non-null context. The
                            // success callback carries the password so that it can be stored as
                            // newPassword later.
                            registerManager.sendCellphoneRegistryRequest(countryCode, cellphone, password, it, this, SendRegistrySuccessCallback(this, password), SendRegistryFailureCallback(this))
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the style's text and hint colors to one password field.
     */
    fun setEditTextStyle(editText: EditText, styleSetting: RegisterStyleSetting) {
        editText.setTextColor(Tools.getXmlColorResource(styleSetting.editTextTextColor, requireContext()))
        editText.setHintTextColor(Tools.getXmlColorResource(styleSetting.editTextHintTextColor, requireContext()))
    }

    /**
     * Without a style setting, the border falls back to a transparent color and the library's
     * default border width dimension.
     */
    fun setEditTextBorderAbout(view: View) {
        Tools.setEditTextBorderColorAndWidth(resources, requireContext(), view, parentActivity?.registerStyleSetting?.editTextBorderColor ?: android.R.color.transparent
            , parentActivity?.registerStyleSetting?.editTextBorderWidth ?: R.dimen.loginlibrary_editText_borderWidth)
    }

    /**
     * Marks a field as invalid: shows its error label and then, on the mutated GradientDrawable
     * background, sets the style's background color and a stroke using the error border width and
     * the invalid color, which falls back to the library's error color.
     */
    private fun showInputError(errorInfoView: View?, editText: EditText?) {
        errorInfoView?.visibility = View.VISIBLE
        (editText?.background?.mutate() as? GradientDrawable)?.let { gradientDrawable ->
            gradientDrawable.setColor(Tools.getXmlColorResource(parentActivity?.registerStyleSetting?.editTextBackgroundColor ?: -1, requireContext()))
            gradientDrawable.setStroke(resources.getDimension(R.dimen.loginlibrary_editText_error_border_width).toInt(),
                Tools.getXmlColorResource(parentActivity?.registerStyleSetting?.editTextInvalidBorderColor ?: R.color.loginlibrary_editText_error_color, requireContext()))
        }
    }

    /**
     * Listeners and the back-press handler are installed here and removed in onPause, so they act
     * only while the page is in the foreground. The handler starts with canDealEvent true.
     */
    override fun onResume() {
        requireView().findViewById<EditText>(R.id.registry_password_editText).addTextChangedListener(this)
        requireView().findViewById<EditText>(R.id.registry_password_again_editText).addTextChangedListener(this)
        requireView().findViewById<EditText>(R.id.registry_password_again_editText).setOnEditorActionListener(EditorActionListener(this))
        parentActivity?.iDealBackPressed = RegistryCellphoneDealBackPressed(true, BackPressedCallback(this))
        super.onResume()
    }

    /**
     * A function object run by RegistryCellphoneDealBackPressed on back press. It shows the
     * give-up dialog only while the fragment is still added. It turns canDealEvent back on,
     * because goBack turns it off. It passes itself to GiveUpDialogDismissListener so the dialog
     * can reach the fragment.
     */
    private class BackPressedCallback constructor(val fragment: RegistryCellphonePasswordFragment) : () -> Unit {

        override fun invoke() {
            if (fragment.isAdded) {
                (fragment.parentActivity?.iDealBackPressed as? RegistryCellphoneDealBackPressed)?.canDealEvent = true
                fragment.showCustomDialog(parentFragmentManager = fragment.parentFragmentManager, Tools.getAlertDialogCustomSetting(fragment.requireContext(), fragment.parentActivity?.registerStyleSetting),
                    fragment.requireContext().resources.getString(R.string.loginlibrary_registry_give_up),
                    fragment.requireContext().resources.getString(R.string.loginlibrary_registry_give_up_message), null,
                    fragment.requireContext().resources.getString(R.string.loginlibrary_registry_give_up_cancel_button),
                    fragment.requireContext().resources.getString(R.string.loginlibrary_registry_give_up_confirm_button), GiveUpDialogDismissListener(this), {})
            }
        }

    }

    /**
     * Clearing iDealBackPressed means the activity no longer holds this page's handler once the
     * page is paused. The keyboard is also closed.
     */
    override fun onPause() {
        requireView().findViewById<EditText>(R.id.registry_password_editText).removeTextChangedListener(this)
        requireView().findViewById<EditText>(R.id.registry_password_again_editText).removeTextChangedListener(this)
        parentActivity?.iDealBackPressed = null
        activity?.let { LoginLibraryCommandMethod.closeKeyBoard(it) }
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pressing Done on the repeat field clicks the send button, so it follows the same validation
     * path as a tap. The method returns true only for Done, leaving other actions to the default
     * handling.
     */
    private class EditorActionListener constructor(private val fragment: RegistryCellphonePasswordFragment): TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            return when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    fragment.requireView().findViewById<Button>(R.id.registry_sendRequest_button).performClick()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Success handling depends on allowChangePassword. If it is true, the password is stored as
     * newPassword and loginVerifyAndCheckExistAccessToken is started, with its flags defaulting to
     * false when the activity is missing. If it is false, finishing is blocked, the dialog is
     * dismissed and the unsupported page is shown. If it is null, the same happens, but only after
     * cleanRegistryFragment runs its block.
     */
    private class SendRegistrySuccessCallback constructor(private val fragment: RegistryCellphonePasswordFragment, private val password: String): Function1<Unit, Unit> {
        override fun invoke(p1: Unit) {
            if (fragment.isAdded) {
                fragment.parentActivity?.loginModule?.registerManager?.setRegisterType(RegisterType.NO_SELECT)
                //如果進入二次修改密碼流程
                fragment.parentActivity?.loginModule?.registerManager?.allowChangePassword?.let {
                    if (it) {//更新
                        fragment.parentActivity?.loginModule?.registerManager?.newPassword = password
                        fragment.parentActivity?.loginModule?.getLoginCoroutineManager()?.loginVerifyAndCheckExistAccessToken(fragment.parentActivity?.loginModule?.getAllowCellphoneNumberRegistry() ?: false, fragment.parentActivity?.loginCancelable ?: false, fragment.requireContext(), LoginVerifyAndCheckExistAccessTokenFragmentCallback(WeakReference(fragment), null, it))
                    } else {
                        fragment.parentActivity?.setCanMakeFinish(false)
                        fragment.getDialog()?.dismiss()
                        fragment.showUnSupport()
                    }
                } ?: run {
                    fragment.parentActivity?.setCanMakeFinish(false)
                    if (fragment.isAdded) {
                        fragment.parentActivity?.cleanRegistryFragment {
                            fragment.getDialog()?.dismiss()
                            fragment.showUnSupport()
                        }
                    }
                }
            }
        }

    }

    /**
     * Reaches the fragment through the BackPressedCallback it was created with. Only onCancelClick
     * acts, by calling goBack. The other two callbacks leave the page where it is.
     */
    private class GiveUpDialogDismissListener constructor(private val fragmentHolder: BackPressedCallback):
        OnCustomDialogDismissListener {
        override fun onCancelClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
            fragmentHolder.fragment.goBack()
            //取消
        }

        override fun onConfirmClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        }

        override fun onDismiss(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        }
    }

    /**
     * The Throwable is ignored, and every failure is reported as REGISTER_FAILED.
     */
    private class SendRegistryFailureCallback constructor(private val fragment: RegistryCellphonePasswordFragment):
        Function1<Throwable?, Unit> {
        override fun invoke(p1: Throwable?) {
            fragment.notifyRegisterFailed(false, ErrorCode.REGISTER_FAILED)
        }

    }

    /**
     * Reports only when errorCode is non-null and isSuccess is false. For example, (false,
     * REGISTER_FAILED) calls onRegisterCellphoneFailed, while (true, any code) and (false, null)
     * report nothing.
     */
    private fun notifyRegisterFailed(isSuccess: Boolean, errorCode: ErrorCode?) {
        errorCode?.let {
            if (!isSuccess) {
                parentActivity?.loginModule?.registerManager?.onRegisterResultListener?.onRegisterCellphoneFailed(it)
            }
        }
    }

    /**
     * canDealEvent is set to false first, so the installed handler's dealBackPressedSelf returns
     * false while the activity's onBackPressed runs. BackPressedCallback sets it back to true on
     * its next call.
     */
    private fun goBack() {
        (parentActivity?.iDealBackPressed as? RegistryCellphoneDealBackPressed)?.canDealEvent = false
        parentActivity?.onBackPressed()
    }

    override fun onDismiss(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        notifyRegisterFailed(isSuccess, errorCode)
    }

    override fun onCancelClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        notifyRegisterFailed(isSuccess, errorCode)
    }

    /**
     * Any error is reported first. Only the two already-registered codes also leave the page
     * through goBack.
     */
    override fun onConfirmClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        notifyRegisterFailed(isSuccess, errorCode)
        if (errorCode == ErrorCode.ALREADY_REGISTRY_MOBILE ||
            errorCode == ErrorCode.CELLPHONE_IS_ALREADY_REGISTRY) {
            goBack()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * The Editable argument is ignored, and both fields are read on every change. For example,
     * "abc" with an empty repeat field disables the button, while "abc" and "x" enable it. Content
     * is not compared here.
     */
    override fun afterTextChanged(s: Editable?) {
        val isEnableRegistryButton: Boolean
        if (requireView().findViewById<EditText>(R.id.registry_password_editText).text.isNotEmpty() &&
            requireView().findViewById<EditText>(R.id.registry_password_again_editText).text.isNotEmpty()) {
            isEnableRegistryButton = true
        } else {
            isEnableRegistryButton = false
        }
        requireView().findViewById<Button>(R.id.registry_sendRequest_button).isEnabled = isEnableRegistryButton
    }
}
