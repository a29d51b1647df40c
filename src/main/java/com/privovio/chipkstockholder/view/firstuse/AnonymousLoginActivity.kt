/*
 * Signs the user in to Firebase anonymously when the activity is created, then passes the
 * resulting ID token to a LoginModule through SignInCompleteListener. The activity itself acts as
 * the module's service manager, Facebook provider and result callback. It reports the outcome to
 * its caller through setResult: RESULT_OK once member info is ready, or RESULT_CANCELED on a login
 * or member-info error. It finishes in every one of these cases.
 */
package com.privovio.chipkstockholder.view.firstuse

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.privovio.loginlibrary.module.LoginModule
import com.privovio.loginlibrary.module.callback.OnLoginFlowResult
import com.privovio.loginlibrary.module.provider.rule.FaceBookLoginProvider
import com.privovio.loginlibrary.module.service.base.GetServiceContract
import com.privovio.loginlibrary.module.service.base.ServiceManager
import com.privovio.loginlibrary.module.variable.loginlibraryenum.ApiAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.EventCode
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginType
import com.google.firebase.auth.FirebaseAuth

class AnonymousLoginActivity : AppCompatActivity(),
    ServiceManager,
    FaceBookLoginProvider,
    OnLoginFlowResult {

    /**
     * Duplicates are not filtered, so a service added twice is also cancelled twice.
     */
    override fun addService(service: GetServiceContract<*, *>) {
        serviceCollection.add(service)
    }

    override fun cancelServices() {
        // Cancels every registered service but leaves each one in the list.
        serviceCollection.forEach { it.cancelService() }
    }

    // Holds the services registered through addService
    override val serviceCollection: MutableList<GetServiceContract<*, *>> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The module is built before sign-in starts so the completion listener can call
        // anonymousLogin on it. AppEmptyLogin makes a successful login do nothing extra.
        val module = LoginModule(
            context = this@AnonymousLoginActivity, // 帶入 context，也就是當前的 Activity
            serviceManager = this@AnonymousLoginActivity,
            faceBookLoginProvider = this@AnonymousLoginActivity,
            onLoginFlowResult = this@AnonymousLoginActivity // 使用 interface 取得登入回調事件
        ).apply {
            /**
             * 表示設定登入成功之後要做的事情，使用 [IDealLoginSuccess]
             */
            setIDealLoginSuccess(AppEmptyLogin())
        }

        val auth = FirebaseAuth.getInstance()
        // Sign-in runs asynchronously. Its completion starts the token fetch, which then drives
        // the module callbacks below.
        auth.signInAnonymously().addOnCompleteListener(SignInCompleteListener(auth, module))
    }

    /**
     * 當有錯誤發生時會執行此 function
     * @param type [LoginType] 登入類型
     * @param code [EventCode] 錯誤的代碼
     * @param apiAction [ApiAction] 發生錯誤的 API 動作
     */
    override fun onErrorForMemberInfo(
            type: LoginType, code: EventCode, apiAction: ApiAction
    ) {
        // A member-info failure is reported to the caller as a cancellation.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onReadyForMemberInfo(type: LoginType) {
        // Success is reported here, when member info is ready, rather than in onLoginSuccess.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Does nothing, so the result and finish are left to onReadyForMemberInfo or the error
     * callbacks.
     */
    override fun onLoginSuccess(type: LoginType) {
    }

    override fun onLoginError(type: LoginType, code: EventCode, apiAction: ApiAction) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun fbLogin(
        callback: (() -> Unit)?, errorCallback: ((LoginType, Boolean, EventCode, ApiAction) -> Unit)?
    ) {
    }

}
