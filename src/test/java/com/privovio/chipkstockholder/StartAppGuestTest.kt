package com.privovio.chipkstockholder

import com.privovio.chipkstockholder.view.waitFor
import com.privovio.chipkstockholder.view.visibleTexts
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.chipkstockholder.service.ChipKStockHolderMessagingService
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.chipkstockholder.view.login.GuestLoginActivity
import com.privovio.chipkstockholder.view.login.WelcomeActivity
import com.privovio.chipkstockholder.view.main.MainActivity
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
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start, as the host runs it: ChipKLiteApplication (the manifest's Application) with
 * its Koin graph, pointed at the stand-in server; a new guest signs in and goes on to MainActivity:
 * pick stock and news show their rows, the watch list (no group yet) its edit button, more the
 * guest's profile. On a 360×640dp phone the first tab's page starts right under the tab bar, which is
 * no higher than a tab's icon and word.
 *
 * `mvn -q -B test -Dtest=StartAppGuestTest -Dstart=true` also prints what each screen shows.
 */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class StartAppGuestTest {

    private val server = StubServer().start()

    @Before
    fun pointTheAppAtTheStandInServer() {
        val koin = GlobalContext.get()
        server.pointApp(ApplicationProvider.getApplicationContext())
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
    fun guestReachesMainWithItsTabsShowingData() {
        ActivityScenario.launch<MainActivity>(guestSignsIn()).use { scenario ->
            scenario.onActivity { activity ->
                val tabs = activity.findViewById<TabLayout>(R.id.app_main_tabLayout)
                val tags = activity.resources.getStringArray(R.array.app_main_tab_tags)
                assertEquals(tags.size, tabs.tabCount)
                // pick stock and news each show their rows
                for (tag in listOf(R.string.app_main_tab_pick_stock_tag, R.string.app_main_tab_news_tag).map(activity::getString)) {
                    select(tabs, tag)
                    val texts = waitFor("tab $tag to show data") {
                        visibleTexts(activity).takeIf { hasData(activity.window.decorView) }
                    }
                    show("MainActivity tab $tag", texts)
                }
                // a new guest has no watch-list group yet: the watch list offers its edit button (its
                // market header asks for the index futures' FuturesCalculation rows)
                select(tabs, activity.getString(R.string.app_main_tab_custom_group_tag))
                val texts = waitFor("the watch list's edit button and market header") {
                    visibleTexts(activity).takeIf {
                        activity.findViewById<View>(R.id.app_custom_group_right_button)?.isShown == true
                    }
                }
                show("MainActivity tab custom_group", texts)
                assertEquals(0, activity.findViewById<TabLayout>(R.id.app_custom_group_main_tabLayout).tabCount)
                // more shows the guest's member profile
                select(tabs, activity.getString(R.string.app_main_tab_more_tag))
                show("MainActivity tab more", waitFor("the more tab's nickname") {
                    visibleTexts(activity).takeIf {
                        activity.findViewById<TextView>(R.id.app_more_nick_name_textView)?.run { isShown && text.isNotBlank() } == true
                    }
                })
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured and wrapped with real fonts
    fun theFirstTabsPageStartsRightUnderABarAsHighAsATabsIconAndWord() {
        ActivityScenario.launch<MainActivity>(guestSignsIn()).use { scenario ->
            scenario.onActivity { activity ->
                val dp = activity.resources.displayMetrics.density
                val page = waitFor("the first tab's page") {
                    activity.findViewById<ViewGroup>(R.id.app_main_fragmentContainerView).getChildAt(0)?.takeIf { it.isShown && it.height > 0 }
                }
                val bar = activity.findViewById<TabLayout>(R.id.app_main_tabLayout)
                val tab = bar.getTabAt(0)!!.customView!!
                val icon = tab.findViewById<View>(R.id.app_main_tab_icon_imageView)
                val word = tab.findViewById<TextView>(R.id.app_main_tab_textView)
                val barBottom = topOnScreen(bar) + bar.height
                assertTrue("the bar is ${bar.height / dp}dp high for a ${icon.height / dp}dp icon and a ${word.height / dp}dp word",
                    bar.height <= icon.height + word.height + 4 * dp)
                assertTrue("the tab's word ends ${(topOnScreen(word) + word.height - barBottom) / dp}dp under the bar",
                    topOnScreen(word) + word.height <= barBottom)
                assertEquals("the page's top under the bar's bottom (px)", barBottom, topOnScreen(page))
            }
        }
    }

    /** A new guest signs in from the start; the main screen it opens. */
    private fun guestSignsIn(): Intent = ActivityScenario.launch(GuestLoginActivity::class.java).use { scenario ->
        var next: Intent? = null
        scenario.onActivity { activity ->
            next = waitFor("the guest sign-in to open the main screen") {
                shadowOf(activity).peekNextStartedActivity()
                    ?.takeIf { it.component?.className == MainActivity::class.java.name }
            }
        }
        next!!
    }

    private fun topOnScreen(view: View) = IntArray(2).also(view::getLocationOnScreen)[1]

    private fun select(tabs: TabLayout, tag: String) =
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.tag == tag }.select()

    private fun hasData(root: View): Boolean = when (root) {
        is RecyclerView -> root.isShown && (root.adapter?.itemCount ?: 0) > 0
        is ViewGroup -> (0 until root.childCount).any { hasData(root.getChildAt(it)) }
        else -> false
    }
}
