/*
 * Base screen for registration with a password field and a confirm-password field; subclasses
 * supply validation and the actual request. onViewCreated sets up the toolbar, applies the style
 * and wires the clicks: the send button comes to onClick, and the other controls go to
 * ActionClickListener. While the fragment is resumed, it watches both password fields, and every
 * edit re-enables or disables the send button. Colours, borders and error states come from
 * parentActivity.registerStyleSetting, and resource fallbacks are used when that setting is
 * missing.
 */
package com.privovio.loginlibrary.view.registery

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.privovio.loginlibrary.R
import com.privovio.loginlibrary.module.style.RegisterStyleSetting
import com.privovio.loginlibrary.util.LoginLibraryCommandMethod
import com.privovio.loginlibrary.util.Tools
import com.privovio.loginlibrary.view.base.BaseFragment

/**
 * 註冊介面
 */
abstract class RegistryBaseFragment : BaseFragment(), TextWatcher, View.OnClickListener {

    /**
     * 取得 EditText 的背景顏色
     */
    fun resolveEditTextBackgroundColor(): Int {
        // Falls back to android.R.color.white when there is no parent activity or no register style setting.
        // setErrorInterAction passes this value to getXmlColorResource when it refills a field
        // that has an error.
        return parentActivity?.registerStyleSetting?.editTextBackgroundColor ?: android.R.color.white
    }

    /**
     * text Changed Interface
     */
    override fun afterTextChanged(s: Editable?) {
        // This runs after each edit in either watched field. The button state is recomputed every
        // time, so clearing one field disables the button again.
        val sendRequestButton = requireView().findViewById<Button>(R.id.registry_sendRequest_button)
        sendRequestButton.isEnabled = isAllEditTextHasInput()
    }

    /**
     * text Changed Interface
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * 設置 EditText 變動監聽
     */
    open fun initEditTextCallback() {
        // These watchers are added in onResume and removed in onPause. Adding the same watcher
        // anywhere else as well would make afterTextChanged run more than once per edit.
        requireView().findViewById<EditText>(R.id.registry_password_editText).addTextChangedListener(this)
        requireView().findViewById<EditText>(R.id.registry_password_again_editText).addTextChangedListener(this)
    }

    /**
     * 檢查是否所有注册资料都有输入
     *
     * @return true: 都有输入 false: 有资料未输入
     */
    open fun isAllEditTextHasInput(): Boolean {
        // Only emptiness is checked here, not whether the two entries match. The method is open,
        // so an override can include more fields.
        val passwordEditText = requireView().findViewById<EditText>(R.id.registry_password_editText)
        return passwordEditText.text.isNotEmpty() && requireView().findViewById<EditText>(R.id.registry_password_again_editText)
            .text.isNotEmpty()
    }

    /**
     * 檢查是否所有資料都有輸入/正確
     */
    abstract fun checkInputAndResponseTo(): Boolean

    /**
     * Only the send button uses this listener. When checkInputAndResponseTo returns false, no
     * request is sent from here.
     */
    override fun onClick(v: View?) {
        if (checkInputAndResponseTo()) {
            sendRegistryRequest()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The watchers are detached and the keyboard is closed before super.onPause(), while
     * requireView() and requireActivity() can still be used.
     */
    override fun onPause() {
        removeEditTextCallback()
        LoginLibraryCommandMethod.closeKeyBoard(requireActivity())
        super.onPause()
    }

    /**
     * The watchers are attached on every resume, which pairs with their removal in onPause.
     */
    override fun onResume() {
        initEditTextCallback()
        super.onResume()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view gets type 0, so a tap outside any child that handles clicks hides the
        // keyboard.
        view.setOnClickListener(ActionClickListener(0, this))

        val title = getString(R.string.loginlibrary_registry_title_text)
        LoginLibraryCommandMethod.setToolbar(
            title,
            parentActivity,
            requireView().findViewById(R.id.normal_toolbar),
            requireView().findViewById(R.id.toolbar_title_textView)
        )

        // The style is applied after the toolbar is set up. It returns early without changes when
        // no style exists or the style is the default.
        setStyleSetting()

        // Only the send button uses this fragment's onClick. The Facebook button and the two
        // policy texts use ActionClickListener types 1, 2 and 3.
        requireView().findViewById<Button>(R.id.registry_sendRequest_button).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.fb_registry_button)
            .setOnClickListener(ActionClickListener(1, this))

        requireView().findViewById<TextView>(R.id.service_license_text_textView)
            .setOnClickListener(ActionClickListener(2, this))
        requireView().findViewById<TextView>(R.id.privacy_license_text_textView)
            .setOnClickListener(ActionClickListener(3, this))
    }

    /**
     * 移除 EditText 變動監聽
     */
    open fun removeEditTextCallback() {
        // This must remove exactly the watchers that initEditTextCallback added. If an override
        // adds a field on one side only, a watcher stays attached after onPause.
        requireView().findViewById<EditText>(R.id.registry_password_editText).removeTextChangedListener(this)
        requireView().findViewById<EditText>(R.id.registry_password_again_editText).removeTextChangedListener(this)
    }

    /**
     * 回到原始EditText状态
     */
    open fun resetError() {
        //for Password Error
        requireView().findViewById<TextView>(R.id.password_error_info_textView).visibility = View.GONE
        // A fresh normal-state background is built with the configured background colour, or white
        // when there is no style. The border is then reapplied to the newly assigned background.
        requireView().findViewById<EditText>(R.id.registry_password_editText).background =
            Tools.getEditTextBackgroundDrawable(
                requireContext(),
                R.drawable.shape_edittext_normal_background,
                parentActivity?.registerStyleSetting?.editTextBackgroundColor ?: android.R.color.white
            )
        setEditTextBorderAbout(requireView().findViewById(R.id.registry_password_editText))
        //for Password Again
        requireView().findViewById<TextView>(R.id.password_again_error_info_textView).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.registry_password_again_editText).background =
            Tools.getEditTextBackgroundDrawable(
                requireContext(),
                R.drawable.shape_edittext_normal_background,
                parentActivity?.registerStyleSetting?.editTextBackgroundColor ?: android.R.color.white
            )
        setEditTextBorderAbout(requireView().findViewById(R.id.registry_password_again_editText))
    }

    /**
     * 設置 EditText 邊框顏色與寬度
     */
    fun setEditTextBorderAbout(view: View) {
        // Both values are resource ids and are resolved inside Tools. With no style, the border is
        // transparent and uses the library's default border-width dimension.
        val color: Int = parentActivity?.registerStyleSetting?.editTextBorderColor
            ?: android.R.color.transparent
        val width: Int = parentActivity?.registerStyleSetting?.editTextBorderWidth
            ?: R.dimen.loginlibrary_editText_borderWidth
        Tools.setEditTextBorderColorAndWidth(resources, requireContext(), view, color, width)
    }

    /**
     * 將樣式設置交給EditText
     */
    fun setEditTextStyle(editText: EditText, styleSetting: RegisterStyleSetting) {
        // The style fields are colour resource ids, turned into colour ints through
        // getXmlColorResource.
        editText.setTextColor(Tools.getXmlColorResource(styleSetting.editTextTextColor, requireContext()))
        editText.setHintTextColor(Tools.getXmlColorResource(styleSetting.editTextHintTextColor, requireContext()))
    }

    /**
     * 处理错误时，对于ui的反应
     */
    fun setErrorInterAction(error: ErrorEditText, editText: EditText?) {
        // The first when makes the error message visible. The password messages use requireView(),
        // which throws when there is no view. The account messages use view?., so they are skipped
        // without error when the view or that TextView is missing.
        when (error) {
            ErrorEditText.PASSWORD -> requireView().findViewById<TextView>(R.id.password_error_info_textView).visibility =
                View.VISIBLE
            ErrorEditText.PASSWORD_AGAIN -> requireView().findViewById<TextView>(R.id.password_again_error_info_textView).visibility =
                View.VISIBLE
            ErrorEditText.ACCOUNT_EMAIL -> view?.findViewById<TextView>(R.id.email_account_error_Info_textView)?.visibility =
                View.VISIBLE
            ErrorEditText.ACCOUNT_CELLPHONE -> view?.findViewById<TextView>(R.id.cellphone_account_error_info_textView)?.visibility =
                View.VISIBLE
        }

        when (error) {
            // For a cellphone error, the border is drawn on a separate background TextView, so the
            // editText argument is not used in this branch.
            ErrorEditText.ACCOUNT_CELLPHONE -> {
                // mutate() gives this view its own drawable state, so recolouring it does not
                // change other views that share the same drawable resource.
                val cellphoneBorder = view?.findViewById<TextView>(R.id.cellphone_account_editText_background_textView)?.background
                (cellphoneBorder?.mutate() as? GradientDrawable)?.let {
                    it.setColor(Tools.getXmlColorResource(resolveEditTextBackgroundColor(), requireContext()))
                    // getDimension returns pixels as a float, and toInt() truncates it. For
                    // example, 1.5dp at density 1.5 gives 2.25, which becomes a 2 px stroke.
                    val borderWidth = resources.getDimension(com.privovio.loginlibrary.R.dimen.loginlibrary_editText_error_border_width).toInt()
                    // The invalid-border colour falls back to the library's error colour resource
                    // when no style is set.
                    val borderColor = parentActivity?.registerStyleSetting?.editTextInvalidBorderColor
                        ?: R.color.loginlibrary_editText_error_color
                    it.setStroke(
                        borderWidth,
                        Tools.getXmlColorResource(borderColor, requireContext())
                    )
                }
            }
            else -> {
                // For the other error kinds, the passed EditText's background is restyled. When
                // editText is null or its background is not a GradientDrawable, only the message
                // is shown.
                val editTextBorder = editText?.background
                (editTextBorder?.mutate() as? GradientDrawable)?.let {
                    it.setColor(Tools.getXmlColorResource(resolveEditTextBackgroundColor(), requireContext()))
                    val borderWidth = resources.getDimension(com.privovio.loginlibrary.R.dimen.loginlibrary_editText_error_border_width).toInt()
                    val borderColor = parentActivity?.registerStyleSetting?.editTextInvalidBorderColor
                        ?: R.color.loginlibrary_editText_error_color
                    it.setStroke(
                        borderWidth,
                        Tools.getXmlColorResource(
                            borderColor,
                            requireContext()
                        )
                    )
                }
            }
        }
    }

    /**
     * 根据归户Style Setting，来做相应的设置
     */
    open fun setStyleSetting() {
        // With no style, or with the default style, the layout's own colours are kept as they are.
        val style = parentActivity?.registerStyleSetting ?: return
        if (style.isDefault) return
        requireView().findViewById<TextView>(R.id.toolbar_title_textView).setTextColor(
            Tools.getXmlColorResource(style.titleTextColor, requireContext())
        )

        val editTextTitleInfoColor =
            Tools.getXmlColorResource(style.editTextTitleInfoTextColor, requireContext())
        requireView().findViewById<TextView>(R.id.password_input_info_textView)
            .setTextColor(editTextTitleInfoColor)
        requireView().findViewById<TextView>(R.id.password_again_input_info_textView)
            .setTextColor(editTextTitleInfoColor)

        // Custom Registry EditText
        setEditTextStyle(requireView().findViewById(R.id.registry_password_editText), style)
        // The text and hint colours of both password fields come from the same style.
        setEditTextStyle(
            requireView().findViewById(R.id.registry_password_again_editText),
            style
        )

        // Custom Background
        val editTextBackgroundColor =
            Tools.getXmlColorResource(style.editTextBackgroundColor, requireContext())
        (requireView().findViewById<EditText>(R.id.registry_password_editText).background.mutate() as? GradientDrawable)?.setColor(
            editTextBackgroundColor
        )
        (requireView().findViewById<EditText>(R.id.registry_password_again_editText).background.mutate() as? GradientDrawable)?.setColor(
            editTextBackgroundColor
        )

        //Custom Border about
        setEditTextBorderAbout(requireView().findViewById(R.id.registry_password_editText))
        // The border is set after the background colour, and both act on the same mutated
        // background drawable.
        setEditTextBorderAbout(requireView().findViewById(R.id.registry_password_again_editText))

        //Custom error message text color
        requireView().findViewById<TextView>(R.id.password_again_error_info_textView).setTextColor(
            Tools.getXmlColorResource(
                style.editTextInvalidTextColor,
                requireContext()
            )
        )
        requireView().findViewById<TextView>(R.id.password_error_info_textView).setTextColor(
            Tools.getXmlColorResource(
                style.editTextInvalidTextColor,
                requireContext()
            )
        )
        // Both error messages use editTextInvalidTextColor, the colour seen when
        // setErrorInterAction makes them visible.
        val errorInfoColor =
            Tools.getXmlColorResource(style.editTextInvalidTextColor, requireContext())
        requireView().findViewById<TextView>(R.id.password_error_info_textView)
            .setTextColor(errorInfoColor)
        requireView().findViewById<TextView>(R.id.password_again_error_info_textView)
            .setTextColor(errorInfoColor)

        //Custom Three Way Login Setting
        requireView().findViewById<TextView>(R.id.other_way_info_textView).setTextColor(
            Tools.getXmlColorResource(style.separateTextColor, requireContext())
        )
        // separateLineColor goes straight to setBackgroundResource, unlike the text colours
        // resolved through getXmlColorResource, so it must be a resource id usable as a
        // background.
        requireView().findViewById<View>(R.id.other_way_left_divideLine_view).setBackgroundResource(
            style.separateLineColor
        )
        requireView().findViewById<View>(R.id.other_way_right_divideLine_view).setBackgroundResource(
            style.separateLineColor
        )

        //Custom Service Provision & Privacy Policy
        val policyTextColor = Tools.getXmlColorResource(style.policyTextColor, requireContext())
        // All four policy text pieces share one colour, so the sentence reads as a single line of
        // text.
        requireView().findViewById<TextView>(R.id.privacy_secvice_start_textView)
            .setTextColor(policyTextColor)
        requireView().findViewById<TextView>(R.id.service_license_text_textView)
            .setTextColor(policyTextColor)
        requireView().findViewById<TextView>(R.id.service_privacy_and_textView)
            .setTextColor(policyTextColor)
        requireView().findViewById<TextView>(R.id.privacy_license_text_textView)
            .setTextColor(policyTextColor)

        //Custom Register Button Background And Text Color
        requireView().findViewById<Button>(R.id.registry_sendRequest_button).background =
            Tools.getRequestButtonBackground(
                requireContext(),
                style.registerButtonStyleSetting
            )
        // The button's background and text colour both come from registerButtonStyleSetting
        // through Tools.
        requireView().findViewById<Button>(R.id.registry_sendRequest_button).setTextColor(
            Tools.getRequestButtonTextColor(
                requireContext(),
                style.registerButtonStyleSetting
            )
        )
    }

    /**
     * 發送註冊請求
     *
     */
    abstract fun sendRegistryRequest()

    /**
     * 註冊錯誤類型
     */
    enum class ErrorEditText {
        // PASSWORD and PASSWORD_AGAIN match views this class always looks up. The two ACCOUNT
        // values refer to views looked up nullably in setErrorInterAction.
        PASSWORD,
        PASSWORD_AGAIN,
        ACCOUNT_EMAIL,
        ACCOUNT_CELLPHONE
    }
}
