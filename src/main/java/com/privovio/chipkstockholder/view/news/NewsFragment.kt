/*
 * Hosts the news screen, where a TabLayout built from paired name and tag string arrays is kept in
 * step with a two-page ViewPager2 that holds a daily headline page and a forum page. The Page.News
 * argument picks both the forum order on the second page and the tab shown first. The tab listener
 * moves the pager on taps, and the pager callback moves the tab strip on swipes. Each path logs
 * its analytics event only when it starts the change, so one switch gives one event. Tab
 * reselection is passed to the activity-scoped MainViewModel.
 */
package com.privovio.chipkstockholder.view.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppNewsBinding
import com.privovio.chipkstockholder.ext.getTabByTag
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.view.main.MainViewModel
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.NewsAction
import com.google.android.material.tabs.TabLayout
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_DRAGGING
import androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE
import androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_SETTLING
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.resolveViewModel

class NewsFragment : Fragment() {

    companion object {

        const val TAG = "AppNews"
        private const val ARG_PAGE = "arg_page"

        @JvmStatic
        fun newInstance(page: Page.News): NewsFragment {
            val args = bundleOf(
                ARG_PAGE to when (page) {
                    Page.News.DailyHeadLine.Nothing, is Page.News.DailyHeadLine.GoTo -> {
                        page
                    }
                    Page.News.Forum.Nothing.Latest,
                    Page.News.Forum.Nothing.Popular,
                    is Page.News.Forum.GoTo.Latest,
                    is Page.News.Forum.GoTo.Popular -> {
                        page
                    }
                }
            )
            val fragment = NewsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentAppNewsBinding? = null

    /**
     * Throws if read before onViewCreated or after onDestroyView, so the pager callbacks that can
     * outlive the view read _binding instead.
     */
    private val binding: FragmentAppNewsBinding
        get() = _binding!!
    // Shared with the hosting activity
    private val mainViewModel: MainViewModel by lazy {
        // Being lazy, the activity is first needed when a tab is reselected, by which point the
        // fragment is attached.
        val activity: ComponentActivity = requireActivity()
        resolveViewModel(
            MainViewModel::class,
            activity.viewModelStore,
            extras = activity.defaultViewModelCreationExtras,
            qualifier = null,
            scope = activity.getKoinScope(),
            parameters = null
        )
    }
    private val analyticsLogger: AnalyticsLogger by inject()
    private var page: Page.News = Page.News.DailyHeadLine.Nothing

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // With no stored page, the daily headline default stays.
            page = it.getParcelable(ARG_PAGE) ?: Page.News.DailyHeadLine.Nothing
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?  = inflater.inflate(R.layout.fragment_app_news, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentAppNewsBinding.bind(view)
        // The pager always has two pages, in that order. For example, Page.News.Forum.GoTo.Latest
        // gives [DailyHeadline, Forum.Latest], and any daily headline or popular request gives
        // Forum.Popular as the second page.
        val pages =
            listOf(
                NewsPage.DailyHeadline,
                when (page) {
                    Page.News.DailyHeadLine.Nothing, is Page.News.DailyHeadLine.GoTo -> {
                        NewsPage.Forum.Popular
                    }
                    Page.News.Forum.Nothing.Latest,
                    is Page.News.Forum.GoTo.Latest -> {
                        NewsPage.Forum.Latest
                    }
                    Page.News.Forum.Nothing.Popular,
                    is Page.News.Forum.GoTo.Popular -> {
                        NewsPage.Forum.Popular
                    }
                }
            )
        // Tabs are added and the initial one is selected before any listener is attached, so that
        // first selection neither logs nor moves the pager.
        initTabLayout()
        binding.appNewsViewPager2.adapter = NewsPagerAdapter(
            fragment = this,
            pages = pages
        )
        setTabLayoutViewPagerInteraction()
        setCurrentPage()
    }


    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    private fun setCurrentPage(){
        val initTag = getInitTag()
        // The tab position is used as the pager index, so the tab order in the string arrays must
        // match the pages list. A tag with no tab falls back to page 0.
        val tab = binding.appNewsTabLayout.getTabByTag(tag = initTag)
        val position = tab?.position
        // If this moves the pager, onPageSelected finds the tab already selected by addTab and
        // logs nothing. Passing false jumps to the page without animation.
        binding.appNewsViewPager2.setCurrentItem(position ?: 0, false)
    }

    private fun setTabLayoutViewPagerInteraction() {
        binding.appNewsTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // A tab without a String tag is ignored.
                val tag = tab?.tag as? String ?: return
                mainViewModel.reselectedTab(tag = tag)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) return

                // After a swipe, onPageSelected has already moved the pager, so only a real tap
                // reaches here with a different position and is logged as a tab event.
                if (binding.appNewsViewPager2.currentItem != tab.position) {
                    val tag = tab.tag as? String
                    logPageEvent(tag ?: "", false)
                }
                // For a tap, this drives the pager, and its onPageSelected then finds the tab
                // already selected and logs nothing more.
                binding.appNewsViewPager2.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
        })

        binding.appNewsViewPager2.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {

            // Both start at 0, which is SCROLL_STATE_IDLE. Keeping the previous state tells a drag
            // followed by a settle apart from a settle started by setCurrentItem.
            private var scrollState = 0
            private var previousScrollState = 0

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

                // For a tap, the states go IDLE then SETTLING, so both flags are false and the
                // strip is not moved frame by frame behind the tab already chosen. For a swipe,
                // the states go DRAGGING then SETTLING with previous DRAGGING, so both flags stay
                // true and the strip follows the finger.
                val updateText = !(scrollState == SCROLL_STATE_SETTLING && previousScrollState == SCROLL_STATE_IDLE)
                val updateIndicator = scrollState != SCROLL_STATE_SETTLING || previousScrollState == SCROLL_STATE_DRAGGING


                // A callback that arrives with no view bound does nothing instead of throwing.
                _binding?.appNewsTabLayout?.setScrollPosition(
                    position,
                    positionOffset,
                    updateIndicator,
                    updateText
                )

            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val tabLayout = _binding?.appNewsTabLayout ?: return

                val nextTab = tabLayout.getTabAt(position) ?: return
                val currentPosition = tabLayout.selectedTabPosition
                val tabCount = tabLayout.tabCount

                // Runs only when the tab strip lags behind the pager. A tap has already selected
                // its tab, so it skips this block and is not logged twice.
                if (position != currentPosition && position < tabCount) {
                    // The indicator moves straight to the tab when the pager is idle or settling
                    // from idle, but not during a drag, where onPageScrolled already moves it.
                    val updateIndicator = when (scrollState) {
                        SCROLL_STATE_IDLE -> true
                        SCROLL_STATE_SETTLING -> previousScrollState == SCROLL_STATE_IDLE
                        SCROLL_STATE_DRAGGING -> false
                        else -> false
                    }
                    val tag = nextTab.tag as? String
                    logPageEvent(tag ?: "", true)
                    // This fires onTabSelected, which sees currentItem already equal to the
                    // position and so logs no tap.
                    _binding?.appNewsTabLayout?.selectTab(nextTab, updateIndicator)

                }

            }
        })
    }

    private fun initTabLayout() {
        val tabNames = resources.getStringArray(R.array.app_news_tab_names)
        // Tags are matched to names by index, so this array needs at least as many entries as the
        // names array.
        val tabTags = resources.getStringArray(R.array.app_news_tab_tags)
        val initTag = getInitTag()
        tabNames.forEachIndexed { index, name ->
            val tag = tabTags[index]
            binding.appNewsTabLayout
                .newTab()
                .apply {
                    setCustomView(R.layout.layout_news_tab)
                    text = name
                    this.tag = tag
                }.let {
                    binding.appNewsTabLayout.addTab(it, tag == initTag)
                }
        }
    }

    private fun getInitTag(): String {
        return when (page) {
            Page.News.DailyHeadLine.Nothing, is Page.News.DailyHeadLine.GoTo -> {
                return getString(R.string.app_news_article_tab_tag)
            }
            Page.News.Forum.Nothing.Popular,
            Page.News.Forum.Nothing.Latest,
            is Page.News.Forum.GoTo.Latest -> {
                return getString(R.string.app_news_forum_tab_tag)
            }
            is Page.News.Forum.GoTo.Popular -> {
                return getString(R.string.app_news_forum_tab_tag)
            }
        }
    }

    /**
     * isSlide selects the Slide event for pager-driven changes and the Tab event for taps. A tag
     * that matches neither resource string logs nothing.
     */
    private fun logPageEvent(tag: String, isSlide: Boolean) {
        val articleTag = getString(R.string.app_news_article_tab_tag)
        val forumTag = getString(R.string.app_news_forum_tab_tag)
        when (tag) {
            articleTag -> {
                if (isSlide) {
                    analyticsLogger.logEvent(NewsAction.Slide.NewsArticle)
                } else {
                    analyticsLogger.logEvent(NewsAction.Tab.NewsArticle)
                }
            }
            forumTag -> {
                if (isSlide) {
                    analyticsLogger.logEvent(NewsAction.Slide.Forum)
                } else {
                    analyticsLogger.logEvent(NewsAction.Tab.Forum)
                }
            }
        }
    }
}
