package com.privovio.loginlibrary.view.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.loginlibrary.R
import com.privovio.loginlibrary.module.LoginModule
import com.privovio.loginlibrary.module.callback.IDealBackPressed
import com.privovio.loginlibrary.module.callback.IDealLoginSuccess
import com.privovio.loginlibrary.module.callback.OnLoginFlowResult
import com.privovio.loginlibrary.module.provider.rule.FaceBookLoginProvider
import com.privovio.loginlibrary.module.style.ForgotPasswordStyleSetting
import com.privovio.loginlibrary.module.style.LoginStyleSetting
import com.privovio.loginlibrary.module.style.RegisterStyleSetting
import com.privovio.loginlibrary.module.style.VerifyCodeStyleSetting
import com.privovio.loginlibrary.module.variable.loginlibraryenum.ApiAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.EventCode
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginType
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.loginlibrary.view.login.LoginFragment
import com.privovio.loginlibrary.view.registery.RegistryCellphoneFragment
import kotlinx.parcelize.Parcelize
import org.koin.android.ext.android.getKoin

/**
 * The login library's screen: it hosts the login and registration pages and runs the
 * [LoginModule]. What it does first comes from the [LoginAction] of its intent (see
 * [IntentBuilder]); once a login and its member information are done, the app's
 * [IDealLoginSuccess] takes over.
 */
class LoginLibraryMainActivity : AppCompatActivity(), OnLoginFlowResult {

    var loginModule: LoginModule? = null
        private set

    var loginStyleSetting: LoginStyleSetting? = null
        private set
    var forgotPasswordStyleSetting: ForgotPasswordStyleSetting? = null
        private set
    var registerStyleSetting: RegisterStyleSetting? = null
        private set
    var verifyCodeStyleSetting: VerifyCodeStyleSetting? = null
        private set

    /** Whether the member may leave the screen without logging in. */
    var loginCancelable: Boolean = true
        private set

    /** Cleared by pages after which back must not return to the former page. */
    var backPressedFlag: Boolean = true

    /** The page that takes over the back key, if any. */
    var iDealBackPressed: IDealBackPressed? = null

    /** The type of the login in progress, set by the page that starts it. */
    var currentLoginType: LoginType = LoginType.DEFAULT

    private var canMakeFinish = true

    private lateinit var loadingView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_loginlibrary)
        loadingView = findViewById(R.id.loginlibrary_main_loading_progressBar)

        loginStyleSetting = intent.getParcelableExtra(EXTRA_LOGIN_STYLE)
        forgotPasswordStyleSetting = intent.getParcelableExtra(EXTRA_FORGOT_STYLE)
        registerStyleSetting = intent.getParcelableExtra(EXTRA_REGISTER_STYLE)
        verifyCodeStyleSetting = intent.getParcelableExtra(EXTRA_VERIFY_STYLE)
        loginCancelable = loginStyleSetting?.pageCanClose ?: true
        val backportSupport: IntentBuilder.BackportSupport? = intent.getParcelableExtra(EXTRA_BACKPORT)
        val dealLoginSuccess: IDealLoginSuccess? = intent.getParcelableExtra(EXTRA_DEAL_LOGIN_SUCCESS)
        val loginAction = (intent.getSerializableExtra(EXTRA_LOGIN_ACTION) as? LoginAction) ?: LoginAction.DEFAULT

        val koin = getKoin()
        val manager = koin.get<GlobalBackend2Manager>()
        backportSupport?.let { applyBackport(it, manager) }
        loginModule = LoginModule(
            context = this,
            addAaidProvider = koin.get(),
            addMemberTokenProvider = koin.get(),
            loginProvider = koin.get(),
            autoLoginProvider = koin.get(),
            fbLoginProvider = unsupportedFacebookLogin,
            memberProfileProvider = koin.get(),
            authProvider = koin.get(),
            globalBackend2Manager = manager,
            onLoginFlowResult = this
        ).apply { setIDealLoginSuccess(dealLoginSuccess) }

        if (savedInstanceState == null) {
            startAction(loginAction)
        }
    }

    private fun applyBackport(backport: IntentBuilder.BackportSupport, manager: GlobalBackend2Manager) {
        if (backport.apiDomain.isNotBlank()) {
            manager.setGlobalDomainUrl(backport.apiDomain)
        }
        if (backport.appId > 0) {
            manager.setAppId(backport.appId)
        }
        // Accounts a former version kept elsewhere are taken over once.
        val preferences = LoginLibrarySharedPreferenceManager.getInstance(this)
        if (preferences.userAccount.isBlank() && backport.loginLibraryAccount.isNotBlank()) {
            preferences.userAccount = backport.loginLibraryAccount
            preferences.userPassword = backport.loginLibraryPassword
        }
    }

    private fun startAction(action: LoginAction) {
        when (action) {
            LoginAction.AUTO_LOGIN -> {
                showLoading(true)
                currentLoginType = LoginType.AUTO_LOGIN
                loginModule?.autoLogin()
            }
            LoginAction.TO_REGISTER_CELLPHONE -> showPage(RegistryCellphoneFragment.newInstance(), RegistryCellphoneFragment.TAG)
            LoginAction.LOGOUT -> {
                loginModule?.logout()
                showPage(LoginFragment.newInstance(prefillAccount = true), LoginFragment.TAG)
            }
            LoginAction.TO_LOGIN -> showPage(LoginFragment.newInstance(prefillAccount = true), LoginFragment.TAG)
            LoginAction.DEFAULT -> showPage(LoginFragment.newInstance(prefillAccount = false), LoginFragment.TAG)
        }
    }

    private fun showPage(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.loginlibrary_main_container_frameLayout, fragment, tag)
            .commitNow()
    }

    /** Shows or hides the progress shown while the login module works. */
    fun showLoading(show: Boolean) {
        loadingView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Opens [to] over [from]; back returns to [from]. */
    fun changeFragment(from: Fragment, to: Fragment, tag: String) {
        if (isFinishing || supportFragmentManager.isStateSaved) return
        supportFragmentManager.beginTransaction()
            .hide(from)
            .add(R.id.loginlibrary_main_container_frameLayout, to, tag)
            .addToBackStack(tag)
            .commit()
    }

    /** Removes the registration pages from the back stack, then runs [afterClean]. */
    fun cleanRegistryFragment(afterClean: () -> Unit) {
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        afterClean()
    }

    /** Whether back may close the screen (false while a registration must be finished first). */
    fun setCanMakeFinish(canFinish: Boolean) {
        canMakeFinish = canFinish
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val handler = iDealBackPressed
        if (handler != null && handler.dealBackPressedSelf()) {
            handler.onBackPressed()
            return
        }
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return
        }
        if (canMakeFinish && loginCancelable) {
            setResult(RESULT_CANCELED)
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    override fun onLoginSuccess(loginType: LoginType) = Unit

    override fun onLoginError(loginType: LoginType, eventCode: EventCode, apiAction: ApiAction) {
        showLoading(false)
        if (loginType == LoginType.AUTO_LOGIN || supportFragmentManager.fragments.isEmpty()) {
            showPage(LoginFragment.newInstance(prefillAccount = true), LoginFragment.TAG)
        }
        currentBaseFragment()?.showCustomDialog(eventCode, apiAction, false)
    }

    override fun onReadyForMemberInfo(loginType: LoginType) {
        showLoading(false)
    }

    override fun onErrorForMemberInfo(loginType: LoginType, eventCode: EventCode, apiAction: ApiAction) {
        showLoading(false)
        if (supportFragmentManager.fragments.isEmpty()) {
            showPage(LoginFragment.newInstance(prefillAccount = true), LoginFragment.TAG)
        }
        currentBaseFragment()?.showCustomDialog(eventCode, apiAction, false)
    }

    private fun currentBaseFragment(): BaseFragment? =
        supportFragmentManager.fragments.lastOrNull { it is BaseFragment && it.isVisible } as? BaseFragment

    /**
     * Facebook sign-in is not offered by this build: the login reports it as unsupported.
     */
    private val unsupportedFacebookLogin = object : FaceBookLoginProvider {
        override fun fbLogin(onSuccess: () -> Unit, onFailure: (Boolean, EventCode, ApiAction) -> Unit) {
            onFailure(false, EventCode.FACEBOOK_UNSUPPORTED, ApiAction.FACEBOOK_LOGIN)
        }
    }

    /**
     * Builds the intent that opens the login library.
     *
     * @param backportSupport the server and app values, and accounts kept by former versions
     * @param callback what the app does after a successful login
     */
    class IntentBuilder(
        private val context: Context,
        private val backportSupport: BackportSupport,
        private val callback: IDealLoginSuccess
    ) {
        /**
         * @property appId the app's id at the server
         * @property apiDomain the server address the login library calls
         * @property userGuid the member guid of the current login, if any
         * @property loginLibraryAccount the account last used
         * @property loginLibraryPassword its password
         * @property fbaId the Facebook app id (unused when Facebook sign-in is not offered)
         */
        @Parcelize
        class BackportSupport(
            val appId: Int,
            val apiDomain: String,
            val userGuid: String,
            val loginLibraryAccount: String,
            val loginLibraryPassword: String,
            val fbaId: String
        ) : Parcelable

        private var loginAction = LoginAction.DEFAULT
        private var loginStyleSetting: LoginStyleSetting? = null
        private var forgotPasswordStyleSetting: ForgotPasswordStyleSetting? = null
        private var registerStyleSetting: RegisterStyleSetting? = null
        private var verifyCodeStyleSetting: VerifyCodeStyleSetting? = null

        fun setLoginAction(action: LoginAction) = apply { loginAction = action }

        fun setLoginStyleSetting(setting: LoginStyleSetting) = apply { loginStyleSetting = setting }

        fun setForgotPasswordStyleSetting(setting: ForgotPasswordStyleSetting) = apply { forgotPasswordStyleSetting = setting }

        fun setRegisterStyleSetting(setting: RegisterStyleSetting) = apply { registerStyleSetting = setting }

        fun setVerifyCodeStyleSetting(setting: VerifyCodeStyleSetting) = apply { verifyCodeStyleSetting = setting }

        fun build(): Intent = Intent(context, LoginLibraryMainActivity::class.java).apply {
            putExtra(EXTRA_BACKPORT, backportSupport)
            putExtra(EXTRA_DEAL_LOGIN_SUCCESS, callback)
            putExtra(EXTRA_LOGIN_ACTION, loginAction)
            loginStyleSetting?.let { putExtra(EXTRA_LOGIN_STYLE, it) }
            forgotPasswordStyleSetting?.let { putExtra(EXTRA_FORGOT_STYLE, it) }
            registerStyleSetting?.let { putExtra(EXTRA_REGISTER_STYLE, it) }
            verifyCodeStyleSetting?.let { putExtra(EXTRA_VERIFY_STYLE, it) }
        }
    }

    companion object {
        private const val EXTRA_BACKPORT = "loginlibrary_backport_support"
        private const val EXTRA_DEAL_LOGIN_SUCCESS = "loginlibrary_deal_login_success"
        private const val EXTRA_LOGIN_ACTION = "loginlibrary_login_action"
        private const val EXTRA_LOGIN_STYLE = "loginlibrary_login_style"
        private const val EXTRA_FORGOT_STYLE = "loginlibrary_forgot_style"
        private const val EXTRA_REGISTER_STYLE = "loginlibrary_register_style"
        private const val EXTRA_VERIFY_STYLE = "loginlibrary_verify_style"
    }
}
