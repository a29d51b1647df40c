/*
 * Launches MarketActivity through ActivityScenario on each market page, and checks what its
 * fragments draw against the server's ticks, daily history and forum articles held by
 * AppUnderTest. open waits until the page's fragment has a view. The tests then poll the charts'
 * data sets or the forum view model's state until they fill, lay the views out at phone size, and
 * compare entries, visible texts and view bounds. The forum test also binds a phone to the member
 * and refreshes the profile cache. It then walks the ask flow through AskQuestionActivity, handing
 * that activity's result back by hand.
 */
package com.privovio.chipkstockholder.view.market

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import com.privovio.chipkstockholder.databinding.FragmentAppMarketForumBinding
import com.privovio.chipkstockholder.databinding.FragmentAppMarketTaiexHistoryBinding
import com.privovio.chipkstockholder.databinding.FragmentAppMarketTrendBinding
import com.privovio.chipkstockholder.databinding.ItemMarketTrendBinding
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.market.forum.MarketForumFragment
import com.privovio.chipkstockholder.view.market.taiexhistory.TaiexHistoryFragment
import com.privovio.chipkstockholder.view.market.trend.TrendFragment
import com.privovio.chipkstockholder.view.layOutOnPhoneScreen
import com.privovio.chipkstockholder.view.tap
import com.privovio.chipkstockholder.view.visibleTexts
import com.privovio.chipkstockholder.view.waitFor
import com.privovio.discussblock.databinding.FragmentForumBinding
import com.privovio.discussblock.view.ask.AskQuestionActivity
import com.privovio.loginlibrary.util.MemberProfileCache
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.privovio.discussblock.R as DiscussR
import com.privovio.discussblock.view.list.ForumFragment
import com.privovio.discussblock.view.list.ForumListItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A guest opens the market screen as its callers do (MarketActivity.createIntent with the page):
 * the trend page charts the TAIEX and the index futures' ticks of the day, the candle chart page
 * the TAIEX's daily history, the market forum lists the articles about the TAIEX.
 */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class], qualifiers = "w411dp-h1400dp")
class MarketScreensTest {

    private val app = AppUnderTest()
    /**
     * Kept so tearDown can close the launched screen before the app shuts down.
     */
    private var scenario: ActivityScenario<MarketActivity>? = null

    @After
    fun tearDown() {
        scenario?.close()
        app.shutdown()
    }

    /** Opens the market screen on [page], as the watch list's market header does, and answers the page's fragment. */
    private inline fun <reified F : Fragment> open(page: Page.Market): F {
        // The page argument in this intent decides which fragment the activity shows.
        val intent = MarketActivity.createIntent(ApplicationProvider.getApplicationContext(), page)
        val launched = ActivityScenario.launch<MarketActivity>(intent).also { scenario = it }
        return waitFor("the market page ${F::class.simpleName}") {
            var fragment: F? = null
            // The fragment list is read inside onActivity, on the main thread, and copied out
            // through a local.
            launched.onActivity { a -> fragment = a.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull() }
            // A fragment with no view yet is not ready; returning null keeps waitFor polling.
            fragment?.takeIf { it.view != null }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // 1080×1920 px, as layOutOnPhoneScreen lays it out
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured and wrapped with real fonts
    fun trendPageChartsTheDaysTicks() {
        val fragment = open<TrendFragment>(Page.Market.Trend)
        val binding = FragmentAppMarketTrendBinding.bind(fragment.requireView())

        // Both sets must be non-empty before the test goes on. The destructuring below takes
        // TXF1's set first and TWA00's second.
        val lines = waitFor("the price lines") { binding.priceTrendLineChart.data?.dataSets?.takeIf { sets -> sets.size == 2 && sets.all { it.entryCount > 0 } } }
        // x: minutes since 08:45; the ticks already due are the first of the day's ticks
        fun minuteTicks(commKey: String) = app.server.data.ticks.getValue(commKey).map { (it.second / 60 + 15).toFloat() to it.price.toFloat() }
        // The x of each tick is its seconds divided by 60, plus 15. A tick at 3600 s gives 60 + 15
        // = 75, and integer division drops leftover seconds, so 90 s gives 16.
        val (txf1, twa00) = lines
        // Only the first entryCount of the server's ticks are compared, the ones the chart already
        // holds.
        assertEquals(minuteTicks("TXF1").take(txf1.entryCount), points(txf1))
        assertEquals(minuteTicks("TWA00").take(twa00.entryCount), points(twa00))
        // The bar chart holds at least one volume bar per TWA00 point.
        assertTrue(binding.volumeTrendBarChart.data.entryCount >= twa00.entryCount)
        // the quote rows name the index and the futures, each with its price and change beside it; the list is as high as the two
        val list = binding.marketTrendRecyclerView
        // Two rows, the index and the futures, must be bound before the layout.
        waitFor("the quote rows") { list.adapter?.itemCount?.takeIf { it == 2 } }
        layOutOnPhoneScreen(fragment.requireView())
        // The list's children after layout are the rows on screen; both fit on the tall screen.
        val rows = (0 until list.childCount).map { ItemMarketTrendBinding.bind(list.getChildAt(it)) }
        assertEquals(listOf("加權指數", "台指近月"), rows.map { it.commodityNameTextView.text.toString() })
        for (row in rows) {
            val texts = listOf(row.commodityNameTextView, row.closePriceTextView, row.priceChangeTextView)
            val where = texts.map { "${it.text}: ${it.width}×${it.height} px at ${it.left},${it.top}" }.toString()
            assertTrue(where, texts.all { it.isShown && it.width > 0 && it.text.isNotBlank() })
            // The highest top lying above the lowest bottom means the three texts share one height
            // band, so they sit side by side rather than wrapping below one another.
            assertTrue(where, texts.maxOf { it.top } < texts.minOf { it.bottom })
        }
        // A 2 px slack allows for rounding: with rows of 150 and 150 px, the list may be at most
        // 302 px high, so it takes no spare height beyond its rows.
        assertTrue("the list is ${list.height} px high for rows of ${rows.map { it.root.height }} px", list.height <= rows.sumOf { it.root.height } + 2)
    }

    @Test
    fun trendPageShowsTheHighlightFiguresOnlyWhileAPointIsHighlighted() {
        val fragment = open<TrendFragment>(Page.Market.Trend)
        val binding = FragmentAppMarketTrendBinding.bind(fragment.requireView())
        val chart = binding.priceTrendLineChart
        val txf1 = waitFor("the price lines") { chart.data?.dataSets?.firstOrNull()?.takeIf { it.entryCount > 0 } }
        layOutOnPhoneScreen(fragment.requireView())
        // The figure must be hidden before any highlight; this guards the "only while" half of the
        // test.
        assertFalse("the TWA00 highlight price shows with no highlight", binding.twa00PriceHighlightTextView.isShown)
        // a point highlighted as a long press does it: the chart tells TrendFragment's listener
        chart.highlightValue(txf1.getEntryForIndex(0).x, 0, true)
        // highlightValue with its last argument true calls the chart's selection listener. Laying
        // out again on each poll lets the listener's visibility change take effect.
        waitFor("the highlight figures") {
            layOutOnPhoneScreen(fragment.requireView())
            binding.twa00PriceHighlightTextView.takeIf { it.isShown && it.width > 0 && it.text.isNotBlank() }
        }
    }

    @Test
    fun candleChartPageShowsTheTaiexHistory() {
        val fragment = open<TaiexHistoryFragment>(Page.Market.CandleChart)
        val binding = FragmentAppMarketTaiexHistoryBinding.bind(fragment.requireView())
        val days = app.server.data.daily.getValue("TWA00")

        val candles = waitFor("the TAIEX candles") {
            // An entry count of at least the history's size means the history has arrived,
            // possibly with today's quote appended.
            binding.candleChartCombinedChart.data?.candleData?.dataSets?.singleOrNull()?.takeIf { it.entryCount >= days.size }
        }
        // a day's candle each, oldest first; today's live quote may follow as one more
        assertTrue(candles.entryCount <= days.size + 1)
        // Compared by index over the history only, so an extra live candle at the end does not
        // count; both sides run oldest first.
        assertEquals(days.map { it.close.toFloat() }, (0 until days.size).map { candles.getEntryForIndex(it).close })
        assertEquals(days.map { it.high.toFloat() }, (0 until days.size).map { candles.getEntryForIndex(it).high })
        // Volume bars match candles one to one, the live candle included.
        assertEquals(candles.entryCount, binding.volumeBarChart.data.entryCount)
    }

    @Test
    fun forumPageListsTheTaiexArticles() {
        val fragment = open<MarketForumFragment>(Page.Market.Forum.Latest)
        // The forum list is a child fragment of the market forum page.
        val forum = waitFor("the forum list") { fragment.childFragmentManager.fragments.filterIsInstance<ForumFragment>().firstOrNull() }
        val shown = waitFor("the TAIEX articles") {
            // Read from the view model's state rather than from the views, so the result does not
            // depend on layout; only article items are kept.
            forum.viewModel.state.value?.forumList.orEmpty().filterIsInstance<ForumListItem.Article>().map { it.article.articleId }.takeIf { it.isNotEmpty() }
        }
        // Expected: the ids of the server's articles tagged TWA00, in descending order.
        val about = app.server.community.articles.filter { "TWA00" in it.stocks }.map { it.id }
        assertEquals(about.sortedDescending(), shown)
        // a member with a bound phone asks through the forum's ask entry; after the refresh the question shows in the list
        val phone = "0912345678"
        // The SMS code the server issues is fed straight back; bindPhone answers whether the
        // binding took.
        assertTrue(app.server.accounts.bindPhone(app.server.accounts.account(app.memberId)!!, phone, app.server.accounts.sendSmsCode(phone)))
        // The cached profile is refreshed so the forum sees the bound phone; getOrThrow turns a
        // failed refresh into a test failure.
        runBlocking { app.koin.get<MemberProfileCache>().update(MemberProfileCache.Update.MemberProfile).getOrThrow() }
        val forumView = FragmentForumBinding.bind(forum.requireView())
        val input = forumView.createCarticleInputInclude
        assertTrue(input.askQuestionTextView.isShown)
        tap(input.askQuestionTextView)
        val market = shadowOf(fragment.requireActivity())
        // The ask page is started for a result from the market activity, so its intent is read
        // from that activity's queue.
        val asking = waitFor("the ask page") { market.nextStartedActivityForResult }
        val ask = Robolectric.buildActivity(AskQuestionActivity::class.java, asking.intent).setup().get()
        ask.findViewById<EditText>(DiscussR.id.question_input_editText).setText("大盤明天會反彈嗎？")
        tap(ask.findViewById<View>(DiscussR.id.create_question_textView))
        // The confirmation is the latest dialog, taken only once it is showing.
        val send = waitFor("the send dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        assertTrue(visibleTexts(send.window!!.decorView).toString(), visibleTexts(send.window!!.decorView).containsAll(listOf("送出提問", "確定要送出這則提問嗎？")))
        send.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the question sent") { ask.isFinishing.takeIf { it } }
        // The result is handed to the market activity by hand, since Robolectric leaves it
        // undelivered; the refreshed list awaited next depends on it.
        market.receiveResult(asking.intent, Activity.RESULT_OK, null)
        val list = forumView.forumContentRecyclerView
        // Laid out again on each poll, because new rows become child views only after a layout.
        waitFor("the question in the list") { layOutOnPhoneScreen(list); visibleTexts(list).takeIf { "大盤明天會反彈嗎？" in it } }
        // the rows lay out, the related-stocks row with its stock tags, on either tab
        val tabs = FragmentAppMarketForumBinding.bind(fragment.requireView()).appMarketForumTypeTabLayout
        for (tab in 0..1) {
            tabs.selectTab(tabs.getTabAt(tab)) // Latest (shown already), then Popular
            // Each tab loads its own list, and each must hold a related-stocks item whose first
            // five names appear on screen.
            val related = waitFor("the related stocks") {
                forum.viewModel.state.value?.forumList.orEmpty().filterIsInstance<ForumListItem.RelatedStock>().firstOrNull()
            }.relatedStocks.take(5).map { it.name }
            layOutOnPhoneScreen(list)
            assertTrue(visibleTexts(list).toString(), visibleTexts(list).containsAll(related))
        }
    }

    /**
     * The entries' x and y as pairs in index order, to compare with the expected tick pairs.
     */
    private fun points(set: IDataSet<*>) = (0 until set.entryCount).map { set.getEntryForIndex(it).let { e -> e.x to e.y } }
}
