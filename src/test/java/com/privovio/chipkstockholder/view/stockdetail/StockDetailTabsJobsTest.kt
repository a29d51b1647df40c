package com.privovio.chipkstockholder.view.stockdetail

import android.app.Application
import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
import android.widget.ImageButton
import android.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import com.privovio.chipkstockholder.databinding.FragmentAppBaseInformationBinding
import com.privovio.chipkstockholder.databinding.FragmentAppDetailTrendBinding
import com.privovio.chipkstockholder.databinding.FragmentAppDetailVoucherBinding
import com.privovio.chipkstockholder.databinding.FragmentAppLegalPersonBinding
import com.privovio.chipkstockholder.databinding.FragmentAppMajorShareholderBinding
import com.privovio.chipkstockholder.databinding.FragmentAppNewsArticleBinding
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.model.stockholder.StockHolderCount
import com.privovio.chipkstockholder.model.util.UserScopeControl
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.chipkstockholder.view.news.NewsArticleFragment
import com.privovio.chipkstockholder.view.stockdetail.baseinforrmation.BaseInformationFragment
import com.privovio.chipkstockholder.view.stockdetail.forum.DetailForumFragment
import com.privovio.chipkstockholder.view.stockdetail.legalperson.LegalPersonFragment
import com.privovio.chipkstockholder.view.stockdetail.news.DetailNewsFragment
import com.privovio.chipkstockholder.view.stockdetail.trend.DetailTrendFragment
import com.privovio.chipkstockholder.view.idle
import com.privovio.chipkstockholder.view.layOutOnPhoneScreen
import com.privovio.chipkstockholder.view.tap
import com.privovio.chipkstockholder.view.visibleTexts
import com.privovio.chipkstockholder.view.web.WebViewActivity
import com.privovio.discussblock.databinding.FragmentForumBinding
import com.privovio.discussblock.view.list.ForumFragment
import com.privovio.discussblock.view.list.ForumListItem
import com.privovio.chipkstockholder.view.stockdetail.majorshareholder.MajorShareholderFragment
import com.privovio.chipkstockholder.view.stockdetail.voucher.VoucherFragment
import com.privovio.stubserver.Account
import com.privovio.stubserver.Call
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheTotalManagerImpl
import kotlinx.coroutines.runBlocking
import com.privovio.stubserver.StubServer
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.view.pickstock.PickStockMainFragment
import org.robolectric.Robolectric
import com.privovio.chipkstockholder.view.login.WelcomeViewModel
import com.privovio.chipkstockholder.view.pickstock.PickStockDisplayAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * A guest opens a stock's detail screen on each tab: the app (ChipKLiteApplication and its
 * Koin graph) signed in as a guest against the stand-in server, StockDetailActivity opened with the
 * Intent its callers build; the tab its pager shows draws the stock's history from the server's tables,
 * the day's minutes, its figures, its news or its forum articles.
 */
@RunWith(HostTestRunner::class)
// a tall screen: the tabs' pages lay all their figures and charts out on it
@Config(shadows = [ShadowFacebookGraphRequests::class], qualifiers = "w411dp-h1400dp")
@LooperMode(LooperMode.Mode.PAUSED)
class StockDetailTabsJobsTest {

    /** The market's clock: 10:00 Taipei time on the data set's last trading day, so the live quote is that day's. */
    private val now: Long = ZonedDateTime.of(2026, 12, 16, 10, 0, 0, 0, ZoneId.of("Asia/Taipei")).toInstant().toEpochMilli()
    private val server = StubServer(clock = { now }).start()
    private var scenario: ActivityScenario<StockDetailActivity>? = null
    private lateinit var guest: Account

    @Before
    fun signInAsGuest() {
        val koin = GlobalContext.get()
        server.pointApp(ApplicationProvider.getApplicationContext())
        server.pointAt(koin.get<Setting>(BACKEND2_SETTING))
        koin.get<AppPreferences>().chipKServerTemplate = server.url
        guest = server.signInGuest(koin.get(BACKEND2_SETTING))
        UserScopeControl.createScope()
    }

    @After
    fun tearDown() {
        scenario?.close()
        stopKoin()
        server.shutdown()
    }

    /** Opens the screen on [page]'s tab, as a caller does, and answers the fragment its pager shows. */
    private inline fun <reified F : Fragment> open(commKey: String, commName: String, page: Page): F {
        val intent = StockDetailActivity.createIntent(
            ApplicationProvider.getApplicationContext(), commKey, commName, defaultSelectTabPage = 0, page = page
        )
        var fragment: F? = null
        scenario = ActivityScenario.launch<StockDetailActivity>(intent).also { s ->
            waitUntil {
                s.onActivity { a -> fragment = a.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull() }
                fragment?.view != null
            }
        }
        return fragment!!
    }

    /** Runs the main looper until [done] holds (the data passes through Rx and coroutine threads). */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    @Test
    fun voucherTabChartsTheStocksPricesAndMarginDays() {
        val fragment = open<VoucherFragment>("2330", "台積電", Page.StockDetail.Voucher("2330"))
        val binding = FragmentAppDetailVoucherBinding.bind(fragment.requireView())
        val days = server.data.daily.getValue("2330")

        waitUntil { binding.candleStickCombinedChart.data?.candleData?.entryCount == days.size }

        val candles = binding.candleStickCombinedChart.data.candleData.dataSets.single()
        val last = candles.getEntryForIndex(days.size - 1)
        assertEquals(days.last().close.toFloat(), last.close, 1e-3f)
        assertEquals(days.last().high.toFloat(), last.high, 1e-3f)
        val volume = binding.volumeBarChart.data.dataSets.single()
        assertEquals(days.map { it.volume.toFloat() }, (0 until volume.entryCount).map { volume.getEntryForIndex(it).y })
        // 資: change as bars, balance as the line; 券 likewise
        assertEquals(days.map { it.marginChange.toFloat() }, bars(binding.financingCombinedChart.data))
        assertEquals(days.last().margin.toFloat(), binding.financingCombinedChart.data.lineData.dataSets.single().let {
            it.getEntryForIndex(it.entryCount - 1).y
        }, 1e-3f)
        assertEquals(days.map { it.shortChange.toFloat() }, bars(binding.securitiesLendingCombinedChart.data))
        assertEquals(days.last().short.toFloat(), binding.securitiesLendingCombinedChart.data.lineData.dataSets.single().let {
            it.getEntryForIndex(it.entryCount - 1).y
        }, 1e-3f)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun legalPersonTabChartsTheThreeLegalPersonsAndShowsTheLastDay() {
        val fragment = open<LegalPersonFragment>("2317", "鴻海", Page.StockDetail.LegalPerson("2317"))
        val binding = FragmentAppLegalPersonBinding.bind(fragment.requireView())
        val days = server.data.daily.getValue("2317")

        val last = days.last()
        waitUntil {
            binding.dealerTradeBarChart.data?.entryCount == days.size &&
                binding.closePriceTextView.text.toString() == "%,.2f".format(last.close)
        }

        assertEquals(days.map { it.foreign.toFloat() }, values(binding.foreignTradeBarChart.data.dataSets.single()))
        assertEquals(days.map { it.trust.toFloat() }, values(binding.investmentTrustTradeBarChart.data.dataSets.single()))
        assertEquals(days.map { it.dealer.toFloat() }, values(binding.dealerTradeBarChart.data.dataSets.single()))
        assertEquals(days.size, binding.candleStickCombinedChart.data.candleData.entryCount)
        // nothing highlighted: the detail rows show the latest day
        assertEquals(last.dealer.toString(), binding.dealerTradeTextView.text.toString())
        assertEquals(if (last.dealer > 0) "買超" else if (last.dealer < 0) "賣超" else "買賣超", binding.dealerTradeTitleTextView.text.toString())
        // on a phone the tab's page has a third of the screen at least (its charts their height), and the toolbar's back closes the stock page
        scenario!!.onActivity { page ->
            val charts = listOf(binding.candleStickCombinedChart, binding.foreignTradeBarChart, binding.investmentTrustTradeBarChart, binding.dealerTradeBarChart)
            assertTrue(binding.root.height * 3 >= page.window.decorView.height && charts.all { it.height > 0 })
            // 開盤 and the open price lie on one row, the price to the title's right
            val (title, price) = listOf(binding.textView2, binding.openPriceTextView).map { IntArray(2).also(it::getLocationOnScreen) }
            assertTrue(kotlin.math.abs(title[1] - price[1]) <= 4 && price[0] >= title[0] + binding.textView2.width)
            // the last chart lies below the page's bottom: a scroll brings all of it onto the screen
            val last = binding.investmentTrustTradeBarChart
            last.requestRectangleOnScreen(Rect(0, 0, last.width, last.height), true)
            idle()
            val shown = Rect()
            assertTrue(last.height > 0 && last.getGlobalVisibleRect(shown) && shown.height() == last.height)
            val toolbar = page.findViewById<Toolbar>(R.id.app_stock_detail_toolbar)
            tap((0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton })
            assertTrue(page.isFinishing)
        }
    }

    @Test
    fun majorShareholderTabChartsTheWeeksOfTheChosenThresholds() {
        val fragment = open<MajorShareholderFragment>("2330", "台積電", Page.StockDetail.StockHolder("2330"))
        val binding = FragmentAppMajorShareholderBinding.bind(fragment.requireView())
        val weeks = server.data.holders.getValue("2330")
        val closes = server.data.daily.getValue("2330").associate { it.date to it.close }

        waitUntil {
            binding.secondChartLineChart.data?.entryCount == 2 * weeks.size &&
                binding.shareholdingDetailRecyclerView.adapter?.itemCount == weeks.size
        }

        // a company of 5,000 million capital or more starts at over 400 lots against 50 lots and under
        val big = binding.thresholdMajorTabLayout.run { getTabAt(selectedTabPosition)!!.tag }
        val small = binding.thresholdRetailTabLayout.run { getTabAt(selectedTabPosition)!!.tag }
        assertEquals(StockHolderCount.Big.FourHundred, big)
        assertEquals(StockHolderCount.Small.Fifty, small)
        val (major, retail) = binding.secondChartLineChart.data.dataSets
        assertEquals(weeks.map { it.rates.getValue("over400").toFloat() }, values(major))
        assertEquals(weeks.map { it.rates.getValue("below50").toFloat() }, values(retail))
        val first = binding.firstChartCombinedChart.data
        assertEquals(weeks.map { closes.getValue(it.date).toFloat() }, values(first.lineData.dataSets.single()))
        assertEquals(weeks.map { it.rates.getValue("over400").toFloat() }, values(first.barData.dataSets.single()))
    }

    @Test
    fun trendTabChartsTheDaysMinutesSoFar() {
        // two rows of the pick-stock page tapped one after the other: each stock page charts its own stock's minutes
        // from a cold start (the process's memory cache keeps no commodity of an earlier test), the commodities
        // (昨收 and limits) answer only once the first stock page has its minutes
        runBlocking { MemoryCacheTotalManagerImpl.getInstance().clearTarget(emptyList()) }
        server.holdBack = { Call(it, emptyMap(), null, server.gson).param("typeName") == "StockCommodity" }
        val welcome = GlobalContext.get().get<WelcomeViewModel>() // the page's picks are named by the remote config
        welcome.fetchAndActivate()
        waitUntil { welcome.appConfig.value != null }
        val pickStock = PickStockMainFragment.newInstance(Page.PickStock.LongType.One)
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, pickStock).commitNow()
        for (row in 0..1) {
            scenario?.close()
            var rows: RecyclerView? = null
            waitUntil {
                rows = pickStock.requireView().findViewById(R.id.app_pick_stock_single_recyclerView)
                rows?.let { layOutOnPhoneScreen(it); it.childCount > row } == true
            }
            val commKey = (rows!!.adapter as PickStockDisplayAdapter).currentList[row].commKey
            rows!!.getChildAt(row).performClick()
            val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            var fragment: DetailTrendFragment? = null
            scenario = ActivityScenario.launch<StockDetailActivity>(intent).also { s ->
                waitUntil {
                    s.onActivity { a -> fragment = a.supportFragmentManager.fragments.filterIsInstance<DetailTrendFragment>().firstOrNull() }
                    fragment?.view != null
                }
            }
            val binding = FragmentAppDetailTrendBinding.bind(fragment!!.requireView())
            // 09:00 to 10:00: the ticks of the first hour, one point a minute of the session
            val minutes = server.data.ticks.getValue(commKey).filter { it.second <= 3600 }.groupBy { it.second / 60 }
            // 昨收: the day before's close, the line's reference
            val reference = server.data.referencePrice(commKey)!!

            // the stock's minutes come in as they arrive: wait for all of them, then (the commodity let through) for
            // its own reference line, the axis around it
            fun allMinutes() = binding.appDetailTrendLineChart.data?.entryCount == minutes.size && binding.appDetailTrendBarChart.data?.entryCount == minutes.size
            waitUntil { allMinutes() }
            server.holdBack = { false }
            waitUntil {
                binding.appDetailTrendLineChart.axisLeft.limitLines.singleOrNull()?.limit == reference.toFloat() && allMinutes() &&
                    !binding.appDetailTrendLineChart.axisLeft.axisMaximum.isNaN() && !binding.appDetailTrendLineChart.axisLeft.axisMinimum.isNaN()
            }

            val line = binding.appDetailTrendLineChart.data.dataSets.single()
            assertEquals(minutes.keys.map { it.toFloat() }, (0 until line.entryCount).map { line.getEntryForIndex(it).x })
            assertEquals(minutes.values.map { it.last().price.toFloat() }, values(line))
            assertEquals(minutes.values.map { m -> m.sumOf { it.volume }.toFloat() }, values(binding.appDetailTrendBarChart.data.dataSets.single()))
            waitUntil { binding.appDetailTrendClosePriceTextView.text.toString() == "%,.2f".format(reference) }
        }
    }

    @Test
    fun baseInformationTabShowsTheStocksFigures() {
        val fragment = open<BaseInformationFragment>("2330", "台積電", Page.StockDetail.BaseInformation("2330"))
        val binding = FragmentAppBaseInformationBinding.bind(fragment.requireView())
        val stock = server.data.commodity("2330")!!

        waitUntil {
            binding.appBaseInformationBaseRecyclerView.childCount == 4 && binding.appBaseInformationBrowseRecyclerView.childCount > 0
        }

        // capital in 億, book value, the last dividend; EPS and ROE (EPS over book value) at the top of the browse list
        val texts = visibleTexts(binding.root)
        val shown = listOf(
            stock.industry, "%.0f億".format(stock.capitalMillion / 100), "%.1f元".format(stock.bookValue),
            "${stock.dividends.maxBy { it.first }.second}元", "%.2f".format(stock.eps4q), "%.2f%%".format(stock.eps4q / stock.bookValue * 100),
        )
        assertTrue("$texts", texts.containsAll(shown))
    }

    @Test
    fun newsTabListsTheStocksNewsAndATapOpensTheArticle() {
        // the stock's news answer only when let through
        server.holdBack = { it.requestUrl?.encodedPath?.endsWith(ServicePaths.COMMON_RSS_ARTICLES) == true }
        val tab = open<DetailNewsFragment>("2330", "台積電", Page.StockDetail.News("2330"))
        var list: NewsArticleFragment? = null
        waitUntil { list = tab.childFragmentManager.findFragmentByTag(NewsArticleFragment.TAG) as? NewsArticleFragment; list?.view != null }
        val binding = FragmentAppNewsArticleBinding.bind(list!!.requireView())
        val news = server.data.news.filter { "2330" in it.stocks }.sortedByDescending { it.time }
        // while the first answer is held back, the page says neither "empty" nor "failed"
        layOutOnPhoneScreen(binding.root)
        val loading = visibleTexts(binding.root)
        server.holdBack = { false }
        val notYet = listOf(binding.appNewsArticleEmptyInfoTextView, binding.appNewsArticleFetchErrorInfoTextView, binding.appNewsArticleReFetchButton).map { it.text.toString() }
        assertTrue("$loading", loading.none { it in notYet })

        waitUntil { binding.appNewsArticleRecyclerView.childCount == news.size }

        assertTrue(visibleTexts(binding.root).containsAll(news.map { it.title }))
        // a tap on the newest opens its page in the app's web view and counts the click
        binding.appNewsArticleRecyclerView.getChildAt(0).performClick()
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        waitUntil { app.peekNextStartedActivity() != null && server.community.newsClicks[news.first().id]?.isNotEmpty() == true }
        val started = app.nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        assertEquals("${server.url}news/${news.first().id}", started.getStringExtra("arg_source_url"))
    }

    @Test
    fun forumTabListsTheStocksArticles() {
        val tab = open<DetailForumFragment>("2330", "台積電", Page.StockDetail.Forum.Latest("2330"))
        var forum: ForumFragment? = null
        waitUntil { forum = tab.childFragmentManager.findFragmentByTag("ForumFragment") as? ForumFragment; forum?.view != null }
        val expected = server.data.articles.filter { "2330" in it.stocks }.map { it.id }.sortedDescending()

        var shown: List<Long> = emptyList()
        waitUntil {
            shown = forum!!.viewModel.state.value?.forumList.orEmpty().filterIsInstance<ForumListItem.Article>().map { it.article.articleId }
            shown.isNotEmpty()
        }

        assertEquals(expected, shown)
        // the rows lay out, the related-stocks row with its stock tags
        var related: List<String> = emptyList()
        waitUntil {
            related = forum!!.viewModel.state.value?.forumList.orEmpty().filterIsInstance<ForumListItem.RelatedStock>()
                .firstOrNull()?.relatedStocks.orEmpty().take(5).map { it.name }
            related.isNotEmpty()
        }
        val forumView = FragmentForumBinding.bind(forum!!.requireView())
        val list = forumView.forumContentRecyclerView
        layOutOnPhoneScreen(list)
        assertTrue(visibleTexts(list).toString(), visibleTexts(list).containsAll(related))

        // a stock's forum offers no asking (its list type turns it off)
        val input = forumView.createCarticleInputInclude
        assertFalse(input.askQuestionTextView.isShown)
        // a member with a bound phone posts in the box: after the refresh the post shows in the stock's list
        val phone = "0912345678"
        assertTrue(server.accounts.bindPhone(guest, phone, server.accounts.sendSmsCode(phone)))
        input.articleInputEditText.setText("台積電量縮整理，等季線")
        input.createArticleImageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        waitUntil { layOutOnPhoneScreen(list); "台積電量縮整理，等季線" in visibleTexts(list) }
    }

    private fun values(set: IDataSet<*>): List<Float> = (0 until set.entryCount).map { set.getEntryForIndex(it).y }

    private fun bars(data: CombinedData): List<Float> = data.barData.dataSets.single().let { set ->
        (0 until set.entryCount).map { set.getEntryForIndex(it).y }
    }
}
