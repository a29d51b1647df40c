/*
 * Drives every login kind through one shared pipeline: a provider request, stored login details,
 * then device and push token registration, the member profile and the authorizations, with
 * requests on the IO dispatcher and results reported on the main thread. The public login methods
 * only choose a type, an action and the request; runLogin does the rest. Callbacks reach
 * onLoginFlowResult in order, login success then member-info readiness, or an error at the failing
 * step, and finally the optional IDealLoginSuccess. logout undoes the stored state, and
 * eventCodeOf turns failures into the event codes these callbacks carry.
 */
package com.privovio.loginlibrary.module

import android.content.Context
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.base.model.exception.UnauthorizedException
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.loginlibrary.module.callback.IDealLoginSuccess
import com.privovio.loginlibrary.module.callback.OnLoginFlowResult
import com.privovio.loginlibrary.module.manager.LoginCoroutineManager
import com.privovio.loginlibrary.module.manager.RegisterManager
import com.privovio.loginlibrary.module.manager.VerifyManager
import com.privovio.loginlibrary.module.provider.rule.AddAaidProvider
import com.privovio.loginlibrary.module.provider.rule.AddMemberTokenProvider
import com.privovio.loginlibrary.module.provider.rule.AuthProvider
import com.privovio.loginlibrary.module.provider.rule.AutoLoginProvider
import com.privovio.loginlibrary.module.provider.rule.FaceBookLoginProvider
import com.privovio.loginlibrary.module.provider.rule.LoginProvider
import com.privovio.loginlibrary.module.provider.rule.MemberProfileProvider
import com.privovio.loginlibrary.module.response.LoginResponse
import com.privovio.loginlibrary.module.variable.LoginResultInfo
import com.privovio.loginlibrary.module.variable.loginlibraryenum.ApiAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.EventCode
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginType
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.loginlibrary.util.MemberProfileCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.IOException

/**
 * Runs the logins: the login request, then the member information (device and push tokens,
 * profile, authorizations), reporting each step to [onLoginFlowResult]; when all is done the
 * [IDealLoginSuccess] set with [setIDealLoginSuccess] gets the result. Callbacks run on the main
 * thread.
 */
class LoginModule(
    private val context: Context,
    private val addAaidProvider: AddAaidProvider,
    private val addMemberTokenProvider: AddMemberTokenProvider,
    private val loginProvider: LoginProvider,
    private val autoLoginProvider: AutoLoginProvider,
    private val fbLoginProvider: FaceBookLoginProvider,
    private val memberProfileProvider: MemberProfileProvider,
    private val authProvider: AuthProvider,
    private val globalBackend2Manager: GlobalBackend2Manager,
    private val onLoginFlowResult: OnLoginFlowResult
) : KoinComponent {

    /**
     * The Main dispatcher makes every callback run on the main thread; SupervisorJob keeps one
     * failed login coroutine from cancelling others on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Optional; when null, a finished login stops after onReadyForMemberInfo.
     */
    private var iDealLoginSuccess: IDealLoginSuccess? = null

    /**
     * Looked up on every access rather than kept, each time through getInstance with the stored
     * context.
     */
    private val preferences: LoginLibrarySharedPreferenceManager
        get() = LoginLibrarySharedPreferenceManager.getInstance(context)

    /**
     * Built on first access, then reused by this module.
     */
    val verifyManager: VerifyManager by lazy { VerifyManager() }

    /**
     * Its dependency is resolved from Koin on first access, so Koin must be started before then.
     */
    val registerManager: RegisterManager by lazy { RegisterManager(get()) }

    private val coroutineManager: LoginCoroutineManager by lazy {
        LoginCoroutineManager(globalBackend2Manager)
    }

    /** Whether a member may register with a cellphone number. */
    private var allowCellphoneNumberRegistry = true

    /**
     * Passing null turns off the final handoff for later logins.
     */
    fun setIDealLoginSuccess(dealLoginSuccess: IDealLoginSuccess?) {
        iDealLoginSuccess = dealLoginSuccess
    }

    fun getLoginCoroutineManager(): LoginCoroutineManager = coroutineManager

    /**
     * Kept in memory only; starts true for each new module.
     */
    fun getAllowCellphoneNumberRegistry(): Boolean = allowCellphoneNumberRegistry

    fun setAllowCellphoneNumberRegistry(allow: Boolean) {
        allowCellphoneNumberRegistry = allow
    }

    /** Guest login with the ID token of an anonymous sign-in. */
    fun anonymousLogin(firebaseToken: String) {
        // A guest login shows no account and stores no credentials.
        runLogin(LoginType.GUEST, ApiAction.ANONYMOUS_LOGIN, showAccount = "") {
            loginProvider.anonymousLogin(firebaseToken)
        }
    }

    /** Login with a registered cellphone and its password. */
    fun cellphoneLogin(cellphone: String, password: String) {
        // The cellphone serves as both shown and stored account, stored with its password.
        runLogin(LoginType.CELLPHONE, ApiAction.CELLPHONE_LOGIN, showAccount = cellphone,
            account = cellphone, password = password) {
            loginProvider.cellphoneLogin(cellphone, password)
        }
    }

    /** Login with an account (e-mail) and its password. */
    fun login(account: String, password: String) {
        runLogin(LoginType.ACCOUNT, ApiAction.LOGIN, showAccount = account,
            account = account, password = password) {
            loginProvider.login(account, password)
        }
    }

    /** Logs in again with the stored login. */
    fun autoLogin() {
        // Reuses the last successful login's type, or AUTO_LOGIN when none was stored (DEFAULT);
        // e.g. after a cellphone login, an auto login reports CELLPHONE.
        val type = preferences.latestLoginType.takeIf { it != LoginType.DEFAULT } ?: LoginType.AUTO_LOGIN
        // No credentials are passed, so the stored account and password stay as they were.
        runLogin(type, ApiAction.LOGIN, showAccount = preferences.showAccount) {
            autoLoginProvider.autoLogin()
        }
    }

    /** Facebook login: the app's provider signs in to Facebook, then its token logs in here. */
    fun fbLogin() {
        fbLoginProvider.fbLogin(
            onSuccess = {
                val token = com.facebook.AccessToken.getCurrentAccessToken()?.token
                if (token.isNullOrEmpty()) {
                    // A success without a usable Facebook token is reported as unsupported, and no
                    // server request is made.
                    onLoginFlowResult.onLoginError(LoginType.FACEBOOK, EventCode.FACEBOOK_UNSUPPORTED, ApiAction.FACEBOOK_LOGIN)
                } else {
                    runLogin(LoginType.FACEBOOK, ApiAction.FACEBOOK_LOGIN, showAccount = "") {
                        loginProvider.fbLogin(token)
                    }
                }
            },
            onFailure = { _, eventCode, apiAction ->
                onLoginFlowResult.onLoginError(LoginType.FACEBOOK, eventCode, apiAction)
            }
        )
    }

    /** Forgets the current login: tokens, profile and login type. */
    fun logout() {
        // Tokens go first, then the stored login; only the cache step is wrapped, so logout still
        // finishes if the cache cannot be resolved or fails to clear.
        globalBackend2Manager.clearToken()
        preferences.clearLogin()
        runCatching { get<MemberProfileCache>().clear() }
    }

    private fun runLogin(
        type: LoginType,
        apiAction: ApiAction,
        showAccount: String,
        account: String? = null,
        password: String? = null,
        request: suspend () -> Result<LoginResponse>
    ) {
        // Each call launches its own coroutine, so overlapping logins run side by side and each
        // writes the preferences.
        scope.launch {
            // The request runs off the main thread; its Result carries any failure instead of
            // throwing.
            val login = withContext(Dispatchers.IO) { request() }
            val loginError = login.exceptionOrNull()
            if (loginError != null) {
                // A failed login request ends here: nothing is stored and no member info is
                // fetched.
                onLoginFlowResult.onLoginError(type, eventCodeOf(loginError), apiAction)
                return@launch
            }
            // Stored before onLoginSuccess, so listeners already read the new login type and shown
            // account.
            preferences.nowLoginType = type
            preferences.latestLoginType = type
            preferences.showAccount = showAccount
            // Only account and cellphone logins pass both, so other kinds leave earlier stored
            // credentials untouched.
            if (account != null && password != null) {
                preferences.userAccount = account
                preferences.userPassword = password
            }
            onLoginFlowResult.onLoginSuccess(type)

            // Yields a Triple of (info, error, action): the info on success, or null with the
            // first failing step's error and its action.
            val memberInfo = withContext(Dispatchers.IO) {
                // Device and push token registration are best effort: a failure does not stop the login.
                addAaidProvider.addAaid()
                addMemberTokenProvider.addMemberToken()
                // When the profile fails, authorization is never requested.
                val profile = memberProfileProvider.getMemberProfile().getOrElse {
                    return@withContext Triple(null, it, ApiAction.MEMBER_PROFILE)
                }
                val auth = authProvider.getAuthorization().getOrElse {
                    return@withContext Triple(null, it, ApiAction.AUTH)
                }
                // The login's own action; this path never reads it, since info is non-null.
                Triple(LoginResultInfo(type, profile, auth), null, apiAction)
            }
            val info = memberInfo.first
            if (info == null) {
                // second is set on both failure paths, so it is non-null whenever first is null.
                onLoginFlowResult.onErrorForMemberInfo(type, eventCodeOf(memberInfo.second!!), memberInfo.third)
                return@launch
            }
            // Only resolving the cache is guarded; save runs outside runCatching.
            runCatching { get<MemberProfileCache>() }.getOrNull()?.save(info.memberProfileData)
            onLoginFlowResult.onReadyForMemberInfo(type)
            // The last step, after the ready callback, with the full result.
            iDealLoginSuccess?.dealLoginSuccess(context, info)
        }
    }

    /**
     * Branches are checked in order and the first match wins; any failure that is not an
     * IOException and matches no earlier branch becomes SERVER_ERROR, while e.g. a
     * SocketTimeoutException, being an IOException, gives NETWORK_ERROR.
     */
    companion object {
        /** The event shown for a failed request. */
        @JvmStatic
        fun eventCodeOf(error: Throwable): EventCode = when (error) {
            // a sign-in the server refuses (HTTP 401) is a wrong account or password
            is UnauthorizedException -> EventCode.ACCOUNT_OR_PASSWORD_WRONG
            is ServerException -> EventCode.SERVER_ERROR
            is IOException -> EventCode.NETWORK_ERROR
            else -> EventCode.SERVER_ERROR
        }
    }
}
