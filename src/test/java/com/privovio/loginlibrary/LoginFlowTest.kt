/*
 * Runs the login library under Robolectric with a paused main looper and with Koin holding the
 * backend and login modules. A StubServer, started by each test instance, has the Koin Setting
 * pointed at it. Network calls finish on other threads, so each test clicks through views or calls
 * a module, then pumps the main looper with waitUntil until an outcome shows. Logins handed to the
 * app land in RecordingDealLoginSuccess's static list, which is cleared before each test. The
 * tests then check callbacks, dialogs, preferences and the cached member profile.
 */
package com.privovio.loginlibrary

import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.loginlibrary.di.loginModule
import com.privovio.loginlibrary.di.loginServiceModule
import com.privovio.loginlibrary.di.loginSharedPreferencesModule
import com.privovio.loginlibrary.di.memberProfileCacheModule
import com.privovio.loginlibrary.di.visitBindRepositoryModule
import com.privovio.loginlibrary.di.visitBindViewModelModule
import com.privovio.loginlibrary.module.LoginModule
import com.privovio.loginlibrary.module.callback.IDealLoginSuccess
import com.privovio.loginlibrary.module.callback.OnLoginFlowResult
import com.privovio.loginlibrary.module.provider.rule.FaceBookLoginProvider
import com.privovio.loginlibrary.module.style.RegisterStyleSetting
import com.privovio.loginlibrary.module.variable.LoginResultInfo
import com.privovio.loginlibrary.module.variable.loginlibraryenum.ApiAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.EventCode
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginType
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.loginlibrary.util.MemberProfileCache
import com.privovio.loginlibrary.view.base.LoginLibraryMainActivity
import com.privovio.stubserver.StubServer
import android.app.Dialog
import android.widget.TextView
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The login library's jobs against the stand-in server: a guest logs in anonymously; a new user
 * registers by phone (SMS code, password, success page) and logs in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LoginFlowTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Started when JUnit builds the test instance, once per test, and shut down in tearDown.
     */
    private val server = StubServer().start()

    @Before
    fun setUp() {
        // The list lives in the companion, so without this it would still hold the previous test's
        // logins.
        RecordingDealLoginSuccess.results.clear()
        // The last module adds a GlobalBackend2Manager singleton built from two injected values.
        startKoin {
            androidContext(context)
            modules(
                backendServicesModule,
                loginServiceModule,
                visitBindRepositoryModule,
                visitBindViewModelModule,
                memberProfileCacheModule,
                loginModule,
                loginSharedPreferencesModule,
                module { single { GlobalBackend2Manager.Builder(get(), get()).build() } }
            )
        }
        // Must follow startKoin, since the Setting comes from this Koin graph.
        server.pointAt(GlobalContext.get().get<Setting>(BACKEND2_SETTING))
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    /** Runs the main looper until [done] holds (network runs on other threads meanwhile). */
    private fun waitUntil(done: () -> Boolean) {
        // Fifteen seconds of wall time before the wait gives up.
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            // With the looper paused, callbacks posted back from network threads run only when it
            // is idled here.
            shadowOf(Looper.getMainLooper()).idle()
            // Checked again right after idling, so a finished wait returns without sleeping.
            if (done()) return
            // Fails the test with "timed out" once the deadline passes.
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // Gives the network threads time before the next idle.
            Thread.sleep(20)
        }
    }

    @Test
    fun aGuestLogsInAnonymouslyAndGetsAMemberProfile() {
        val koin = GlobalContext.get()
        val events = mutableListOf<String>()
        // Records each callback as a short string, so the order of calls can be compared as a
        // list.
        val flow = object : OnLoginFlowResult {
            override fun onLoginSuccess(loginType: LoginType) { events += "login $loginType" }
            override fun onLoginError(loginType: LoginType, eventCode: EventCode, apiAction: ApiAction) { events += "error $eventCode" }
            override fun onReadyForMemberInfo(loginType: LoginType) { events += "ready $loginType" }
            override fun onErrorForMemberInfo(loginType: LoginType, eventCode: EventCode, apiAction: ApiAction) { events += "info error $eventCode $apiAction" }
        }
        // Never calls back, since this flow does not use Facebook.
        val noFacebook = object : FaceBookLoginProvider {
            override fun fbLogin(onSuccess: () -> Unit, onFailure: (Boolean, EventCode, ApiAction) -> Unit) = Unit
        }
        // Built from the Koin providers, with the recorder attached, then asked for an anonymous
        // login with a token string.
        LoginModule(
            context = context,
            addAaidProvider = koin.get(),
            addMemberTokenProvider = koin.get(),
            loginProvider = koin.get(),
            autoLoginProvider = koin.get(),
            fbLoginProvider = noFacebook,
            memberProfileProvider = koin.get(),
            authProvider = koin.get(),
            globalBackend2Manager = koin.get(),
            onLoginFlowResult = flow
        ).apply { setIDealLoginSuccess(RecordingDealLoginSuccess()) }.anonymousLogin("anonymous-sign-in-token")

        // Also stops on any error event, so a failed login ends the wait and shows up in the next
        // assertion instead of timing out.
        waitUntil { RecordingDealLoginSuccess.results.isNotEmpty() || events.any { "error" in it } }

        // The login callback comes before the ready callback, and no error event is raised.
        assertEquals(listOf("login GUEST", "ready GUEST"), events)
        val result = RecordingDealLoginSuccess.results.single()
        assertEquals(LoginType.GUEST, result.loginType)
        // The member id from the identity token held by the Koin manager. It must match both the
        // login result and the cached profile.
        val memberId = koin.get<GlobalBackend2Manager>().identityToken.memberId.toInt()
        assertTrue(memberId > 0)
        assertEquals(memberId, result.memberProfileData.memberPk)
        assertEquals(memberId, koin.get<MemberProfileCache>().data.memberPk)
        val preferences = LoginLibrarySharedPreferenceManager.getInstance(context)
        assertEquals(LoginType.GUEST, preferences.nowLoginType)
        // A real token was stored, not the empty marker.
        assertFalse(preferences.identityToken == LoginLibrarySharedPreferenceManager.EMPTY_TOKEN)
    }

    /** The library's register-by-phone page, with no guest entry asked for. */
    private fun registerByPhonePage(): ActivityController<LoginLibraryMainActivity> {
        // The intent carries a BackportSupport aimed at this test's server URL.
        val intent = LoginLibraryMainActivity.IntentBuilder(
            context,
            LoginLibraryMainActivity.IntentBuilder.BackportSupport(43, server.url, "", "", "", ""),
            RecordingDealLoginSuccess()
        ).setLoginAction(LoginAction.TO_REGISTER_CELLPHONE)
            .setRegisterStyleSetting(RegisterStyleSetting.Builder().setRegisterIsNeedGuest(false).build()).build()
        // setup() takes the activity through create, start and resume, so the first page is
        // showing.
        return Robolectric.buildActivity(LoginLibraryMainActivity::class.java, intent).setup()
    }

    @Test
    fun aNewUserRegistersByPhoneAndLogsInFromTheSuccessPage() {
        val controller = registerByPhonePage()
        val activity = controller.get()
        // Looks only in the last visible fragment, so the same lookup finds each page's views as
        // the flow moves on.
        fun view(id: Int): View? = activity.supportFragmentManager.fragments.lastOrNull { it.isVisible }?.view?.findViewById(id)
        // No guest asked for: the register page offers no guest entry.
        assertFalse(view(R.id.guest_login_textView)!!.isShown)

        // The number: the server sends an SMS code and the verify page opens.
        view(R.id.registry_cellphone_editText)!!.let { (it as EditText).setText("0912345678") }
        (view(R.id.registry_sendRequest_button) as Button).performClick()
        // The verify page is open once its code field exists.
        waitUntil { view(R.id.verify_code_editText) != null }
        // The server keys the code by the international form: the local 0912345678 loses its
        // leading 0 and gains +886.
        val code = server.lastSmsCode("+886912345678")
        assertNotNull(code)

        // The code from the SMS: accepted, the password page opens.
        (view(R.id.verify_code_editText) as EditText).setText(code)
        (view(R.id.sendRequest_button) as Button).performClick()
        // The password page is open once its second field exists.
        waitUntil { view(R.id.registry_password_again_editText) != null }

        // The password twice: the account is created and the success page opens.
        (view(R.id.registry_password_editText) as EditText).setText("abc12345")
        (view(R.id.registry_password_again_editText) as EditText).setText("abc12345")
        (view(R.id.registry_sendRequest_button) as Button).performClick()
        waitUntil { view(R.id.success_start_button) != null }

        // Start: the new member logs in with the phone and its password.
        (view(R.id.success_start_button) as Button).performClick()
        // The login that the start button triggers ends in the recorder.
        waitUntil { RecordingDealLoginSuccess.results.isNotEmpty() }

        val result = RecordingDealLoginSuccess.results.single()
        assertEquals(LoginType.CELLPHONE, result.loginType)
        assertTrue(result.memberProfileData.memberPk > 0)
        val preferences = LoginLibrarySharedPreferenceManager.getInstance(context)
        // The account shown keeps the number as it was typed, not the +886 form.
        assertEquals("0912345678", preferences.showAccount)
        assertEquals(LoginType.CELLPHONE, preferences.latestLoginType)
        // Runs the activity down so it does not outlive the test.
        controller.pause().stop().destroy()
    }

    @Test
    fun theVerifyPageKeepsItsCountdownOverARotationAndATimeAway() {
        val controller = registerByPhonePage()
        fun view(id: Int): View? = controller.get().supportFragmentManager.fragments.lastOrNull { it.isVisible }?.view?.findViewById(id)
        view(R.id.registry_cellphone_editText)!!.let { (it as EditText).setText("0912345678") }
        (view(R.id.registry_sendRequest_button) as Button).performClick()
        // Same start as the register test: number entered, code sent, verify page open.
        waitUntil { view(R.id.verify_code_editText) != null }

        // Five seconds of the sixty to wait before a resend, then the screen turns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // idleFor has advanced the paused looper's clock by five seconds, so those countdown ticks
        // ran without real waiting.
        val waiting = (view(R.id.reSend_verifyCode_button) as Button).text.toString()
        // Not the 60-second text, so the countdown has moved.
        assertNotEquals(context.getString(R.string.loginlibrary_reSend_waitingTime_text, 60), waiting)
        // recreate rebuilds the activity as a rotation would, and the button's text must come
        // through unchanged.
        controller.recreate()
        assertEquals(waiting, (view(R.id.reSend_verifyCode_button) as Button).text.toString())

        // Twenty seconds away from the page, to read the SMS, count down too.
        val left = (0..60).first { context.getString(R.string.loginlibrary_reSend_waitingTime_text, it) == waiting }
        // The page is paused while the clock runs, and on resume it must show the time that passed
        // meanwhile.
        controller.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        controller.resume()
        assertEquals(
            context.getString(R.string.loginlibrary_reSend_waitingTime_text, left - 20),
            (view(R.id.reSend_verifyCode_button) as Button).text.toString()
        )
        controller.pause().stop().destroy()
    }

    @Test
    fun aWrongPasswordOrAnUnknownPhoneIsToldApartFromAServerFault() {
        // 0955123456 has an account; 0955654321 has none
        server.accounts.run { checkSmsCode("0955123456", sendSmsCode("0955123456")); loginByPhone("0955123456", "abc12345") }
        // Before this, the server seeded an account for 0955123456 by sending and checking a code
        // and logging in with abc12345. 0955654321 is never registered. TO_LOGIN opens the login
        // page directly.
        val intent = LoginLibraryMainActivity.IntentBuilder(
            context,
            LoginLibraryMainActivity.IntentBuilder.BackportSupport(43, server.url, "", "", "", ""),
            RecordingDealLoginSuccess()
        ).setLoginAction(LoginAction.TO_LOGIN).build()
        val controller = Robolectric.buildActivity(LoginLibraryMainActivity::class.java, intent).setup()
        val activity = controller.get()
        fun view(id: Int): View? = activity.supportFragmentManager.fragments.lastOrNull { it.isVisible }?.view?.findViewById(id)
        // Fills both fields, taps login, waits for a showing dialog and returns its message. The
        // dialog is dismissed so that the next call waits for a new dialog instead of reading this
        // one.
        fun messageAfterLogin(phone: String, password: String): String {
            (view(R.id.login_account_editText) as EditText).setText(phone)
            (view(R.id.login_password_editText) as EditText).setText(password)
            (view(R.id.login_sendRequest_button) as Button).performClick()
            var dialog: Dialog? = null
            waitUntil { dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }; dialog != null }
            return dialog!!.findViewById<TextView>(android.R.id.message).text.toString().also { dialog!!.dismiss() }
        }

        val wrong = context.getString(R.string.loginlibrary_event_account_or_password_wrong)
        // A wrong password and an unknown phone give the same message.
        assertEquals(wrong, messageAfterLogin("0955123456", "wrong-password"))
        assertEquals(wrong, messageAfterLogin("0955654321", "abc12345"))
        // a server that fails: the server-busy message
        MockWebServer().use { failing ->
            failing.dispatcher = object : Dispatcher() {
                // Every request, whatever its path, gets HTTP 500.
                override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(500)
            }
            // Retargets the shared Setting at the failing server so the next login reaches it. use
            // shuts that server down after the block.
            GlobalContext.get().get<Setting>(BACKEND2_SETTING).domainUrl = failing.url("/").toString()
            assertEquals(context.getString(R.string.loginlibrary_event_server_error), messageAfterLogin("0955123456", "abc12345"))
        }
        controller.pause().stop().destroy()
    }

    @Test
    fun aWrongSmsCodeIsToldApartFromAnUnreachableServer() {
        // A ServiceManager with an empty collection and a cancel that does nothing, so the test
        // can see what VerifyManager leaves registered.
        val serviceManager = object : com.privovio.loginlibrary.module.service.base.ServiceManager {
            override val serviceCollection: MutableList<com.privovio.loginlibrary.module.service.base.GetServiceContract<*, *>> = mutableListOf()
            override fun cancelServices() = Unit
        }
        val verifyManager = com.privovio.loginlibrary.module.manager.VerifyManager()
        val errors = mutableListOf<EventCode>()
        // No code was sent for this number, so the server refuses 000000.
        val param = com.privovio.loginlibrary.module.service.mobileservice.cellphone.CellphoneCheckVerifyCodeService.Param("+886", "0912345678", "000000")
        // The server refuses the code: the check answers not verified (the verify page then shows the wrong-code message).
        verifyManager.sendNewCheckVerifyCodeRequest(context, serviceManager, param, {
            // The success callback maps the answer to an event: a not-verified answer becomes
            // VERIFY_CODE_WRONG. The error callback records the code it is given.
            errors += if (it.isSuccess) EventCode.SUCCESS else EventCode.VERIFY_CODE_WRONG
        }) { errors += it }
        waitUntil { errors.isNotEmpty() }
        assertEquals(listOf(EventCode.VERIFY_CODE_WRONG), errors)
        // Once the answer has arrived, no service is left in the manager's collection.
        assertTrue(serviceManager.serviceCollection.isEmpty())

        // With the server gone the request cannot connect, and that must read as SERVER_ERROR, not
        // as a wrong code.
        server.shutdown()
        errors.clear()
        verifyManager.sendNewCheckVerifyCodeRequest(context, serviceManager, param, { errors += EventCode.SUCCESS }) { errors += it }
        waitUntil { errors.isNotEmpty() }
        assertEquals(listOf(EventCode.SERVER_ERROR), errors)
    }

    /** Records the logins handed to the app. */
    class RecordingDealLoginSuccess : IDealLoginSuccess {
        /**
         * Adds to the companion list, so any instance records, including one rebuilt from a
         * Parcel.
         */
        override fun dealLoginSuccess(context: Context, loginResultInfo: LoginResultInfo) {
            results += loginResultInfo
        }

        override fun describeContents() = 0

        /**
         * Writes nothing, since the instance has no state of its own.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit

        companion object {
            /**
             * Shared by all instances and cleared in setUp.
             */
            val results = mutableListOf<LoginResultInfo>()

            @JvmField
            val CREATOR = object : Parcelable.Creator<RecordingDealLoginSuccess> {
                // Makes a fresh instance, which is all a parceled recorder needs because nothing
                // was written.
                override fun createFromParcel(source: Parcel) = RecordingDealLoginSuccess()
                override fun newArray(size: Int) = arrayOfNulls<RecordingDealLoginSuccess>(size)
            }
        }
    }
}
