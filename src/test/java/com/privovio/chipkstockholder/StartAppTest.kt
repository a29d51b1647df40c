package com.privovio.chipkstockholder

import com.privovio.chipkstockholder.view.waitFor
import com.privovio.chipkstockholder.view.visibleTexts
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.chipkstockholder.service.ChipKStockHolderMessagingService
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.chipkstockholder.view.login.WelcomeActivity
import com.privovio.chipkstockholder.view.main.MainActivity
import com.privovio.loginlibrary.R as LoginR
import com.privovio.loginlibrary.view.base.LoginLibraryMainActivity
import com.privovio.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The program's start, as the host runs it: ChipKLiteApplication (the manifest's Application) with
 * its Koin graph, pointed at the stand-in server, opens the launcher WelcomeActivity, which hands a new
 * user on to the login library; from its register page the user goes on as a guest to MainActivity.
 *
 * `mvn -q -B test -Dtest=StartAppTest -Dstart=true` also prints what each screen shows.
 */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class StartAppTest {

    private val server = StubServer().start()

    @Before
    fun pointTheAppAtTheStandInServer() {
        val koin = GlobalContext.get()
        server.pointAt(koin.get<Setting>(BACKEND2_SETTING))
        koin.get<AppPreferences>().chipKServerTemplate = server.url
        // Firebase has given the device its push token (the welcome screen asks for one otherwise)
        Robolectric.setupService(ChipKStockHolderMessagingService::class.java).onNewToken("device-push-token")
    }

    @After
    fun stop() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun aNewUserGoesFromWelcomeThroughTheLoginLibraryToMainAsAGuest() {
        val login = ActivityScenario.launch(WelcomeActivity::class.java).use { scenario ->
            var next: Intent? = null
            scenario.onActivity { activity ->
                // the buttons come once the remote config is fetched and the app status allows use
                val texts = waitFor("the welcome screen's buttons") {
                    visibleTexts(activity).takeIf { activity.findViewById<View>(R.id.login_materialBtn)?.isShown == true }
                }
                show("WelcomeActivity", texts)
                for (button in listOf(R.id.login_materialBtn, R.id.register_materialBtn)) {
                    assertTrue(texts.toString(), texts.contains(activity.findViewById<TextView>(button).text.toString()))
                }
                next = waitFor("the welcome screen to hand on to the login library") {
                    shadowOf(activity).nextStartedActivity
                }
            }
            next!!
        }
        ActivityScenario.launch<LoginLibraryMainActivity>(login).use { scenario ->
            scenario.onActivity { activity ->
                fun shown(id: Int) = activity.findViewById<TextView>(id)?.takeIf { it.isShown }
                show("LoginLibraryMainActivity (login page)", waitFor("the login page") {
                    visibleTexts(activity).takeIf { shown(LoginR.id.login_registry_textView) != null }
                })
                shown(LoginR.id.login_registry_textView)!!.performClick()
                val guest = waitFor("the register page's guest entry") { shown(R.id.guest_login_textView) }
                show("LoginLibraryMainActivity (register page)", visibleTexts(activity))
                guest.performClick()
                // the guest signs in and the library's success path opens the main screen
                val next = waitFor("the guest sign-in to open a screen") { shadowOf(activity).peekNextStartedActivity() }
                assertEquals(MainActivity::class.java.name, next.component?.className)
            }
        }
    }
}

/** With `-Dstart=true` (the README's start command), prints what [screen] shows. */
internal fun show(screen: String, texts: List<String>) {
    if (System.getProperty("start") == "true") {
        println("== $screen shows:")
        texts.forEach { println("   $it") }
    }
}
