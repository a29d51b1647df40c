/*
 * Shows a market screen whose tab bar and ViewPager2 pages are kept in step with each other,
 * opening on the page passed in the launch intent. onCreate reads that page before building the
 * toolbar, tabs and pager, because the tab selection, the lazily built adapter and the starting
 * position all depend on it. A tab tap moves the pager, and a swipe selects the matching tab. Each
 * path logs its own analytics event only when the page really changes. Reselecting a tab goes to
 * the view model, whose event becomes a scroll-to-top signal for the forum list.
 */
package com.privovio.chipkstockholder.view.market

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.viewpager2.widget.ViewPager2
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.ActivityAppMarketBinding
import com.privovio.chipkstockholder.ext.getTabByTag
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.model.util.DynamicLinkBuilder
import com.privovio.chipkstockholder.view.BaseActivity
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.GoToChipkAction
import com.privovio.chipkstockholder.view.web.analytics.event.MarketAction
import com.privovio.discussblock.view.list.ForumListScrollTopEventProvider
import com.privovio.discussblock.view.list.ScrollTopEvent
import com.google.android.material.tabs.TabLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.LazyThreadSafetyMode

class MarketActivity : BaseActivity(), ForumListScrollTopEventProvider {

    private lateinit var binding: ActivityAppMarketBinding

    /**
     * Lazy so that MarketPage.all(page) reads page on first use in initViewPager, after onCreate
     * has taken it from the intent; built earlier, it would always see Trend.
     */
    private val marketPagerAdapter by lazy {
        MarketPagerAdapter(this, MarketPage.all(page))
    }

    /**
     * Default used when the intent carries no ARG_PAGE extra.
     */
    private var page: Page.Market = Page.Market.Trend

    private val mainViewModel by viewModel<MarketMainViewModel>()

    private val chipkDynamicLinkBuilder by inject<DynamicLinkBuilder>(
        mode = LazyThreadSafetyMode.SYNCHRONIZED
    )

    private val analyticsLogger by inject<AnalyticsLogger>(mode = LazyThreadSafetyMode.SYNCHRONIZED)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppMarketBinding.inflate(layoutInflater)
        setContentView(binding.root)

        intent?.let {
            page = it.getParcelableExtra<Page.Market>(ARG_PAGE) ?: Page.Market.Trend
        }
        // The order matters: tabs must exist before setCurrentPage looks one up by tag, and the
        // adapter must be set before the pager item is changed.
        initToolbar()
        initTabLayout()
        initViewPager()
        setCurrentPage()
    }

    private fun initToolbar() {
        binding.appMarketMainToolbar.apply {
            title = getString(R.string.app_empty)
            setNavigationIcon(R.drawable.icon_arrow_back_ios)
            setNavigationOnClickListener {
                onBackPressed()
            }
        }
        // Logs the event, then opens the dynamic link built for the "index" page with an
        // ACTION_VIEW intent.
        binding.appMarketMainSeeMoreTextView.setOnClickListener {
            analyticsLogger.logEvent(GoToChipkAction.IndexPage)
            val marketIndexPageDynamicLink =
                chipkDynamicLinkBuilder.setPage(CHIPK_DYNAMIC_LINK_PAGE_SETTING).create()
            startActivity(Intent(Intent.ACTION_VIEW, marketIndexPageDynamicLink))
        }
    }

    private fun initTabLayout() {
        // Names and tags are paired by index, so the tags array needs at least as many entries as
        // the names array.
        val tabNames = resources.getStringArray(R.array.app_market_main_tab_names)
        val tabTags = resources.getStringArray(R.array.app_market_main_tab_tags)
        val initTag = getInitTag()

        tabNames.indices.forEach {
            val newTab = binding.appMarketMainTabLayout.newTab()
            newTab.text = tabNames[it]
            newTab.tag = tabTags[it]
            // Only the tab whose tag equals the initial page's tag is added as selected.
            binding.appMarketMainTabLayout.addTab(newTab, tabTags[it] == initTag)
        }

        binding.appMarketMainTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) {
                    return
                }
                // When a swipe selects the tab, the pager is already at this position, so no event
                // is logged here; onPageSelected logs it as a slide instead.
                if (binding.appMarketMainViewPage2.currentItem != tab.position) {
                    logEventByTagAndAction(tag = tab.tag as? String ?: "", isSlide = false)
                }
                binding.appMarketMainViewPage2.setCurrentItem(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // A null tab or a non-String tag is ignored; otherwise the tag goes to the view model,
            // which feeds getScrollTopEvent.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                val tabTag = tab?.tag as? String ?: return
                mainViewModel.reselectTab(tag = tabTag)
            }
        })
    }

    private fun initViewPager() {
        binding.appMarketMainViewPage2.adapter = marketPagerAdapter
        binding.appMarketMainViewPage2.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Keeping the last two scroll states tells a finger swipe apart from a programmatic
            // jump.
            private var previousScrollState: Int = 0
            private var scrollState: Int = 0

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                previousScrollState = scrollState
                scrollState = state
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // For a tap from tab 0 to tab 2, the states go IDLE then SETTLING, so both flags
                // are false and the tab bar does not sweep across tab 1. During a drag, both flags
                // stay true.
                val updateText =
                    scrollState != ViewPager2.SCROLL_STATE_SETTLING || previousScrollState == ViewPager2.SCROLL_STATE_DRAGGING
                val updateIndicator =
                    scrollState != ViewPager2.SCROLL_STATE_SETTLING || previousScrollState != ViewPager2.SCROLL_STATE_IDLE
                binding.appMarketMainTabLayout.setScrollPosition(
                    position,
                    positionOffset,
                    updateText,
                    updateIndicator
                )
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val tabLayout = binding.appMarketMainTabLayout
                val tab = tabLayout.getTabAt(position) ?: return
                val selectedTabPosition = tabLayout.selectedTabPosition
                val tabCount = tabLayout.tabCount

                // Returns when the tab is already selected, which is the case after a tab tap, so
                // slide events are logged only for swipes.
                if (position == selectedTabPosition || position >= tabCount) return
                // The indicator animates only when the pager is idle or settling straight from
                // idle; after a drag, onPageScrolled has already moved it.
                val updateIndicator = scrollState == ViewPager2.SCROLL_STATE_IDLE
                        || (scrollState == ViewPager2.SCROLL_STATE_SETTLING
                        && previousScrollState == ViewPager2.SCROLL_STATE_IDLE)

                logEventByTagAndAction(tag = tab.tag as? String ?: "", isSlide = true)
                binding.appMarketMainTabLayout.selectTab(tab, updateIndicator)
            }
        })
    }

    /**
     * Tags are matched against string resources, so an empty or unknown tag logs nothing.
     */
    private fun logEventByTagAndAction(tag: String, isSlide: Boolean) {
        if (tag == getString(R.string.app_market_main_tab_trend_tag)) {
            if (isSlide) {
                analyticsLogger.logEvent(MarketAction.Page.Slide.PriceChart)
            } else {
                analyticsLogger.logEvent(MarketAction.Page.Tab.PriceChart)
            }
        } else if (tag == getString(R.string.app_market_main_tab_candle_chart_tag)) {
            if (isSlide) {
                analyticsLogger.logEvent(MarketAction.Page.Slide.CandleChart)
            } else {
                analyticsLogger.logEvent(MarketAction.Page.Tab.CandleChart)
            }
        } else if (tag == getString(R.string.app_market_main_tab_forum_tag)) {
            if (isSlide) {
                analyticsLogger.logEvent(MarketAction.Page.Slide.Forum)
            } else {
                analyticsLogger.logEvent(MarketAction.Page.Tab.Forum)
            }
        }
    }

    /**
     * Falls back to the first page when getTabByTag finds no tab with the initial tag; both jumps
     * happen without animation.
     */
    private fun setCurrentPage() {
        val analysisTabLayout = binding.appMarketMainTabLayout
        analysisTabLayout.getTabByTag(getInitTag())?.let {
            binding.appMarketMainViewPage2.setCurrentItem(it.position, false)
        } ?: run {
            binding.appMarketMainViewPage2.setCurrentItem(0, false)
        }
    }

    private fun getInitTag(): String {
        // Trend and CandleChart are matched as objects, while Forum is matched by type with is.
        return when (page) {
            Page.Market.Trend -> getString(R.string.app_market_main_tab_trend_tag)
            Page.Market.CandleChart -> getString(R.string.app_market_main_tab_candle_chart_tag)
            is Page.Market.Forum -> getString(R.string.app_market_main_tab_forum_tag)
        }
    }

    companion object {
        private const val ARG_PAGE = "arg_page"
        private const val CHIPK_DYNAMIC_LINK_PAGE_SETTING = "index"
        /**
         * Puts the page into the intent as a parcelable extra under ARG_PAGE, which onCreate reads
         * back.
         */
        fun createIntent(context: Context, page: Page.Market): Intent {
            return Intent(context, MarketActivity::class.java)
                .putExtra(ARG_PAGE, page)
        }
    }

    /**
     * Each reselected tag maps to TO_TOP only for the forum tag; every other tag maps to NONE.
     */
    override fun getScrollTopEvent(): LiveData<ScrollTopEvent> {
        return mainViewModel.mainTabReselectEvent.map { reSelectTab ->
            when (reSelectTab) {
                getString(R.string.app_market_main_tab_forum_tag),
                -> ScrollTopEvent.TO_TOP
                else -> ScrollTopEvent.NONE
            }
        }
    }
}
