/*
 * Handles clicks on the registration screen according to an integer type code given at
 * construction. Code 0 hides the keyboard, 1 starts Facebook registration, and 2 and 3 open the
 * service terms or the privacy policy in a WebFragment. Every branch casts target to
 * RegistryBaseFragment, so the target passed in must be one.
 */
package com.privovio.loginlibrary.view.registery

import android.view.View

import com.privovio.loginlibrary.R
import com.privovio.loginlibrary.module.log.LoggerAdapter
import com.privovio.loginlibrary.module.variable.event.chinese.ClickChinese
import com.privovio.loginlibrary.module.variable.event.english.Click
import com.privovio.loginlibrary.util.LoginLibraryCommandMethod
import com.privovio.loginlibrary.view.web.WebFragment
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginType
import com.privovio.loginlibrary.module.variable.loginlibraryenum.RegisterType

/**
 * 註冊頁面的點擊事件處理
 *
 * @param type 判斷點到何種類型
 * @param target 所屬的註冊頁面
 */
class ActionClickListener(private val type: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View?) {

        when (type) {

            // RegistryBaseFragment attaches type 0 to its root view, so a tap on the screen
            // outside the inputs closes the keyboard.
            0 ->
                LoginLibraryCommandMethod.closeKeyBoard((target as RegistryBaseFragment).requireActivity())

            1 -> {
                // The same click is logged twice, once through the Click events and once through
                // the ClickChinese events, before the register result listener is told.
                LoggerAdapter.logEvent(Click.onRegisterForFacebook())
                LoggerAdapter.logEvent(ClickChinese.onRegisterForFacebook())

                (target as RegistryBaseFragment).parentActivity?.loginModule?.registerManager?.onRegisterResultListener?.onClickFacebook()

                // The register type and login type are both recorded before fbLogin() is called.
                // Each ?. step is skipped without error when parentActivity, loginModule or
                // registerManager is null.
                target.setModuleUiResponse()
                target.parentActivity?.loginModule?.registerManager?.setRegisterType(RegisterType.FACEBOOK)
                target.setLoginType(LoginType.FACEBOOK_REGISTER)
                target.parentActivity?.loginModule?.fbLogin()
            }

            // Replaces this fragment with a WebFragment built from the service policy URL and
            // title resources. Nothing happens when parentActivity is null.
            2 ->
                (target as RegistryBaseFragment).parentActivity?.changeFragment(
                    target,
                    WebFragment.newInstance(
                        target.getString(R.string.loginlibrary_service_policy_url),
                        target.getString(R.string.loginlibrary_service_web_page_title)
                    ),
                    "WebFragment"
                )


            // Works the same way as type 2, but uses the privacy policy URL and title. Both
            // branches use the tag "WebFragment".
            3 ->
                (target as RegistryBaseFragment).parentActivity?.changeFragment(
                    target,
                    WebFragment.newInstance(
                        target.getString(R.string.loginlibrary_privacy_policy_url),
                        target.getString(R.string.loginlibrary_privacy_web_page_title)
                    ),
                    "WebFragment"
                )

            else ->
                throw NullPointerException()
        }
    }
}
