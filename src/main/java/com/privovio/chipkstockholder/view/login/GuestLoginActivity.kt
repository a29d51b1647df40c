/*
 * Runs an anonymous guest sign-in as soon as the screen is created. Firebase anonymous auth
 * supplies a user and an ID token, which are handed to the login library's LoginModule for the
 * backend anonymous login. startGuestLogin drives the flow on the lifecycle scope behind a loading
 * overlay. loginAsGuest resolves the providers from Koin, builds the module and suspends until a
 * login callback completes a deferred. Any failure along the way ends in a dialog that closes the
 * activity when dismissed.
 */
package com.privovio.chipkstockholder.view.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.chipkstockholder.databinding.ActivityGuestLoginBinding
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.loginlibrary.module.LoginModule
import com.privovio.loginlibrary.module.callback.OnLoginFlowResult
import com.privovio.loginlibrary.module.provider.rule.AddAaidProvider
import com.privovio.loginlibrary.module.provider.rule.AddMemberTokenProvider
import com.privovio.loginlibrary.module.provider.rule.AuthProvider
import com.privovio.loginlibrary.module.provider.rule.AutoLoginProvider
import com.privovio.loginlibrary.module.provider.rule.FaceBookLoginProvider
import com.privovio.loginlibrary.module.provider.rule.LoginProvider
import com.privovio.loginlibrary.module.provider.rule.MemberProfileProvider
import com.privovio.loginlibrary.module.variable.loginlibraryenum.ApiAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.EventCode
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginType
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import org.koin.android.ext.android.getKoinScope

/**
 * 訪客登入畫面
 */
class GuestLoginActivity : AppCompatActivity() {
    companion object {
        /**
         * Builds a plain explicit intent with no extras; the login starts on its own once the
         * activity is created.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, GuestLoginActivity::class.java)
        }
    }
    private lateinit var binding: ActivityGuestLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGuestLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The login is launched from onCreate, so it runs again whenever the activity is
        // recreated.
        startGuestLogin()
    }

    private fun startGuestLogin() {
        lifecycleScope.launch {
            binding.loadingInclude.root.visibility = View.VISIBLE
            // runCatching turns any exception from the sign-in into null, so a failed sign-in
            // leads to the failure dialog instead of a crash.
            val signInAnonymouslyResult = runCatching {
                withContext(Dispatchers.IO) {
                    val firebaseAuth = FirebaseAuth.getInstance()
                    firebaseAuth.signInAnonymously().await()
                }
            }.getOrNull()
            val firebaseUser = signInAnonymouslyResult?.user
            val token = runCatching {
                withContext(Dispatchers.IO) {
                    // Passing false lets Firebase return its cached token while it is still valid
                    // instead of forcing a refresh. A null user short-circuits the chain to a null
                    // token.
                    firebaseUser?.getIdToken(false)?.await()?.token
                }
            }.getOrNull()
            // Both values are required; if either is missing, the attempt counts as failed and the
            // backend is never contacted.
            val guestLoginSuccess = if (firebaseUser != null && token != null) {
                loginAsGuest(firebaseUser,token)
            } else {
                false
            }
            if (!guestLoginSuccess) {
                showGuestLoginFailDialog()
            }
            // The overlay is hidden on both paths, after the failure dialog (if any) has been
            // shown.
            binding.loadingInclude.root.visibility = View.GONE
        }
    }
    private suspend fun loginAsGuest(firebaseUser: FirebaseUser, token: String): Boolean {
        return withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Boolean>()
            // Stores the Firebase uid in the login library's preferences before the backend login
            // runs.
            LoginLibrarySharedPreferenceManager.getInstance(this@GuestLoginActivity)
                .setShowUid(firebaseUser.uid)
            val appPreferences: AppPreferences = getKoinScope().get()
            val globalBackend2Manager: GlobalBackend2Manager = getKoinScope().get()
            // The backend domain is set from app preferences before LoginModule is built, so its
            // calls use that server.
            globalBackend2Manager.setGlobalDomainUrl(appPreferences.chipKServerTemplate)
            val addAaidProvider: AddAaidProvider = getKoinScope().get()
            val addMemberTokenProvider: AddMemberTokenProvider = getKoinScope().get()
            val loginProvider: LoginProvider = getKoinScope().get()
            val autoLoginProvider: AutoLoginProvider = getKoinScope().get()
            val faceBookLoginProvider = object : FaceBookLoginProvider {
                override fun fbLogin(
                    onSuccess: () -> Unit,
                    onFailure: (Boolean, EventCode, ApiAction) -> Unit
                ) {
                }
            }
            val memberProfileProvider: MemberProfileProvider = getKoinScope().get()
            val authProvider: AuthProvider = getKoinScope().get()
            // Only onLoginSuccess and onLoginError complete the deferred, with true and false. The
            // member-info callbacks do nothing, so the await below resumes only after success or
            // an error is reported. A second complete call does not change the result, so the
            // first outcome wins.
            val lineLoginFlowResult: OnLoginFlowResult = object : OnLoginFlowResult {
                override fun onLoginSuccess(loginType: LoginType) {
                    deferred.complete(true)
                }

                override fun onLoginError(
                    loginType: LoginType,
                    eventCode: EventCode,
                    apiAction: ApiAction
                ) {
                    deferred.complete(false)
                }

                override fun onErrorForMemberInfo(
                    loginType: LoginType,
                    eventCode: EventCode,
                    apiAction: ApiAction,
                ) {
                }

                override fun onReadyForMemberInfo(loginType: LoginType) {
                }
            }
            LoginModule(
                context = this@GuestLoginActivity,
                addAaidProvider = addAaidProvider,
                addMemberTokenProvider = addMemberTokenProvider,
                loginProvider = loginProvider,
                autoLoginProvider = autoLoginProvider,
                fbLoginProvider = faceBookLoginProvider,
                memberProfileProvider = memberProfileProvider,
                authProvider = authProvider,
                globalBackend2Manager = globalBackend2Manager,
                onLoginFlowResult = lineLoginFlowResult
            ).apply {
                // The success handler is attached in apply, before anonymousLogin is called, so it
                // is in place when the login succeeds.
                setIDealLoginSuccess(ChipKStockHolderDealLoginSuccess())
            }.anonymousLogin(token)
            // Suspends until a callback completes the deferred; that Boolean becomes the return
            // value of loginAsGuest.
            deferred.await()
        }
    }

    private fun showGuestLoginFailDialog() {
        // If the activity is already finishing, no dialog is shown.
        if (!isFinishing) {
            AlertDialog.Builder(this)
                .setTitle("訪客登入失敗")
                .setMessage("請稍候再次嘗試")
                .setPositiveButton("確定", null)
                .setOnDismissListener { finish() }
                .show()
        }
    }
}
