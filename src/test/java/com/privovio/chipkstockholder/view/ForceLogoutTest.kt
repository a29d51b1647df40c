package com.privovio.chipkstockholder.view

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import com.privovio.chipkstockholder.view.main.MainActivity
import com.privovio.loginlibrary.view.base.LoginLibraryMainActivity
import com.privovio.loginlibrary.view.login.LoginFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Forced logout: once the member's account logs in on another device, the app's token is no longer
 * its latest; the open screen's poll sees it and asks the member to log in again, which clears the
 * tokens and opens the login page.
 */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class ForceLogoutTest {

    private val app = AppUnderTest()

    @After
    fun tearDown() = app.shutdown()

    @Test
    fun aLoginOnAnotherDeviceSendsTheMemberBackToTheLogin() {
        // the same account logs in elsewhere: the server issues it newer tokens
        app.server.accounts.reissue(app.server.accounts.account(app.memberId)!!)

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val forced = waitFor("the forced logout page") { started(main, ForceLogoutActivity::class.java.name) }
        val page = Robolectric.buildActivity(ForceLogoutActivity::class.java, forced).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(visibleTexts(dialog.window!!.decorView).contains(page.getString(R.string.app_please_login)))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val login = waitFor("the login page") { started(page, LoginLibraryMainActivity::class.java.name) }
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        controller.pause().stop().destroy() // the task is cleared under the login page
        val loginPage = Robolectric.buildActivity(LoginLibraryMainActivity::class.java, login).setup().get()
        assertTrue(loginPage.supportFragmentManager.findFragmentByTag(LoginFragment.TAG)!!.isVisible)
        assertTrue(app.koin.get<GlobalBackend2Manager>().accessToken.isEmpty())
    }

    /** The next activity started (of any screen) that is [className]; the ones before it are passed over. */
    private fun started(activity: Activity, className: String): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == className }
}
