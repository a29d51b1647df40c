package com.privovio.chipkstockholder.view.customgroup

import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privovio.backend2.base.ServicePaths
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.main.MainViewModel
import com.privovio.chipkstockholder.view.layOutOnPhoneScreen
import com.privovio.chipkstockholder.view.visibleTexts
import com.privovio.chipkstockholder.view.waitFor
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import org.robolectric.annotation.Config

/** The watch-list page: the member's first group, as kept on the server, lists its stocks. */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class CustomGroupScreensTest {

    private val app = AppUnderTest()

    @After
    fun tearDown() = app.shutdown()

    @Test
    fun watchListPageShowsTheGroupsStocks() {
        app.server.community.createGroup(app.memberId, "自選一", "Stock", listOf("2330", "2454"))
        // the group's page waits for its figures (dtno) before its first state: they are held back
        app.server.holdBack = { it.requestUrl?.encodedPath?.endsWith(ServicePaths.DTNO) == true }
        val page = app.host(CustomGroupFragment())
        // what MainActivity does as it opens: fetch the member's groups
        page.requireActivity().getViewModel<MainViewModel>().fetchCustomGroupFromServer()
        // while it loads, the group's page says neither "empty" nor "too many stocks"
        val single = waitFor("the group's page") { page.childFragmentManager.fragments.filterIsInstance<CustomGroupSingleFragment>().firstOrNull()?.view }
        layOutOnPhoneScreen(single)
        val loading = visibleTexts(single)
        app.server.holdBack = { false }
        val notYet = listOf(
            R.id.app_custom_group_single_empty_suggestion_textView, R.id.app_custom_group_single_empty_suggestion_button,
            R.id.app_custom_group_single_limit_info_textView, R.id.app_custom_group_single_limit_edit_button,
        ).map { single.findViewById<TextView>(it).text.toString() }
        assertTrue("$loading", loading.none { it in notYet })
        val shown = waitFor("the group's stocks") {
            val list: RecyclerView? = page.view?.findViewById(R.id.app_custom_group_single_recyclerView)
            // the rows the group's list holds (the plain host is too small to lay them out)
            (list?.adapter as? CustomGroupMainAdapter)?.currentList?.takeIf { it.isNotEmpty() }?.map { it.commKey }
        }
        assertEquals(listOf("2330", "2454"), shown.sorted())
    }

    @Test
    fun marketMarqueeIconLeavesItsLabelWhole() {
        val page = app.host(CustomGroupFragment())
        // each market item the marquee takes turns with, as written into its text views with the up/down icon
        val shown = mutableMapOf<String, Pair<Char, String>>()
        waitFor("both market items with their up/down icon", timeoutMs = 30_000) {
            val switcher: TextSwitcher? = page.view?.findViewById(R.id.app_market_marquee_textSwitcher)
            (0 until (switcher?.childCount ?: 0)).mapNotNull { (switcher!!.getChildAt(it) as TextView).text as? Spanned }.forEach { text ->
                val icon = text.getSpans(0, text.length, ImageSpan::class.java).singleOrNull()?.let(text::getSpanStart) ?: return@forEach
                val rest = text.removeRange(icon, icon + 1).trim().toString()
                shown[rest.substringBefore(' ')] = text[icon] to rest
            }
            shown.takeIf { it.size == 2 }
        }
        // the labels read whole, and the icon takes the place of a blank
        assertEquals(setOf("TAIEX", "Futures"), shown.keys)
        shown.values.forEach { (covered, rest) -> assertEquals(rest, ' ', covered) }
        // TAIEX goes with TWA00's figure (decimals), Futures with TXF1's (a whole number)
        assertTrue(shown.toString(), '.' in shown.getValue("TAIEX").second)
        assertFalse(shown.toString(), '.' in shown.getValue("Futures").second)
    }
}
