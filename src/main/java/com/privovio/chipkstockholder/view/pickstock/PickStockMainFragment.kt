/*
 * Shows a stock-screening screen with two linked tab rows: a top row that switches between a long
 * and a short family of screens, and a lower row of three screens kept in step with a ViewPager2.
 * The field page records both the family and the index, and the tab names, tags, pager pages and
 * analytics events are all derived from it. onViewCreated must build the tabs and adapter before
 * it attaches the listeners and sets the first page, because those steps read what the earlier
 * ones create. While the top row switches family, isPageChanging makes the lower tab listener and
 * the pager callbacks ignore the events fired by rebuilding the lower row.
 */
package com.privovio.chipkstockholder.view.pickstock

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppPickStockMainBinding
import com.privovio.chipkstockholder.ext.getColorCompat
import com.privovio.chipkstockholder.ext.getTabByTag
import com.privovio.chipkstockholder.firebase.remoteconfig.RemoteConfigKey
import com.privovio.chipkstockholder.firebase.remoteconfig.getString
import com.privovio.chipkstockholder.firebase.remoteconfig.pickStockLongNames
import com.privovio.chipkstockholder.firebase.remoteconfig.pickStockShortNames
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.model.pickstock.Switch
import com.privovio.chipkstockholder.view.customgroup.addCustomGroupDialogViewStyle
import com.privovio.chipkstockholder.view.customgroup.searchStyle
import com.privovio.chipkstockholder.view.main.MainViewModel
import com.privovio.chipkstockholder.view.marquee.MarqueeFragment
import com.privovio.chipkstockholder.view.search.SearchIntentCreator
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.PickStockAction
import com.privovio.chipkstockholder.view.web.analytics.event.SearchAction
import com.privovio.chipkstockholder.view.web.analytics.param.FromParam
import com.privovio.cunstomgroup.page.search.SearchActivity
import com.privovio.cunstomgroup.view.addstock.AddStockDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PickStockMainFragment : Fragment() {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentAppPickStockMainBinding? = null
    private val binding get() = _binding!!

    /**
     * Holds both the family (LongType or ShortType) and the index One to Three. It starts as
     * LongType.One until onCreate reads the arguments, and tab selections rewrite it.
     */
    private var page: Page.PickStock = Page.PickStock.LongType.One
    /**
     * Fragment-scoped view model; switchType tells it which family is active.
     */
    private val viewModel: PickStockMainViewModel by viewModel()
    /**
     * Resolved from the host activity, so it is shared with the activity rather than owned by this
     * fragment. It supplies the custom group page position and refreshes the cached groups.
     */
    private val mainViewModel: MainViewModel by lazy {
        requireActivity().getViewModel<MainViewModel>()
    }
    private var _pagerAdapter: PickStockPagerAdapter? = null
    /**
     * Created in initPager with the pages of whatever type page holds at that time, and valid only
     * while the view exists. Later type switches go through changeType.
     */
    private val pagerAdapter: PickStockPagerAdapter get() = _pagerAdapter!!
    private val analyticsLogger: AnalyticsLogger by inject()
    /**
     * Raised in the top row's onTabUnselected and cleared at the end of its onTabSelected. While
     * it is set, the lower tab listener and the pager callbacks return early.
     */
    private var isPageChanging = false

    companion object {
        const val TAG: String = "PickStockMain"
        private const val ARG_PAGE = "ARG_PAGE"

        /**
         * 跳轉至自選股搜尋頁面
         */
        private const val TO_CUSTOM_GROUP_SEARCH = 10002

        /**
         * The page is kept in the arguments so that it survives fragment recreation and onCreate
         * can read it back.
         */
        fun newInstance(page: Page.PickStock): PickStockMainFragment {
            return PickStockMainFragment().apply {
                arguments = bundleOf(
                    ARG_PAGE to page
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            val page = getParcelable<Page.PickStock>(ARG_PAGE)
            // A missing argument falls back to LongType.One, the same default as the field.
            this@PickStockMainFragment.page = page ?: Page.PickStock.LongType.One
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_app_pick_stock_main, container, false)
    }

    @SuppressLint("CommitTransaction")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound first, because every init step below reads binding.
        _binding = FragmentAppPickStockMainBinding.bind(view)
        // This also builds the top row via initMainTabLayout. Its listener is added after the
        // tabs, so the initial selection does not run the family switch.
        initToolbarFeature()
        initTypeTabLayout()
        // The adapter gets the three pages of the family held in page at this moment.
        initPager()
        // The listeners are attached only after initTypeTabLayout has added the lower tabs, so the
        // selection made while adding them does not log anything or rewrite page.
        setPagerAndTabLayoutInteraction()
        // Must run after the adapter is set, or the pager has no items to move to.
        setCurrentPage()
        // The marquee is replaced into its child container each time the view is created.
        childFragmentManager.beginTransaction()
            .replace(binding.marqueeFrameLayout.id, MarqueeFragment.newInstance())
            .commit()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK counts, and of those only the custom group search request refreshes the
        // shared groups from cache.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    TO_CUSTOM_GROUP_SEARCH -> {
                        mainViewModel.refreshCustomGroupFromCache()
                    }
                }
            }
        }
    }

    private fun initToolbarFeature() {
        binding.appPickStockActionLeftButton.setOnClickListener {
            analyticsLogger.logEvent(SearchAction.From(param = FromParam.PickStock))
            // pagePosition is passed both directly and to SearchIntentCreator. It is -1 while the
            // shared view model has no position yet.
            val intent = SearchActivity.createIntent(
                requireContext(),
                pagePosition,
                SearchIntentCreator(pagePosition),
                searchStyle,
                AddStockDialogFragment.Factory(addCustomGroupDialogViewStyle)
            )
            // The result comes back through onActivityResult under TO_CUSTOM_GROUP_SEARCH.
            startActivityForResult(intent, TO_CUSTOM_GROUP_SEARCH)
        }
        initMainTabLayout()
    }

    /**
     * 取得自選股分頁位置，無值時為-1
     */
    private val pagePosition get() = mainViewModel.customGroupPagePosition.value ?: -1

    private fun setCurrentPage() {
        // Finds the lower tab carrying the index tag of page and jumps the pager there without
        // animation. If no tab has that tag, the pager goes to item 0.
        binding.appPickStockTypeTabLayout.getTabByTag(selectedTag)?.let { tab ->
            val position = tab.position
            binding.appPickStockTypeViewPager2.setCurrentItem(position, false)
        } ?: binding.appPickStockTypeViewPager2.setCurrentItem(0, false)
    }

    override fun onDestroyView() {
        // Detaches the adapter from the pager before dropping the references. After this, binding
        // and pagerAdapter throw until the next onViewCreated.
        binding.appPickStockTypeViewPager2.adapter = null
        _pagerAdapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun initMainTabLayout() {
        val tabNames = resources.getStringArray(R.array.app_pick_stock_main_type_tab_names)
        // Names and tags are paired by index, so the tags array needs at least as many entries as
        // the names array.
        val tabTags = resources.getStringArray(R.array.app_pick_stock_main_type_tab_tags)

        val selectedTag = selectedPickStockTag

        tabNames.forEachIndexed { index, tabName ->
            val tabTag = tabTags[index]
            val tab = binding.appPickStockMainTabLayout.newTab()
            tab.setCustomView(R.layout.layout_app_pick_stock_main_tab)
            tab.text = tabName
            tab.tag = tabTag
            // Only the tab matching the family of page starts selected. The listener is added
            // after this loop, so this selection runs no callback.
            binding.appPickStockMainTabLayout.addTab(tab, selectedTag == tabTag)
        }
        setPickStockIndicatorColor(selectedTag)
        binding.appPickStockMainTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tags that are not strings return here. Otherwise the order matters:
                // changeTypeByTag rewrites page and rebuilds the lower row and pager while
                // isPageChanging is still set, and the flag is cleared only after every step.
                val tag = tab?.tag as? String ?: return
                setPickStockIndicatorColor(tag)
                changeTypeByTag(tag)
                logMainChange(tag)
                switchType(tag)
                isPageChanging = false
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Because TabLayout unselects the old tab before selecting the new one, the flag
                // is already set when onTabSelected runs.
                isPageChanging = true
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    private fun switchType(tag: String) {
        // A tag matching neither family tag does nothing.
        when (tag) {
            getString(R.string.app_pick_stock_main_tab_long_tag) -> {
                viewModel.switchType(Switch.To.LongType)
            }
            getString(R.string.app_pick_stock_main_tab_short_tag) -> {
                viewModel.switchType(Switch.To.ShortType)
            }
        }
    }

    /**
     * LongType、ShortType 切換
     */
    private fun logMainChange(tag: String) {
        when (tag) {
            getString(R.string.app_pick_stock_main_tab_long_tag) -> {
                analyticsLogger.logEvent(PickStockAction.MainTab.LongType)
            }
            getString(R.string.app_pick_stock_main_tab_short_tag) -> {
                analyticsLogger.logEvent(PickStockAction.MainTab.ShortType)
            }
        }
    }

    /**
     * 取得選取的篩選器 LongType、ShortType
     */
    private val selectedPickStockTag
        get() = when (page) {
            Page.PickStock.LongType.One,
            Page.PickStock.LongType.Two,
            Page.PickStock.LongType.Three,
            -> {
                getString(R.string.app_pick_stock_main_tab_long_tag)
            }
            Page.PickStock.ShortType.One,
            Page.PickStock.ShortType.Two,
            Page.PickStock.ShortType.Three,
            -> {
                getString(R.string.app_pick_stock_main_tab_short_tag)
            }
        }

    private fun setPickStockIndicatorColor(tag: String) {
        when (tag) {
            getString(R.string.app_pick_stock_main_tab_short_tag) -> {
                // If getColorCompat gives null, the indicator keeps its current colour. The short
                // tag uses green and the long tag uses red.
                val color = getColorCompat(R.color.app_43d159_green) ?: return
                binding.appPickStockMainTabLayout.setSelectedTabIndicatorColor(color)
            }
            getString(R.string.app_pick_stock_main_tab_long_tag) -> {
                val color = getColorCompat(R.color.app_ff4a41_red) ?: return
                binding.appPickStockMainTabLayout.setSelectedTabIndicatorColor(color)
            }
        }
    }

    /**
     * 如果切換tab時為Long Type，則將ShortType替換為LongType
     *
     * 反之，如果切換tab時為Short Type，則將LongType替換為ShortType
     */
    private fun changeTypeByTag(tag: String) {
        // Keeps the index while crossing families, so LongType.Two with the short tag becomes
        // ShortType.Two. If page is already in the target family, it stays as it is.
        // initTypeTabLayout then renames the existing lower tabs and reselects by index, and the
        // adapter receives the three pages of the new family.
        when (tag) {
            getString(R.string.app_pick_stock_main_tab_short_tag) -> {
                page = when (page) {
                    Page.PickStock.LongType.One -> Page.PickStock.ShortType.One
                    Page.PickStock.LongType.Two -> Page.PickStock.ShortType.Two
                    Page.PickStock.LongType.Three -> Page.PickStock.ShortType.Three
                    else -> page
                }
                initTypeTabLayout()
                pagerAdapter.changeType(getPages())
            }
            getString(R.string.app_pick_stock_main_tab_long_tag) -> {
                page = when (page) {
                    Page.PickStock.ShortType.One -> Page.PickStock.LongType.One
                    Page.PickStock.ShortType.Two -> Page.PickStock.LongType.Two
                    Page.PickStock.ShortType.Three -> Page.PickStock.LongType.Three
                    else -> page
                }

                initTypeTabLayout()
                pagerAdapter.changeType(getPages())
            }
        }
    }

    private fun setPagerAndTabLayoutInteraction() {
        binding.appPickStockTypeTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                // Skips the selections fired while the top row rebuilds this row.
                if (isPageChanging) return
                val tag = tab.tag as? String ?: ""
                // After a swipe, onPageSelected selects the tab when the pager is already at
                // tab.position, and it logs a slide event itself. So this check logs only taps,
                // and each move is logged once.
                if (binding.appPickStockTypeViewPager2.currentItem != tab.position) {
                    logTabEvent(tag)
                }

                // Keeps the current family and changes only the index. For example, page
                // ShortType.One with the type two tag becomes ShortType.Two.
                page = getSelectedPage(tag)

                val title = tab.text ?: getString(R.string.app_empty)
                // Enlarges the title here; onTabUnselected sets it back to the unselected size.
                tab.text = getSelectedText(title)
                // Read through _binding, so nothing happens when no view is bound.
                _binding?.appPickStockTypeViewPager2?.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab ?: return
                val title = tab.text ?: return
                tab.text = getUnSelectedText(title)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        binding.appPickStockTypeViewPager2.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {

            /**
             * 紀錄滑動狀態，0閒置、1拖移(手指按住頁面滑動)、2自動滑至定位
             */
            private var scrollState = ViewPager2.SCROLL_STATE_IDLE

            /**
             * 紀錄水平滑動前一個狀態
             */
            private var previousScrollState = ViewPager2.SCROLL_STATE_IDLE

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Keeps the last two states so the other callbacks can tell the two cases apart. A
                // tap or setCurrentItem goes IDLE to SETTLING, and a swipe goes DRAGGING to
                // SETTLING.
                previousScrollState = scrollState
                scrollState = state
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (isPageChanging) return
                // The tab text follows the scroll except while settling from a non-drag start,
                // such as a tap, where TabLayout is already handling the tab change.
                val updateText =
                    scrollState != ViewPager2.SCROLL_STATE_SETTLING || previousScrollState == ViewPager2.SCROLL_STATE_DRAGGING
                // The indicator ignores the pager only while settling straight from IDLE, which is
                // the programmatic move. During a drag and the settle after it, the indicator
                // follows positionOffset.
                val updateIndicator =
                    scrollState != ViewPager2.SCROLL_STATE_SETTLING || previousScrollState != ViewPager2.SCROLL_STATE_IDLE
                _binding?.appPickStockTypeTabLayout?.setScrollPosition(
                    position,
                    positionOffset,
                    updateText,
                    updateIndicator
                )
            }

            /**
             * 配合tab做動畫
             * @param position Int
             */
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Ignores page changes caused by a family switch.
                if (isPageChanging) return
                val tabLayout = _binding?.appPickStockTypeTabLayout ?: return
                val tab = tabLayout.getTabAt(position) ?: return
                val currentTabPosition = tabLayout.selectedTabPosition
                val tabCount = tabLayout.tabCount
                // Acts only when the pager landed on a tab other than the selected one, which is
                // the swipe case; after a tap the tab is already selected. position < tabCount
                // skips pager pages that have no tab.
                if (position != currentTabPosition && position < tabCount) {
                    // The move is smooth when the pager got there without a drag. After a drag,
                    // the indicator has already followed the finger, so the tab is selected
                    // without animation.
                    val isSmoothScroll = scrollState == ViewPager2.SCROLL_STATE_IDLE
                            || (scrollState == ViewPager2.SCROLL_STATE_SETTLING
                            && previousScrollState == ViewPager2.SCROLL_STATE_IDLE)
                    val tag = tab.tag as? String ?: ""
                    // Logged before selectTab. The tab listener then finds the pager already at
                    // this position and does not also log a tap.
                    logSlideEvent(tag)
                    _binding?.appPickStockTypeTabLayout?.selectTab(tab, isSmoothScroll)
                }
            }
        })
    }

    private fun logTabEvent(tag: String) {
        // A tag without a log parameter logs nothing. The event class is chosen by the family of
        // page, while the tag picks the parameter.
        val logParam = getLogParam(tag) ?: return
        when (page) {
            Page.PickStock.LongType.One,
            Page.PickStock.LongType.Two,
            Page.PickStock.LongType.Three,
            -> {
                analyticsLogger.logEvent(PickStockAction.Tab.LongType(page = logParam))
            }
            Page.PickStock.ShortType.One,
            Page.PickStock.ShortType.Two,
            Page.PickStock.ShortType.Three,
            -> {
                analyticsLogger.logEvent(PickStockAction.Tab.ShortType(page = logParam))
            }
        }
    }

    private fun logSlideEvent(tag: String) {
        // Same parameter and family rules as logTabEvent, but it logs the slide event classes.
        val logParam = getLogParam(tag) ?: return
        when (page) {
            Page.PickStock.LongType.One,
            Page.PickStock.LongType.Two,
            Page.PickStock.LongType.Three,
            -> {
                analyticsLogger.logEvent(PickStockAction.Slide.LongType(page = logParam))
            }
            Page.PickStock.ShortType.One,
            Page.PickStock.ShortType.Two,
            Page.PickStock.ShortType.Three,
            -> {
                analyticsLogger.logEvent(PickStockAction.Slide.ShortType(page = logParam))
            }
        }
    }

    /**
     * Gives the index tag of page, which is the same for both families. For example,
     * LongType.Three and ShortType.Three both give the type three tag.
     */
    private val selectedTag
        get() = when (page) {
            Page.PickStock.LongType.One,
            Page.PickStock.ShortType.One,
            -> {
                getString(R.string.app_pick_stock_tab_type_one_tag)
            }
            Page.PickStock.LongType.Two,
            Page.PickStock.ShortType.Two,
            -> {
                getString(R.string.app_pick_stock_tab_type_two_tag)
            }
            Page.PickStock.LongType.Three,
            Page.PickStock.ShortType.Three,
            -> {
                getString(R.string.app_pick_stock_tab_type_three_tag)
            }
        }

    private fun initPager() {
        // A mutable copy, so that changeType can later replace the list the adapter holds.
        _pagerAdapter = PickStockPagerAdapter(this, getPages().toMutableList())
        binding.appPickStockTypeViewPager2.adapter = pagerAdapter
    }

    private fun initTypeTabLayout() {
        // On the first call this creates the tabs; later calls reuse them by index, so a family
        // switch renames tabs in place instead of adding more. The tags array needs at least as
        // many entries as there are names.
        val tabNames = getTabNames()
        val tabTags = resources.getStringArray(R.array.app_pick_stock_type_tab_tags)
        val selectedTag = selectedTag
        tabNames.forEachIndexed { index, name ->
            val tab = binding.appPickStockTypeTabLayout.getTabAt(index)
            val tag = tabTags[index]
            val isSelected = selectedTag == tag
            if (tab == null) {
                val newTab = binding.appPickStockTypeTabLayout.newTab()
                // A tab that starts selected gets the enlarged text straight away, since no
                // listener runs for it.
                newTab.text = if (isSelected) getSelectedText(name) else name
                newTab.tag = tag
                binding.appPickStockTypeTabLayout.addTab(newTab, isSelected)
            } else {
                tab.text = if (isSelected) getSelectedText(name) else name
                tab.tag = tag
                if (isSelected && !tab.isSelected) {
                    // This fires the lower tab listener. During a family switch, that listener
                    // returns early because isPageChanging is set.
                    binding.appPickStockTypeTabLayout.selectTab(tab, true)
                }
            }
        }
    }

    private fun getSelectedText(name: CharSequence): CharSequence {
        return SpannableString(name).getTextBySize(
            resources.getInteger(R.integer.app_pick_stock_tab_selected_text_size)
        )
    }

    private fun getUnSelectedText(name: CharSequence): CharSequence {
        return SpannableString(name).getTextBySize(
            resources.getInteger(R.integer.app_pick_stock_tab_unselected_text_size)
        )
    }

    private fun SpannableString.getTextBySize(size: Int): SpannableString {
        // Covers the whole text with one AbsoluteSizeSpan. The true flag means the size is in dip.
        // The receiver is changed and returned, not copied.
        this.setSpan(
            AbsoluteSizeSpan(size, true),
            0,
            this.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return this
    }

    private fun getTabNames(): List<String> {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Each name is a remote config string, one per key in the list for the family of page, so
        // the tab count follows the length of that key list.
        return when (page) {
            is Page.PickStock.LongType -> pickStockLongNames.map { key -> remoteConfig.getString(key.key) }
            is Page.PickStock.ShortType -> pickStockShortNames.map { key -> remoteConfig.getString(key.key) }
        }
    }

    private fun getLogParam(tag: String): String? {
        // The family of page picks which set of remote config keys is used for the parameter.
        return when (page) {
            is Page.PickStock.LongType -> getLongTypeLogParam(tag)
            is Page.PickStock.ShortType -> getShortTypeLogParam(tag)
        }
    }

    private fun getLongTypeLogParam(tag: String): String? {
        // Maps an index tag to the remote config string logged as the event's page parameter. Any
        // other tag gives null, and then nothing is logged.
        return when {
            tag == getString(R.string.app_pick_stock_tab_type_one_tag) -> {
                FirebaseRemoteConfig.getInstance()
                    .getString(RemoteConfigKey.PickStockLongTabOne)
            }
            tag == getString(R.string.app_pick_stock_tab_type_two_tag) -> {
                FirebaseRemoteConfig.getInstance()
                    .getString(RemoteConfigKey.PickStockLongTabTwo)
            }
            tag == getString(R.string.app_pick_stock_tab_type_three_tag) -> {
                FirebaseRemoteConfig.getInstance()
                    .getString(RemoteConfigKey.PickStockLongTabThree)
            }
            else -> {
                null
            }
        }
    }

    private fun getShortTypeLogParam(tag: String): String? {
        // Same mapping as getLongTypeLogParam, but with the short family's remote config keys.
        return when {
            tag == getString(R.string.app_pick_stock_tab_type_one_tag) -> {
                FirebaseRemoteConfig.getInstance()
                    .getString(RemoteConfigKey.PickStockShortTabOne)
            }
            tag == getString(R.string.app_pick_stock_tab_type_two_tag) -> {
                FirebaseRemoteConfig.getInstance()
                    .getString(RemoteConfigKey.PickStockShortTabTwo)
            }
            tag == getString(R.string.app_pick_stock_tab_type_three_tag) -> {
                FirebaseRemoteConfig.getInstance()
                    .getString(RemoteConfigKey.PickStockShortTabThree)
            }
            else -> {
                null
            }
        }
    }

    private fun getPages(): List<Page.PickStock> {
        // The list order One, Two, Three matches pager positions 0 to 2 and the lower tab order.
        return when (page) {
            Page.PickStock.LongType.One,
            Page.PickStock.LongType.Two,
            Page.PickStock.LongType.Three,
            -> {
                listOf(
                    Page.PickStock.LongType.One,
                    Page.PickStock.LongType.Two,
                    Page.PickStock.LongType.Three
                )
            }
            Page.PickStock.ShortType.One,
            Page.PickStock.ShortType.Two,
            Page.PickStock.ShortType.Three,
            -> {
                listOf(
                    Page.PickStock.ShortType.One,
                    Page.PickStock.ShortType.Two,
                    Page.PickStock.ShortType.Three
                )
            }
        }
    }

    private fun getSelectedPage(tag: String): Page.PickStock {
        // Keeps the family of page and picks the index from the tag. A tag that matches no index
        // tag returns page unchanged.
        return when(tag) {
            getString(R.string.app_pick_stock_tab_type_one_tag) -> {
                when(page) {
                    is Page.PickStock.LongType -> Page.PickStock.LongType.One
                    is Page.PickStock.ShortType -> Page.PickStock.ShortType.One
                }
            }
            getString(R.string.app_pick_stock_tab_type_two_tag) -> {
                when(page) {
                    is Page.PickStock.LongType -> Page.PickStock.LongType.Two
                    is Page.PickStock.ShortType -> Page.PickStock.ShortType.Two
                }
            }
            getString(R.string.app_pick_stock_tab_type_three_tag) -> {
                when(page) {
                    is Page.PickStock.LongType -> Page.PickStock.LongType.Three
                    is Page.PickStock.ShortType -> Page.PickStock.ShortType.Three
                }
            }
            else -> {
                page
            }
        }
    }
}
