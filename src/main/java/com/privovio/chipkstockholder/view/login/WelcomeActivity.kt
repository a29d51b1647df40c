/*
 * Acts as the launch screen: it loads remote app config, checks the app status, and sends the user
 * to the login library, the welcome layout, MainActivity or the store page. onCreate registers
 * three observers on WelcomeViewModel and then starts the push-token step, which ends by calling
 * fetchAndActivate; that call is what leads to appConfig or error, and both feed checkConfig.
 * checkConfig shows an announcement or a dialog, and closing the announcement either routes to
 * login directly or asks the view model to read the intent, whose redirectResult then routes.
 * Login library and guest login are both started for result under one request code, and
 * onActivityResult either opens MainActivity or retries auto login. The hasStartLogin flag keeps a
 * second login launch from starting until a result comes back.
 */
package com.privovio.chipkstockholder.view.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.ActivityWelcomeBinding
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.model.intent.RedirectResult
import com.privovio.chipkstockholder.service.NotificationLogParameter
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.chipkstockholder.view.main.MainActivity
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginAction
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.loginlibrary.util.MemberProfileCache
import com.privovio.loginlibrary.view.base.LoginLibraryMainActivity
import com.privovio.notify_library.worker.PushNotificationLogWorkerFactory
import com.privovio.remoteconfig_library.model.config.AppConfig
import com.privovio.remoteconfig_library.model.config.AppStatus
import com.google.firebase.installations.FirebaseInstallations
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class WelcomeActivity : AppCompatActivity() {

    /**
     * Set before the login library is launched and cleared in onActivityResult, so repeated taps
     * or callbacks cannot stack two login screens.
     */
    private var hasStartLogin = false

    /**
     * Gates both the first-use branch of goToLoginByCustomAction and the auto-login retry after a
     * failed login; it starts false.
     */
    private var isFirstOpen = false
    private val appPreferences: AppPreferences by inject()
    private val memberProfileCache: MemberProfileCache by inject()

    private val backend2Manager: GlobalBackend2Manager by inject()

    /**
     * Supplies appConfig, error and redirectResult; its fetchAndActivate call is what starts the
     * routing chain.
     */
    private val viewModel: WelcomeViewModel by viewModel()
    private val loginSharedPreferences: LoginLibrarySharedPreferenceManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.appConfig.observe(this) { appConfig ->
            checkConfig(appConfig)
        }

        // On a config error, falls back to whatever AppConfig remoteConfig currently holds, so
        // routing still goes ahead instead of stopping on this screen.
        viewModel.error.observe(this) {
            checkConfig(viewModel.remoteConfig.appConfig)
        }

        // Nothing and ToPage both end in the login route, with a ToPage result attached to the
        // outgoing intent; an Announcement shows its text first and runs the redirect check again
        // once it is closed.
        viewModel.redirectResult.observe(this) {
            if (it == RedirectResult.Nothing || it is RedirectResult.ToPage) {
                goToLoginByCustomAction(it)
            } else if (it is RedirectResult.Announcement) {
                showAnnouncement(it.content)
            }
        }


        // Called after the observers are registered, so a value posted by fetchAndActivate has a
        // listener.
        getAndSaveFirebasePushToken()
    }

    companion object {
        /**
         * Shared by the login library and guest login launches, so both results reach the same
         * branch of onActivityResult.
         */
        private const val REQUEST_CODE_LOGIN = 7522
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_LOGIN -> {
                // Cleared first so the startLoginLibrary retry further down is not blocked by its
                // own guard.
                hasStartLogin = false
                lifecycleScope.launch(Dispatchers.IO) {
                    // Reloads the cached profile from local data on a background thread; it is not
                    // awaited, so MainActivity may start before it finishes.
                    memberProfileCache.update(MemberProfileCache.Update.FromLocal)
                }
                if (resultCode == RESULT_OK) {
                    startMainPageActivity(intent)
                } else {
                    // On a cancelled or failed login, auto login is retried only while isFirstOpen
                    // is false; otherwise the user stays on this screen.
                    if (!isFirstOpen){
                        startLoginLibrary(LoginAction.AUTO_LOGIN)
                    }
                }
            }
        }
    }

    /**
     * Only reached when no member is stored (memberPk is 0 or the account is empty); otherwise
     * this activity sets no layout of its own while it routes.
     */
    private fun initWelcomeLayout(){
        val binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both buttons go through startLoginLibrary, so a second tap while login is open is
        // dropped by hasStartLogin.
        binding.registerMaterialBtn.setOnClickListener {
            startLoginLibrary(LoginAction.TO_REGISTER_CELLPHONE, isFromClickSplash = true)
        }

        binding.loginMaterialBtn.setOnClickListener {
            startLoginLibrary(LoginAction.TO_LOGIN, isFromClickSplash = true)
        }

        binding.guestLoginTextView.apply {
            val text = "\u8a2a\u5ba2\u5feb\u901f\u9ad4\u9a57"
            applyUnderline(this, text)
        }

        // Guest login does not check hasStartLogin but reports back under the same request code,
        // so its success also leads to MainActivity.
        binding.guestLoginTextView.setOnClickListener {
            startActivityForResult(GuestLoginActivity.createIntent(this@WelcomeActivity), REQUEST_CODE_LOGIN)
        }
    }


    private fun startLoginLibrary(
        loginAction: LoginAction,
        isFromClickSplash: Boolean = false
    ) {
        // Early return is the guard that onActivityResult releases.
        if (hasStartLogin) return
        hasStartLogin = true

        val loginLibrarySharedPreferenceManager = LoginLibrarySharedPreferenceManager.getInstance(this)

        // The backport block hands the login library the stored account and password and the
        // member guid from the identity token, along with the four style settings and the success
        // callback.
        val intent = LoginLibraryMainActivity.IntentBuilder(
            context = this,
            backportSupport = LoginLibraryMainActivity.IntentBuilder.BackportSupport(
                appId = 43,
                apiDomain = appPreferences.chipKServerTemplate,
                userGuid = backend2Manager.identityToken.memberGuid,
                loginLibraryAccount = loginLibrarySharedPreferenceManager.userAccount,
                loginLibraryPassword = loginLibrarySharedPreferenceManager.userPassword,
                fbaId = ""
            ),
            callback = ChipKStockHolderDealLoginSuccess()
        )
            .setLoginAction(loginAction)
            .setLoginStyleSetting(getLoginStyleSetting())
            .setForgotPasswordStyleSetting(getForgotStyleSetting())
            .setRegisterStyleSetting(getRegisterStyleSetting())
            .setVerifyCodeStyleSetting(getVerifyCodeStyleSetting())
            .build()
        startActivityForResult(intent, REQUEST_CODE_LOGIN)
    }

    private fun startMainPageActivity(redirectIntent: Intent?) {
        // Runs on the main thread through lifecycleScope; finish removes the splash so back does
        // not return to it.
        lifecycleScope.launch {
            val intent = MainActivity.createIntent(this@WelcomeActivity, Page.PickStock.LongType.One)
            startActivity(intent)
            finish()
        }
    }

    private fun applyUnderline(textView: TextView, str: String) {
        val spannableStrBuilder = SpannableStringBuilder(str).apply {
            // The underline spans the whole string, from index 0 to its length.
            setSpan(UnderlineSpan(), 0, str.length, 0)
        }
        textView.text = spannableStrBuilder
    }


    private fun getAndSaveFirebasePushToken() {
        // NonCancellable keeps the token step and fetchAndActivate running even if the activity
        // scope is cancelled first, for example when the activity finishes.
        lifecycleScope.launch(NonCancellable + Dispatchers.IO) {
            val token = appPreferences.pushToken
            // A stored non-blank token skips the network call, so the fetch happens only until one
            // token has been saved.
            if (token.isBlank()) {
                try {
                    // getToken(true) forces a fresh installation token; a null token becomes an
                    // empty string and is not stored.
                    FirebaseInstallations.getInstance()
                        .getToken(true)
                        .await()
                        .token
                        .orEmpty()
                        .apply {
                            if (this.isNotBlank()) {
                                appPreferences.pushToken = this
                            }
                        }
                } catch (e: Exception) {
                    // Left blank so the next launch tries again.
                }
            }
            // Runs after the token step either way, including when the token fetch throws.
            viewModel.fetchAndActivate()
        }
    }

    private fun checkConfig(appConfig: AppConfig) {
        // Counts a notification click only when the launch intent carries the notification extra
        // (IntentUseCase puts it in the redirect bundle); a missing createTime is sent as 0.
        intent?.let { intent ->
            val notificationLogParameter = intent.getBundleExtra("app_redirect_bundle")?.getParcelable<NotificationLogParameter>(
                "notification_information_bundle"
            )

            notificationLogParameter?.apply {
                PushNotificationLogWorkerFactory.enqueueClickedCount(
                    context = this@WelcomeActivity,
                    sn = sn,
                    title = title,
                    content = message,
                    analyticsLabels = analyticsLabels ?: emptyList(),
                    createTime = createTime ?: 0L
                )
            }
        }

        // CanUse, IsUnderReview and SuggestUpdate all go on normally; maintenance shows a plain
        // dialog whose button does nothing further; NeedUpdate blocks with a dialog that can't be
        // cancelled and leads to the store.
        when (appConfig.appStatus) {
            is AppStatus.CanUse, is AppStatus.IsUnderReview, is AppStatus.SuggestUpdate -> {
                showAnnouncement(appConfig.appStatus.announcement)

                // The welcome layout appears behind the announcement when no member is stored,
                // using the same test as handleAvailable.
                if (appPreferences.memberPk == 0 || appPreferences.userAccount.isEmpty()) {
                    initWelcomeLayout()
                }

            }
            is AppStatus.IsInMaintain -> {
                showDialog(appConfig.appStatus.announcement)
            }
            is AppStatus.NeedUpdate -> {
                showNeedUpdateDialog(appConfig.appStatus.announcement)
            }
        }
    }

    private fun showAnnouncement(message: String) {
        // With no intent, or an intent without extras, routing goes straight to login; otherwise
        // the view model parses the extras and answers through redirectResult.
        val checkRedirect = {
            intent?.let { myIntent ->
                if (myIntent.extras == null) {
                    goToLoginByCustomAction()
                } else {
                    viewModel.getPageFromIntent(myIntent)
                }
            } ?: goToLoginByCustomAction()
        }

        // A blank announcement skips the dialog; a non-blank one can't be cancelled, so its button
        // is the only way on to the redirect check.
        if (message.isBlank()) {
            checkRedirect()
        } else {
            AlertDialog.Builder(this@WelcomeActivity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("我知道了") { _, _ -> checkRedirect() }
                .show()
        }
    }

    private fun goToLoginByCustomAction(redirectResult: RedirectResult? = null) {
        // First-use path needs all three: no identity token, isFirstOpen set, and first use
        // reported by the login library; redirect data then goes onto this activity's own intent
        // and handleAvailable decides.
        if (backend2Manager.identityToken.isEmpty() && isFirstOpen && loginSharedPreferences.isFirstUseApp()) {
            redirectResult?.apply {
                viewModel.appendRedirectBundleExtra(intent, this)
            }
            handleAvailable()
        } else {
            // Example: no token and a blank stored account gives DEFAULT, no token with a stored
            // account gives TO_LOGIN, and any token gives AUTO_LOGIN.
            var loginAction = if (backend2Manager.identityToken.isEmpty()) {
                if (loginSharedPreferences.userAccount.isBlank()) {
                    LoginAction.DEFAULT
                } else {
                    LoginAction.TO_LOGIN
                }
            } else {
                LoginAction.AUTO_LOGIN
            }

            val intent = buildLoginIntent(
                this@WelcomeActivity,
                loginSharedPreferences,
                appPreferences,
                loginAction
            )
            redirectResult?.apply {
                viewModel.appendRedirectBundleExtra(intent, this)
            }
            startActivity(intent)
        }
        // Runs after either branch.
        finishAfterTransition()
    }



    private fun handleAvailable() {
        if (appPreferences.memberPk == 0 || appPreferences.userAccount.isEmpty()) {
            initWelcomeLayout()
        }else{
            // A stored member with a non-empty account skips the welcome buttons and goes straight
            // to auto login.
            startLoginLibrary(LoginAction.AUTO_LOGIN)
        }
    }

    private fun showDialog(message: String) {
        // A blank maintenance message shows nothing and starts no route, so the user stays on this
        // screen.
        if (message.isBlank()) return

        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.app_dialog_confirm) { _, _ ->

            }
            .show()
    }

    private fun showNeedUpdateDialog(message: String) {
        // A blank message opens the store at once instead of showing an empty dialog.
        if (message.isBlank()) {
            goToGooglePlayUpdate()
        } else {
            AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.app_dialog_confirm) { _, _ -> goToGooglePlayUpdate() }
                .show()
        }
    }

    private fun goToGooglePlayUpdate() {
        // The store address comes from a string resource format filled with the package name; the
        // activity then finishes.
        startActivity(Intent(Intent.ACTION_VIEW,
            Uri.parse(getString(R.string.app_play_store_url_format, "com.privovio.chipkstockholder"))))

        finishAfterTransition()
    }

    /**
     * Tries the market scheme first, then the web store address, and calls error only when neither
     * resolves to an activity.
     */
    private fun Context.openPlayStore(applicationId: String, error: (() -> Unit)? = null) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=$applicationId")

        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            intent.data =
                Uri.parse("https://play.google.com/store/apps/details?id=$applicationId")
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                error?.invoke()
            }
        }
    }
}
