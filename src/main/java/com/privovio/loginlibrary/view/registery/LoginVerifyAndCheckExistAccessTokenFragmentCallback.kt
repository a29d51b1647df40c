package com.privovio.loginlibrary.view.registery

import androidx.fragment.app.Fragment
import com.privovio.loginlibrary.R
import com.privovio.loginlibrary.module.manager.LoginCoroutineManager
import com.privovio.loginlibrary.view.base.BaseFragment
import com.privovio.loginlibrary.view.verify.SuccessUseFragment
import java.lang.ref.WeakReference

/**
 * After a registration was accepted: when the login check passes, the success page opens with the
 * registered cellphone and its new password; otherwise the page tells the step is not offered.
 *
 * @param pageTitle title of the success page; the registration title when null
 */
class LoginVerifyAndCheckExistAccessTokenFragmentCallback(
    private val fragmentReference: WeakReference<out Fragment>,
    private val pageTitle: String?,
    private val allowChangePassword: Boolean
) : LoginCoroutineManager.Callback {

    override fun onResult(hasAccessToken: Boolean) {
        val fragment = fragmentReference.get() as? BaseFragment ?: return
        if (!fragment.isAdded) return
        val activity = fragment.parentActivity ?: return
        val registerManager = activity.loginModule?.registerManager
        val cellphone = registerManager?.verifiedCellphone
        val password = registerManager?.newPassword
        if (!hasAccessToken || !allowChangePassword || cellphone == null || password == null) {
            fragment.showUnSupport()
            return
        }
        // The registration pages (this fragment among them) go away, so the title is read first.
        val title = pageTitle ?: activity.getString(R.string.loginlibrary_registry_title_text)
        activity.cleanRegistryFragment {
            activity.changeFragment(
                activity.supportFragmentManager.fragments.last(),
                SuccessUseFragment.newInstance(cellphone, password, title),
                SuccessUseFragment.TAG
            )
        }
    }
}
