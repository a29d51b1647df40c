/*
 * Shows the first-use screen with register, login and guest buttons, and sends the user onward
 * from there. Register and login both go through checkRedirect, which opens the login page at once
 * or first asks the view model to resolve a target page from the launching intent's extras.
 * launchLogin is called directly from checkRedirect, or later from the redirectResultAndAction
 * observer set up in onCreate. The guest button writes values into the shared backend Setting and
 * then starts AnonymousLoginActivity for a result. A successful guest result marks first use as
 * done, refreshes the cached profile, tags analytics with the member key, and then opens either
 * the default page or the deep-link target.
 */
package com.privovio.chipkstockholder.view.firstuse

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.ActivityFirstUseBinding
import com.privovio.chipkstockholder.ext.analytics
import com.privovio.chipkstockholder.ext.getKoinUserScope
import com.privovio.chipkstockholder.model.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.model.analytics.event.SplashLogin
import com.privovio.chipkstockholder.model.firstuse.RedirectResultAndAction
import com.privovio.chipkstockholder.model.intent.IntentUseCase
import com.privovio.chipkstockholder.model.intent.PageHandler
import com.privovio.chipkstockholder.model.intent.RedirectResult
import com.privovio.chipkstockholder.model.util.AppSharedPreferences
import com.privovio.chipkstockholder.model.util.UserScopeControl
import com.privovio.chipkstockholder.view.login.buildLoginIntent
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginAction
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.loginlibrary.util.MemberProfileCache
import com.privovio.remoteconfig_library.model.config.AppConfig
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject

class FirstUseActivity : AppCompatActivity() {

    companion object {
        /**
         * Request code that links the guest login activity started by the guest button to its
         * branch in onActivityResult.
         */
        private const val REQUEST_OPEN_ONLY_LIVE_ACTIVITY = 1000
    }

    private val viewModel by inject<FirstUseViewModel>()

    private val appPreferences: AppSharedPreferences by inject()
    private val loginPreferences: LoginLibrarySharedPreferenceManager by inject()
    private val appConfig: AppConfig by inject()
    private val setting: Setting by inject(BACKEND2_SETTING)
    private val memberProfileCache by inject<MemberProfileCache>()
    private val analyticsLogger: AnalyticsLogger by analytics()
    private val pageHandler: PageHandler by inject()

    /**
     * Resolved from the user scope, which is created first when it does not exist yet.
     */
    private val intentUseCase by lazy {
        // The scope is only touched when this lazy value is first read, which happens only in
        // onActivityResult after a successful guest login.
        if (!UserScopeControl.hasScope()) {
            UserScopeControl.createScope()
        }
        getKoin().getKoinUserScope().get<IntentUseCase>()
    }

    lateinit var binding: ActivityFirstUseBinding

    /**
     * Opens the login page.
     *
     * @param loginAction use to control login activity to undertake what task.
     * @param redirectResult appended to the login intent when not null.
     */
    @ExperimentalCoroutinesApi
    @FlowPreview
    fun launchLogin(
        loginAction: LoginAction,
        redirectResult: RedirectResult?
    ) {
        val intent: Intent = buildLoginIntent(
            this,
            loginPreferences,
            appPreferences,
            loginAction
        )
        // Redirect extras are added only when a result exists; a null result leaves the intent
        // exactly as buildLoginIntent made it.
        redirectResult?.let { redirectResult ->
            viewModel.appendRedirectBundleExtra(intent, redirectResult)
        }
        startActivity(intent)
        // Finishing after starting login takes this screen off the back stack, so going back from
        // login does not return here.
        finishAfterTransition()
    }

    /**
     * Opens the login page directly when the launching intent has no extras,
     * otherwise lets the view model resolve the target page first.
     */
    @ExperimentalCoroutinesApi
    @FlowPreview
    private fun checkRedirect(loginAction: LoginAction) {
        val intent = this.intent
        // A null intent and an intent without extras both take the direct path, and the view model
        // is not consulted at all.
        if (intent?.extras == null) {
            launchLogin(
                loginAction = loginAction,
                redirectResult = null,
            )
        } else {
            // Nothing opens here; login is launched later, when the view model posts a value to
            // redirectResultAndAction, which onCreate observes.
            viewModel.getPageFromIntent(
                loginAction = loginAction,
                intent = intent
            )
        }
    }

    //region ClickListener
    inner class ClickListener(
        private val index: Int,
        private val context: FirstUseActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The index is fixed in onCreate: 0 is register, 1 is login and 2 is guest; any other
            // value does nothing.
            when (index) {
                0 -> {
                    context.analyticsLogger.logEvent(SplashLogin.RegisterButton)
                    context.checkRedirect(LoginAction.TO_REGISTER_CELLPHONE)
                }
                1 -> {
                    context.analyticsLogger.logEvent(SplashLogin.LoginButton)
                    context.checkRedirect(LoginAction.TO_LOGIN)
                }
                2 -> {
                    context.analyticsLogger.logEvent(SplashLogin.GuestButton)
                    // These values are stored on the shared injected Setting instance before the
                    // anonymous login activity starts; they are not passed in the intent.
                    with(setting) {
                        domainUrl = appConfig.apiConfig.serverUrl
                        appId = 43
                        appVersion = "1.4.3"
                        appVersionCode = 17
                        clientId = "YOUR_CLIENT_ID"
                    }
                    // The result is handled in onActivityResult under
                    // REQUEST_OPEN_ONLY_LIVE_ACTIVITY.
                    startActivityForResult(
                        Intent(context, AnonymousLoginActivity::class.java),
                        REQUEST_OPEN_ONLY_LIVE_ACTIVITY
                    )
                }
            }
        }
    }
    //endregion

    @ExperimentalCoroutinesApi
    @FlowPreview
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFirstUseBinding.inflate(
            layoutInflater
        )
        setContentView(
            binding.root
        )
        // Each button gets its own listener, and the index passed here picks the branch in
        // ClickListener.onClick.
        binding.appGuestRegisterTextView.setOnClickListener(ClickListener(0, this))
        binding.appGuestLoginTextView.setOnClickListener(ClickListener(1, this))
        binding.appGuestGuestLoginTextView.setOnClickListener(ClickListener(2, this))

        // Handle redirect result.
        viewModel.redirectResultAndAction.observe(
            this,
            Observer { redirectResultAndAction: RedirectResultAndAction? ->
                redirectResultAndAction?.let {
                    // A null value is skipped by the let; any non-null value opens login with the
                    // posted action and redirect result.
                    launchLogin(
                        loginAction = redirectResultAndAction.action,
                        redirectResult = redirectResultAndAction.redirectResult,
                    )
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes only reach the super call.
        when (requestCode) {
            REQUEST_OPEN_ONLY_LIVE_ACTIVITY -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // update runs before data is read, so the analytics user id comes from the
                        // profile just reloaded from local storage.
                        appPreferences.isFirstUse = false
                        memberProfileCache.update(MemberProfileCache.Update.FromLocal)
                        analyticsLogger.initUserId(memberProfileCache.data.memberPk.toString())
                        // Without appended redirect extras, the default page opens and this screen
                        // finishes. With them, redirectAfterLogin runs in a coroutine bound to
                        // this activity's lifecycle.
                        if (intentUseCase.hasAppendBundleExtra(intent).not()) {
                            pageHandler.simpleGoTo(this@FirstUseActivity)
                            finishAfterTransition()
                        } else {
                            // Go to deep-link page.
                            lifecycleScope.launch {
                                intentUseCase.redirectAfterLogin(this@FirstUseActivity)
                            }
                        }
                    }
                    else -> {
                        // Any result other than RESULT_OK, including a cancel, shows an error
                        // dialog and keeps the user on this screen so the buttons can be tried
                        // again.
                        AlertDialog.Builder(this).setMessage(R.string.app_guest_login_error)
                            .setPositiveButton(R.string.i_know, null).show()
                    }
                }
            }
        }
    }
}
