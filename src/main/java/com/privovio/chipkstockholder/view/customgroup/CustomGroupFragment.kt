/*
 * Shows the user's custom stock groups as tabs over a ViewPager2, with a market quote bar above
 * them. Group data from CustomGroupMainViewModel rebuilds the tabs and feeds the pager adapter,
 * and tab clicks and page swipes keep each other in sync. Both write the chosen index into the
 * activity-scoped MainViewModel, which pagePosition reads back for analytics and for the edit
 * page. The edit page is opened for a result, and a successful return reloads the groups from
 * cache. A second LiveData drives the quote bar's text, colour and icon.
 */
package com.privovio.chipkstockholder.view.customgroup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_DRAGGING
import androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE
import androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_SETTLING

import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppCustomGroupMainBinding
import com.privovio.chipkstockholder.ext.beginFromOne
import com.privovio.chipkstockholder.ext.getKoinUserScope
import com.privovio.chipkstockholder.ext.stockPatternFormat
import com.privovio.chipkstockholder.model.intent.IntentUseCase
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.model.marketmarquee.MarketMarquee
import com.privovio.chipkstockholder.model.marketmarquee.MarketMarqueeType
import com.privovio.chipkstockholder.model.util.ColorDefinition
import com.privovio.chipkstockholder.view.editcustomgroup.EditSearchIntentCreator
import com.privovio.chipkstockholder.view.main.MainViewModel
import com.privovio.chipkstockholder.view.market.MarketActivity
import com.privovio.chipkstockholder.view.marquee.MarqueeFragment
import com.privovio.chipkstockholder.view.search.SearchIntentCreator
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.CustomGroupAction
import com.privovio.chipkstockholder.view.web.analytics.event.MarketAction
import com.privovio.chipkstockholder.view.web.analytics.param.GroupParam
import com.privovio.chipkstockholder.view.web.analytics.param.PageParam
import com.privovio.chipkstockholder.view.web.analytics.param.ToEditGroupParam
import com.privovio.cunstomgroup.page.edit.EditCustomGroupActivity
import com.privovio.cunstomgroup.page.transterdialog.TransferEntryDialogFragment
import com.privovio.cunstomgroup.view.addstock.AddStockDialogFragment
import com.google.android.material.tabs.TabLayout

import java.text.DecimalFormat

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.java.KoinJavaComponent

class CustomGroupFragment : Fragment() {

    companion object {

        /**
         * 標示這一頁的名稱
         */
        const val TAG = "AppCustomGroup"

        /**
         * Request code for the edit page; onActivityResult reloads the groups only when this code
         * comes back with RESULT_OK.
         */
        private const val TO_CUSTOM_GROUP_EDIT = 10001

        fun newInstance() = CustomGroupFragment()

    }

    /**
     * Non-null only between onViewCreated and onDestroyView; the binding getter throws outside
     * that window, so late callbacks use _binding with safe calls instead.
     */
    private var _binding: FragmentAppCustomGroupMainBinding? = null
    /**
     * Scoped to the activity, so the selected page index stored here outlives this fragment's
     * view.
     */
    private val mainViewModel: MainViewModel by activityViewModel()
    private val analyticsLogger by inject<AnalyticsLogger>()
    private val viewModel: CustomGroupMainViewModel by viewModel()
    private val intentUseCase by lazy {
        KoinJavaComponent.getKoin().getKoinUserScope().get<IntentUseCase>()
    }

    private val binding: FragmentAppCustomGroupMainBinding
        get() = _binding!!

    /**
     * Starts with an empty list; observeData fills it through updateItems whenever group data
     * arrives.
     */
    private val pagerAdapter: CustomGroupPagerAdapter by lazy {
        CustomGroupPagerAdapter(this, arrayListOf())
    }

    /**
     * 為 true 時表示分頁是由程式選取，而非使用者點擊
     */
    private var isSelectingTabFromCode = false

    /**
     * 目前使用者選擇自選股的頁數
     * 回傳 -1 表示未選取
     */
    private val pagePosition: Int
        get() = mainViewModel.customGroupPagePosition.value ?: -1

    /**
     * Only inflates the layout; the view binding is attached to this view later, in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_app_custom_group_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentAppCustomGroupMainBinding.bind(view)

        // The adapter and both listeners are in place before observeData, so the first emitted
        // group list already finds a pager and tab listener to drive.
        initPagerAdapter()
        initPagerWithTabLayout()
        initTextSwitcherAndAction()
        initGotoEditAction()

        observeData()

        // replace rather than add, so the quote fragment is not stacked again each time the view
        // is recreated.
        childFragmentManager.beginTransaction().apply {
            replace(binding.marqueeFrameLayout.id, MarqueeFragment.newInstance())
        }.commit()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == TO_CUSTOM_GROUP_EDIT && resultCode == Activity.RESULT_OK) {
            //重新撈資料
            viewModel.refreshCustomGroupFromCache()
        }
    }

    /**
     * 點擊進入編輯自選股頁
     */
    private fun initGotoEditAction() {
        binding.appCustomGroupRightButton.setOnClickListener {

            // Logs the currently selected group as a one-based number before the edit page opens.
            analyticsLogger.logEvent(
                CustomGroupAction.ToEdit(
                    param = ToEditGroupParam(
                        atGroup = pagePosition.beginFromOne()
                    )
                )
            )
            goToEditPage()
        }
    }

    /**
     * 進入到編輯自選股畫面
     */
    internal fun goToEditPage() {
        // The same pagePosition goes to the edit page and to the search intent creator, so both
        // open on the group the user is viewing.
        startActivityForResult(
            EditCustomGroupActivity.createIntent(
                context = requireContext(),
                position = pagePosition,
                editViewStyle = editCustomGroupViewStyle,
                iSearchStock = EditSearchIntentCreator(
                    searchViewStyle = searchStyle,
                    iAddStock = AddStockDialogFragment.Factory(addCustomGroupDialogViewStyle),
                    intentCreator = SearchIntentCreator(pagePosition),
                ),
                iTransfer = TransferEntryDialogFragment.Factory(
                    transferDialogViewStyle
                ),
            ),
        TO_CUSTOM_GROUP_EDIT)
    }

    /**
     * 初始化頁面管理
     */
    private fun initPagerWithTabLayout() {
        binding.appCustomGroupMainTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) return
                val prevPosition = binding.appCustomGroupViewPager2.currentItem
                // Logs a tab click only for a real change made by the user. Selections made in
                // observeData are excluded by the flag. When onPageSelected selects a tab, the
                // pager already shows that page, so prevPosition equals tab.position and no second
                // event is logged.
                if (prevPosition != tab.position && !isSelectingTabFromCode) {
                    logEventByAction(
                        fromPage = prevPosition,
                        toPage = tab.position,
                        isSlide = false
                    )
                }
                binding.appCustomGroupViewPager2.setCurrentItem(tab.position)
                // Runs for every selection, including programmatic ones, so the shared index
                // always follows the selected tab.
                mainViewModel.setCustomGroupPagePosition(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                return
            }
        })

        binding.appCustomGroupViewPager2.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {

            /**
             * 前一個滑動狀態
             */
            private var previousScrollState = 0

            /**
             * 目前的滑動狀態
             */
            private var scrollState = 0

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // The previous state separates a settle that follows a drag from one started by
                // setCurrentItem, which goes straight from idle to settling.
                previousScrollState = scrollState
                scrollState = state
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // Both flags are false only while settling straight from idle, as after a tab
                // click. Then TabLayout animates its own indicator and text, and the pager's
                // offsets are not pushed to it. After a drag (DRAGGING then SETTLING), both flags
                // stay true and the tabs follow the finger.
                val updateText = scrollState != SCROLL_STATE_SETTLING ||
                    previousScrollState == SCROLL_STATE_DRAGGING
                val updateIndicator = (scrollState != SCROLL_STATE_SETTLING
                    || previousScrollState != SCROLL_STATE_IDLE)
                // Safe call because the pager can report scrolling after onDestroyView has cleared
                // the binding.
                _binding?.appCustomGroupMainTabLayout?.setScrollPosition(
                    position,
                    positionOffset,
                    updateText,
                    updateIndicator,
                )
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                _binding?.appCustomGroupMainTabLayout?.let {
                    val targetTab = it.getTabAt(position) ?: return
                    val fromPosition = it.selectedTabPosition
                    val tabCount = it.tabCount
                    // Acts only when the page differs from the selected tab and has a matching
                    // tab. selectTab then fires onTabSelected, which sets the pager to the page it
                    // already shows.
                    if (position != it.selectedTabPosition && position < tabCount) {
                        // The indicator is moved here only when no drag is driving it through
                        // onPageScrolled, that is, when idle or settling straight from idle.
                        val updateIndicator = (scrollState == SCROLL_STATE_IDLE || (scrollState == SCROLL_STATE_SETTLING && previousScrollState == SCROLL_STATE_IDLE))
                        it.selectTab(targetTab, updateIndicator)
                        logEventByAction(
                            fromPage = fromPosition,
                            toPage = position,
                            isSlide = true
                        )
                        mainViewModel.setCustomGroupPagePosition(position)
                    }
                }
            }

        })
    }

    /**
     * Converts zero-based positions with beginFromOne. isSlide picks SlidePage for swipes and
     * ClickTab for taps; the rest of the event is identical.
     */
    private fun logEventByAction(fromPage: Int, toPage: Int, isSlide: Boolean) {
        if (isSlide) {
            analyticsLogger.logEvent(
                CustomGroupAction.Change(
                    param = GroupParam(
                        fromGroup = fromPage.beginFromOne(),
                        toGroup = toPage.beginFromOne()
                    ),
                    pageParam = PageParam.SlidePage
                )
            )
        } else {
            analyticsLogger.logEvent(
                CustomGroupAction.Change(
                    param = GroupParam(
                        fromGroup = fromPage.beginFromOne(),
                        toGroup = toPage.beginFromOne()
                    ),
                    pageParam = PageParam.ClickTab
                )
            )
        }
    }


    /**
     * 初始化市場行情輪播
     */
    private fun initTextSwitcherAndAction() {
        // The factory has to be set before the switcher's setText or setCurrentText is called; it
        // supplies the views the switcher alternates between.
        binding.appMarketMarqueeTextSwitcher.setFactory {
            LayoutInflater.from(requireContext()).inflate(
                R.layout.textview_market_marquee,
                binding.appMarketMarqueeTextSwitcher,
                false
            )
        }
        val fadeIn = AnimationUtils.loadAnimation(requireContext(), R.anim.app_fade_in)
        val fadeOut = AnimationUtils.loadAnimation(requireContext(), R.anim.app_fade_out)
        binding.appMarketMarqueeTextSwitcher.inAnimation = fadeIn
        binding.appMarketMarqueeTextSwitcher.outAnimation = fadeOut

        binding.appMarketMarqueeBackgroundView.setOnClickListener {
            analyticsLogger.logEvent(MarketAction.GoTo)
            goToMarketPage()
        }
    }

    /**
     * 初始化頁面adapter
     */
    private fun initPagerAdapter() {
        binding.appCustomGroupViewPager2.adapter = pagerAdapter
    }

    private fun observeData() {

        // Null emissions are ignored, so the progress bar stays visible until the first real list
        // arrives.
        viewModel.customGroupTabData.observe(viewLifecycleOwner) { customGroups ->
            if (customGroups == null) return@observe

            binding.appPageLoadingProgressBar.isVisible = false
            // A tab's tag holds the group's docNo, not its index, so this is the docNo of the
            // selected group, or -1 when nothing is selected or the tag is not an Int.
            val position =
                binding.appCustomGroupMainTabLayout.getTabAt(binding.appCustomGroupMainTabLayout.selectedTabPosition)?.tag as? Int
                    ?: -1

            // Finds where the selected group sits in the new list. Example: tabs A(docNo 5) and
            // B(docNo 7) with B selected, new list B, C gives 0. The result is -1 on first load or
            // when the group was deleted.
            val afterPosition = customGroups.indexOfFirst { docResult ->
                docResult.docNo == position
            }

            // Set while tabs are selected or added below so those selections are not logged as
            // user clicks; cleared once the tab rebuild ends.
            isSelectingTabFromCode = true
            customGroups.forEachIndexed { index, docResults ->
                val tab = binding.appCustomGroupMainTabLayout.getTabAt(index)
                // Also selects when the TabLayout is still empty, so on first load the first added
                // tab is selected.
                val select = if (index == afterPosition ||
                    binding.appCustomGroupMainTabLayout.tabCount == 0
                ) {
                    true
                } else {
                    false
                }

                // Existing tabs are reused by index and only relabelled; tabs are appended only
                // when the new list is longer.
                if (tab != null) {
                    tab.text = docResults.docName
                    tab.tag = docResults.docNo

                    if (select && !tab.isSelected) {
                        binding.appCustomGroupMainTabLayout.selectTab(tab, true)
                    }

                } else {
                    binding.appCustomGroupMainTabLayout.addTab(
                        binding.appCustomGroupMainTabLayout.newTab().apply {
                            text = docResults.docName
                            tag = docResults.docNo
                        }, select
                    )
                }
            }

            val count = binding.appCustomGroupMainTabLayout.tabCount
            // Surplus tabs are removed from the end backwards so the remaining indices stay valid.
            // Example: 5 tabs and 3 groups removes index 4, then 3.
            if (customGroups.size < count) {
                for (i in count - 1 downTo customGroups.size) {
                    binding.appCustomGroupMainTabLayout.removeTabAt(i)
                }
            }

            isSelectingTabFromCode = false

            // The adapter is updated after the tabs, then the pager jumps without animation to the
            // kept group's new index.
            pagerAdapter.updateItems(customGroups)
            binding.appCustomGroupViewPager2.setCurrentItem(afterPosition, false)

        }

        viewModel.marketMarquee.observe(viewLifecycleOwner) { marketMarquee ->
           setMarquee(marketMarquee)
        }
    }

    /**
     * 設定市場行情輪播
     * @param marketMarquee 市場行情資訊
     */
    private fun setMarquee(marketMarquee: MarketMarquee) {

        //輪播資訊
        val text = when (marketMarquee.type) {
            // Futures show their value as a whole number; the index uses the stock price format.
            MarketMarqueeType.TXF1 -> {
                getMarketChangeText(
                    R.string.app_custom_group_market_futures_format,
                    marketMarquee.change,
                    marketMarquee.value,
                    false
                )
            }
            MarketMarqueeType.TWA00 -> {
                getMarketChangeText(
                    R.string.app_custom_group_market_index_format,
                    marketMarquee.change,
                    marketMarquee.value,
                    true
                )
            }
        }

        //背景顏色
        if (marketMarquee.change == null) {
            // Background follows the sign of change: null gives the default shape, positive the up
            // shape, negative the down shape, and exactly zero the neutral shape.
            binding.appMarketMarqueeBackgroundView.setBackgroundResource(R.drawable.shape_app_market_default_background)
        } else if (marketMarquee.change!! > 0.0) { //上漲
            binding.appMarketMarqueeBackgroundView.setBackgroundResource(R.drawable.shape_app_market_up_background)
        } else if (marketMarquee.change!! < 0.0) {
            binding.appMarketMarqueeBackgroundView.setBackgroundResource(R.drawable.shape_app_market_down_background)
        } else { //平盤
            binding.appMarketMarqueeBackgroundView.setBackgroundResource(R.drawable.shape_app_market_neutral_background)
        }

        // Same type as the previous quote means only the numbers changed, so the text is replaced
        // without animation. A new type goes through setText and plays the fade in and fade out.
        if (marketMarquee.beforeType == marketMarquee.type) {
            binding.appMarketMarqueeTextSwitcher.setCurrentText(text)
        } else {
            binding.appMarketMarqueeTextSwitcher.setText(text)
        }

    }

    /**
     * 前往進入市場行情頁
     */
    private fun goToMarketPage() {
        startActivity(
            MarketActivity.createIntent(requireContext(), Page.Market.Trend)
        )
    }

    /**
     * 設定市場行情漲跌幅圖示
     *
     * @param textResId [String]的顯示格式，預期會有一個參數，為格式化後的數值文字。
     * @param change 漲跌數字
     * @param value 指數值
     * @param isTWA00 為 true 時以股價格式顯示數值，否則只顯示整數
     */
    private fun getMarketChangeText(
        @StringRes textResId: Int,
        change: Double?,
        value: Double?,
        isTWA00: Boolean,
    ): CharSequence {
        //非 TWA00 時去掉小數點
        val formatValue = if (isTWA00) {
            value.stockPatternFormat()
        } else {
            if (value != null) {
                // Rounds to a whole number with DecimalFormat's default half-even mode: 17234.5
                // gives "17234" and 17235.5 gives "17236".
                DecimalFormat("0").format(value)
            } else {
                // A null value is shown as the dash string, not as a number.
                getString(R.string.app_dash)
            }
        }
        // The value is first wrapped in the change format, and that result fills the single
        // argument of textResId.
        val formatChange = getString(
            R.string.app_custom_group_market_change_value_format,
            formatValue,
        )
        val text = getString(textResId, formatChange)
        val spannable = SpannableString(text)
        //取得顏色
        val colorByPositiveOrNegative = ColorDefinition.getTextColorByPositiveOrNegative(
            requireContext(),
            change,
        )
        // The whole text takes the colour chosen by the sign of change.
        spannable.setSpan(
            ForegroundColorSpan(colorByPositiveOrNegative),
            0,
            text.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        //漲跌
        if (change != null) {
            // For a nonzero change, the character at index 3 is drawn as a triangle icon: green
            // for a fall, red for a rise. The formatted text must therefore be at least four
            // characters long. A null or zero change gets no icon.
            when {
                change < 0 -> {
                    spannable.setSpan(
                        ImageSpan(requireContext(), R.drawable.icon_triangle_green, 1),
                        3,
                        4,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                change > 0 -> {
                    spannable.setSpan(
                        ImageSpan(requireContext(), R.drawable.icon_triangle_red, 1),
                        3,
                        4,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        // Returned as a span-carrying CharSequence so the colour and icon reach the TextSwitcher.
        return spannable
    }


}
