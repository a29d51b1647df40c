/*
 * Shows the page after a successful registration. It keeps the cellphone, password and page title
 * it was given, both in its arguments and in the saved instance state. When the page appears, the
 * toolbar title is set, the activity's backPressedFlag is cleared, and a non-default verify-code
 * style is applied if one exists. Pressing the start button calls setModuleUiResponse and then
 * logs in with the stored cellphone and password through loginModule.
 */
package com.privovio.loginlibrary.view.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.loginlibrary.R
import com.privovio.loginlibrary.util.LoginLibraryCommandMethod
import com.privovio.loginlibrary.util.Tools
import com.privovio.loginlibrary.view.base.BaseFragment

/**
 * These three keys are shared by newInstance, onSaveInstanceState and loadArguments, so the
 * arguments bundle and the saved-state bundle use the same layout.
 */
private const val SUCCESS_USE_CELLPHONE = "argument_cellphone_key"
private const val SUCCESS_USE_PASSWORD = "argument_password_key"
private const val BUNDLE_PAGE_TITLE = "argument_pageTitle"

/**
 * 註冊成功後的success頁面
 */
class SuccessUseFragment : BaseFragment() {

    private var cellphone: String? = null
    private var password: String? = null
    private var pageTitle: String? = null

    /**
     * A null bundle leaves the fields unchanged. A non-null bundle overwrites all three fields,
     * and any missing key becomes null.
     */
    private fun loadArguments(bundle: Bundle?) {

        bundle?.apply {
            cellphone = getString(SUCCESS_USE_CELLPHONE)
            password = getString(SUCCESS_USE_PASSWORD)
            pageTitle = getString(BUNDLE_PAGE_TITLE)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state is loaded first and arguments second, so any values present in arguments
        // replace the restored ones.
        loadArguments(savedInstanceState)
        loadArguments(arguments)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_success_use_loginlibrary, container, false)
    }

    /**
     * Saves the current field values under the same keys that loadArguments reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(SUCCESS_USE_CELLPHONE, cellphone)
        outState.putString(SUCCESS_USE_PASSWORD, password)
        outState.putString(BUNDLE_PAGE_TITLE, pageTitle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If no title was passed, the generic registration title string is used. The trailing
        // false is passed through to setToolbar.
        LoginLibraryCommandMethod.setToolbar(
            pageTitle ?: getString(R.string.loginlibrary_registry_title_text),
            parentActivity,
            requireView().findViewById<Toolbar>(R.id.normal_toolbar),
            requireView().findViewById<TextView>(R.id.toolbar_title_textView),
            false
        )

        parentActivity?.apply {
            backPressedFlag = false
        }

        //Login Module UI
        val styleSetting = parentActivity?.verifyCodeStyleSetting

        // The verify-code style is applied only when it exists and is not the default. Otherwise
        // the layout's own background, image and button appearance remain.
        if (styleSetting != null && !styleSetting.isDefault) {

            //設定背景
            requireView().findViewById<ConstraintLayout>(R.id.success_use_page_constraintLayout).setBackgroundResource(styleSetting.backgroundColor)

            //設定驗證圖片
            requireView().findViewById<ImageView>(R.id.verify_success_imageView).setImageResource(styleSetting.verifySuccessImage)

            //設定驗證成功文字顏色
            requireView().findViewById<TextView>(R.id.verify_success_textView).setTextColor(Tools.getXmlColorResource(styleSetting.verifySuccessInfoTextColor, requireContext()))

            //設定button UI
            requireView().findViewById<Button>(R.id.success_start_button).background = Tools.getRequestButtonBackground(requireContext(), styleSetting.successAndUseAppButtonStyleSetting)
            requireView().findViewById<Button>(R.id.success_start_button).setTextColor(Tools.getCanActiveButtonTextColor(requireContext(), styleSetting.successAndUseAppButtonStyleSetting))

        }

        // setModuleUiResponse is called before the login attempt. Login is skipped without any
        // message if loginModule, the cellphone or the password is null.
        requireView().findViewById<Button>(R.id.success_start_button).setOnClickListener {
            setModuleUiResponse()

            parentActivity?.loginModule?.let { loginModule ->
                val phone = cellphone
                val pass = password
                if (phone != null && pass != null) {
                    loginModule.cellphoneLogin(phone, pass)
                }
            }
        }

    }

    companion object {

        const val TAG = "SuccessUsePage"

        /**
         * Builds the fragment with all three values stored in its arguments. onCreate then reads
         * them through loadArguments.
         */
        @JvmStatic
        fun newInstance(cellphone: String, password: String, pageTitle: String) = SuccessUseFragment().apply {
            arguments = Bundle().apply {
                putString(SUCCESS_USE_CELLPHONE, cellphone)
                putString(SUCCESS_USE_PASSWORD, password)
                putString(BUNDLE_PAGE_TITLE, pageTitle)
            }
        }
    }

}
