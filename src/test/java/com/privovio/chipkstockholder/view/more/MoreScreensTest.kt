package com.privovio.chipkstockholder.view.more

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.view.web.OtherToolsWebViewActivity
import com.privovio.loginlibrary.util.MemberProfileCache
import com.privovio.loginlibrary.view.base.LoginLibraryMainActivity
import com.privovio.loginlibrary.view.login.LoginFragment
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.more.profile.ProfileActivity
import com.privovio.chipkstockholder.view.more.profile.editavatar.EditAvatarActivity
import com.privovio.chipkstockholder.view.tap
import com.privovio.chipkstockholder.view.visibleTexts
import com.privovio.chipkstockholder.view.waitFor
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The more page and the profile: the member's name and the page's items are shown; the profile
 * page shows the member; a new avatar is cropped, uploaded to the server and returned to the
 * profile page; logging out there clears the member and opens the login; the terms open in the
 * other-tools web page; the suggestion item opens the suggestion form; the futures tool opens its web
 * address on a device without Play services.
 */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class MoreScreensTest {

    private val app = AppUnderTest()

    @After
    fun tearDown() = app.shutdown()

    @Test
    fun morePageShowsTheMemberAndItsItems() {
        app.profileNamed("小明")
        val fragment = app.host(MoreFragment.newInstance())
        val texts = visibleTexts(fragment.requireView())
        val context = fragment.requireContext()
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.app_more_nick_name_format, "小明")))
        for (item in listOf(R.id.app_more_setting_click_view, R.id.app_more_share_to_friends_view, R.id.app_more_tools_k_view)) {
            assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(item).visibility)
        }
        // the member's settings open the profile page
        tap(fragment.requireView().findViewById(R.id.app_more_setting_click_view))
        val next = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, next.component?.className)
    }

    @Test
    fun profileShowsTheMemberAndANewAvatarIsUploaded() {
        app.profileNamed("小華")
        ActivityScenario.launch(ProfileActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                assertTrue(visibleTexts(activity).toString(), visibleTexts(activity).contains("小華"))
                // the nickname box, save and cancel show once the edit icon is tapped
                val editing = listOf(R.id.app_more_profile_nick_name_editText, R.id.app_more_profile_save_button, R.id.app_more_profile_cancel_button)
                assertTrue(editing.none { activity.findViewById<View>(it).isShown })
                tap(activity.findViewById(R.id.app_more_profile_nick_name_edit_imageView))
                assertTrue(editing.all { activity.findViewById<View>(it).isShown })
            }
        }

        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val picked = File(context.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        ActivityScenario.launchActivityForResult<EditAvatarActivity>(
            EditAvatarActivity.createIntent(context, Uri.fromFile(picked).toString())
        ).use { scenario ->
            scenario.onActivity { activity ->
                // the image is shown in the crop frame before Done can crop it
                waitFor("the picked image in the crop frame") { cropFrameImage(activity) }
                tap(activity.findViewById(R.id.app_more_profile_edit_avatar_done_textView))
            }
            waitFor("the upload to finish the page") { var done = false; scenario.onActivity { done = it.isFinishing }; done.takeIf { it } }
            val result = scenario.result
            assertEquals(Activity.RESULT_OK, result.resultCode)
            val path = result.resultData.getStringExtra("uri")!!
            assertEquals(app.server.community.profile(app.memberId).avatar, path)
            assertTrue(path.startsWith(app.server.url + "images/"))
        }
    }

    @Test
    fun logOutClearsTheMemberAndOpensTheLoginPage() {
        app.profileNamed("小明")
        val login = ActivityScenario.launch(ProfileActivity::class.java).use { scenario ->
            var next: Intent? = null
            scenario.onActivity { activity ->
                tap(activity.findViewById(R.id.app_more_profile_log_out))
                next = waitFor("the login page to be opened") { shadowOf(activity).nextStartedActivity }
            }
            next!!
        }
        assertEquals(LoginLibraryMainActivity::class.java.name, login.component?.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val page = Robolectric.buildActivity(LoginLibraryMainActivity::class.java, login).setup().get()
        assertTrue(page.supportFragmentManager.findFragmentByTag(LoginFragment.TAG)!!.isVisible)
        // the member's tokens and cached profile are gone
        val manager = app.koin.get<GlobalBackend2Manager>()
        assertTrue(manager.accessToken.isEmpty() && manager.identityToken.isEmpty())
        assertTrue(app.koin.get<MemberProfileCache>().data.nickName != "小明")
    }

    @Test
    fun termsOfServiceOpenInTheOtherToolsPage() {
        val fragment = app.host(MoreFragment.newInstance())
        tap(fragment.requireView().findViewById(R.id.app_more_terms_of_Service_textView))
        val next = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(OtherToolsWebViewActivity::class.java.name, next.component?.className)
        val page = Robolectric.buildActivity(OtherToolsWebViewActivity::class.java, next).setup().get()
        val web = page.findViewById<WebView>(R.id.app_other_tools_webView)
        assertEquals("https://www.member-portal.example/member/tos.aspx", shadowOf(web).lastLoadedUrl)
        assertTrue(visibleTexts(page).contains(page.getString(R.string.app_terms_of_Service)))
    }

    @Test
    fun suggestionOpensTheSuggestionForm() = tapOpensWebAddress(R.id.app_more_article_suggestion_view, R.string.app_advice_suggestion_url)

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a lowest row: the page scrolls it onto the screen
    fun futuresToolOpensItsWebAddressWithoutPlayServices() = tapOpensWebAddress(R.id.app_more_tools_futures_view, R.string.app_investment_tools_futures_url)

    /** A tap on the more page's item [itemId] opens the web address [urlId] outside the app. */
    private fun tapOpensWebAddress(itemId: Int, urlId: Int) {
        val fragment = app.host(MoreFragment.newInstance())
        tap(fragment.requireView().findViewById(itemId))
        val next = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, next.action)
        assertEquals(fragment.getString(urlId), next.dataString)
    }

    /** The image the crop stand-in shows (it loads it off the main thread). */
    private fun cropFrameImage(activity: EditAvatarActivity): Any? {
        val fragment = activity.supportFragmentManager.fragments.firstOrNull() ?: return null
        val view = fragment.javaClass.getDeclaredField("cropView").apply { isAccessible = true }.get(fragment) ?: return null
        return view.javaClass.getDeclaredField("bitmap").apply { isAccessible = true }.get(view)
    }
}
