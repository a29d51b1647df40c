/*
 * Decides where the app goes at launch from the remote app config and the launch intent. The view
 * model's config, error and redirect streams all feed checkConfig or navigateNext, which pick a
 * status dialog, the Play Store, onboarding or the login screen. Intents that carry extras wait
 * for the view model's redirect result before navigating. Every path that leaves this screen calls
 * finishAfterTransition.
 */
package com.privovio.chipkstockholder.view.launch

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.model.intent.RedirectResult
import com.privovio.chipkstockholder.model.util.AppSharedPreferences
import com.privovio.chipkstockholder.view.firstuse.FirstUseActivity
import com.privovio.chipkstockholder.view.login.buildLoginIntent
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginAction
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.notify_library.util.NotificationClickCountUtil
import com.privovio.remoteconfig_library.model.config.AppConfig
import com.privovio.remoteconfig_library.model.config.AppStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

@ExperimentalCoroutinesApi
@FlowPreview
class LaunchActivity : AppCompatActivity() {

    private val launchViewModel: LaunchViewModel by viewModel()

    private val appSharedPreferences: AppSharedPreferences by inject()

    private val loginPreferenceManager: LoginLibrarySharedPreferenceManager by inject()

    private fun checkConfig(appConfig: AppConfig) {
        // The notification extra is handled before the status dispatch, so it runs for every app
        // status, including maintenance and forced update.
        intent?.apply {
            NotificationClickCountUtil.dealSnExtraValue(
                this@LaunchActivity,
                appConfig.apiConfig.serverUrl,
                this
            )
        }
        when (val appStatus = appConfig.appStatus) {
            is AppStatus.IsUnderReview, is AppStatus.CanUse -> {
                val launchIntent = intent
                // With no extras there is nothing to resolve, so navigation happens at once;
                // otherwise it waits for the redirect observer set up in onCreate.
                if (launchIntent?.extras == null) {
                    navigateNext(null)
                } else {
                    launchViewModel.getPageFromIntent(launchIntent)
                }
            }
            is AppStatus.IsInMaintain -> {
                // In maintenance the activity stays open with no navigation. A blank announcement
                // shows nothing at all.
                if (appStatus.announcement.isNotBlank()) {
                    AlertDialog.Builder(this)
                        .setMessage(appStatus.announcement)
                        .setPositiveButton(R.string.app_dialog_confirm) { _, _ ->
                            // Only dismisses the dialog
                        }
                        .show()
                }
            }
            is AppStatus.NeedUpdate -> {
                // A forced update never reaches navigateNext. The non-cancelable dialog only
                // leaves through the store.
                if (appStatus.announcement.isBlank()) {
                    openPlayStore()
                } else {
                    AlertDialog.Builder(this)
                        .setMessage(appStatus.announcement)
                        .setCancelable(false)
                        .setPositiveButton(R.string.app_dialog_confirm) { _, _ ->
                            openPlayStore()
                        }
                        .show()
                }
            }
            is AppStatus.SuggestUpdate -> {
                showAnnouncement(appStatus.announcement)
            }
        }
    }

    private fun openPlayStore() {
        val appUri =
            Uri.parse(getString(R.string.app_play_store_url_format, "com.privovio.chipkstockholder"))
        startActivity(Intent(Intent.ACTION_VIEW, appUri))
        // Finishing here means pressing back from the store does not return to this screen.
        finishAfterTransition()
    }

    private fun navigateNext(redirectResult: RedirectResult?) {
        // Onboarding needs all three conditions. For example, token "{}" with isFirstUse false
        // falls through to AUTO_LOGIN, because "{}" is not an empty string.
        if (loginPreferenceManager.identityToken == "{}" && appSharedPreferences.isFirstUse && loginPreferenceManager.isFirstUseApp) {
            val intent = Intent(this, FirstUseActivity::class.java)
            redirectResult?.apply {
                launchViewModel.appendRedirectBundleExtra(intent, this)
            }
            startActivity(intent)
        } else {
            // Empty token with no saved account gives DEFAULT, with an account gives TO_LOGIN, and
            // any non-empty token gives AUTO_LOGIN.
            val loginAction = if (loginPreferenceManager.identityToken.isEmpty()) {
                if (loginPreferenceManager.userAccount.isBlank()) {
                    LoginAction.DEFAULT
                } else {
                    LoginAction.TO_LOGIN
                }
            } else {
                LoginAction.AUTO_LOGIN
            }
            val intent = buildLoginIntent(
                this,
                loginPreferenceManager,
                appSharedPreferences,
                loginAction
            )
            // The redirect is attached to whichever intent is built, so the target page survives
            // both onboarding and login.
            redirectResult?.apply {
                launchViewModel.appendRedirectBundleExtra(intent, this)
            }
            startActivity(intent)
        }
        finishAfterTransition()
    }

    /**
     * A blank announcement skips the dialog. The activity can only leave through the button, and
     * either way the redirect is dropped by passing null.
     */
    private fun showAnnouncement(content: String) {
        if (content.isBlank()) {
            navigateNext(null)
            return
        }
        AlertDialog.Builder(this)
            .setMessage(content)
            .setCancelable(false)
            .setPositiveButton(R.string.app_dialog_i_know_it) { _, _ ->
                navigateNext(null)
            }
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_launch)
        launchViewModel.getAppConfig().observe(this, Observer { appConfig ->
            checkConfig(appConfig)
        })
        // On a fetch failure the status check still runs against whatever appConfig remoteConfig
        // exposes, so launch is not blocked by the error.
        launchViewModel.getError().observe(this, Observer {
            checkConfig(launchViewModel.remoteConfig.appConfig)
        })
        launchViewModel.getRedirectResult().observe(this, Observer {
            when (it) {
                // Both Nothing and ToPage pass the result along so it can be appended to the next
                // intent. Announcement navigates without one after its dialog.
                RedirectResult.Nothing -> navigateNext(it)
                is RedirectResult.ToPage -> navigateNext(it)
                is RedirectResult.Announcement -> {
                    showAnnouncement(it.content)
                }
            }
        })
        // NonCancellable keeps this work running even if lifecycleScope is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch(NonCancellable + Dispatchers.IO) {
            prepareLaunch(this@LaunchActivity)
        }
    }
}
