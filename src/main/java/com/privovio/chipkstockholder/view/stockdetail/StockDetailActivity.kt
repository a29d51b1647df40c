/*
 * Shows one stock's detail: a realtime quote header, a seven-page ViewPager2 tied to a TabLayout,
 * and toolbar actions for previous and next, share, and adding the stock to a custom group.
 * onCreate wires the toolbar and tabs, registers the observers, and then takes one of two paths.
 * When the intent has a row index, it subscribes to a list-backed StockDetail. Otherwise it shows
 * a single stock from the key and name in the intent. The activity calls setShowStockInfo,
 * changePosition, reselectTab and addCustomGroup on the shared view model, and renders what
 * pageTitle, realTimeData and showStockProperty emit. Its mainTabReselectEvent is exposed both as
 * TabReselect events and as forum scroll-to-top events.
 */
package com.privovio.chipkstockholder.view.stockdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.ActivityAppStockDetailBinding
import com.privovio.chipkstockholder.ext.asPickStockType
import com.privovio.chipkstockholder.ext.getKoinUserScope
import com.privovio.chipkstockholder.ext.stockPatternFormat
import com.privovio.chipkstockholder.ext.toDetailUseCaseQualifier
import com.privovio.chipkstockholder.model.dynamiclink.DynamicLinkUseCase
import com.privovio.chipkstockholder.model.inappreview.InAppReviewUseCase
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.model.stockdetail.KeyWithNameParam
import com.privovio.chipkstockholder.model.stockdetail.StockDetail
import com.privovio.chipkstockholder.model.stockdetail.StockDetailRealtime
import com.privovio.chipkstockholder.view.BaseActivity
import com.privovio.chipkstockholder.view.reselect.TabReselect
import com.privovio.chipkstockholder.view.reselect.TabReselectEventProvider
import com.privovio.chipkstockholder.view.stockdetail.baseinforrmation.BaseInformationFragment
import com.privovio.chipkstockholder.view.stockdetail.forum.DetailForumFragment
import com.privovio.chipkstockholder.view.stockdetail.forum.ForumTab
import com.privovio.chipkstockholder.view.stockdetail.trend.DetailTrendFragment
import com.privovio.discussblock.view.list.ForumListScrollTopEventProvider
import com.privovio.discussblock.view.list.ScrollTopEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 個股詳細頁: the stock's realtime zone and its seven tabs (trend, base information, major
 * shareholders, legal persons, margin, news, forum). Opened either on a row of a list (custom
 * group or pick stock, with previous / next through the list) or on one stock.
 */
class StockDetailActivity : BaseActivity(), TabReselectEventProvider, ForumListScrollTopEventProvider {

    /**
     * Assigned in onCreate before initToolbar, initTabs and observeData run; every other method
     * here reads views through it.
     */
    private lateinit var binding: ActivityAppStockDetailBinding

    /**
     * The page the detail was opened from: a list page (its stocks' use case) or a
     * Page.StockDetail page naming the tab to open.
     */
    private val page: Page by lazy {
        // An intent without this extra falls back to Page.CustomGroup. That fallback takes the
        // custom group branch in onCreate, opens the trend tab, and gives the forum tab
        // ForumTab.LATEST.
        intent.getParcelableExtra<Page>(ARG_PAGE) ?: Page.CustomGroup
    }

    /**
     * Created here first, with the qualifier of the page's use case; the tab fragments get this
     * same instance through sharedViewModel.
     */
    private val viewModel: StockDetailViewModel by lazy(
        StockDetailViewModelProvider(this, null, null) { parametersOf(page.toDetailUseCaseQualifier()) }
    )

    /**
     * Resolved on first access from the scope that getKoinUserScope returns, not when the activity
     * is created.
     */
    internal val inAppReviewUseCase: InAppReviewUseCase by lazy {
        getKoin().getKoinUserScope().get()
    }

    /**
     * Built on first access by DynamicLinkUseCaseProvider, with this activity passed as its
     * parameter.
     */
    internal val dynamicLinkUseCase: DynamicLinkUseCase by lazy(
        DynamicLinkUseCaseProvider(this, null) { parametersOf(this) }
    )

    /**
     * The stock shown now.
     */
    internal var showCommKey: String = ""
    /**
     * Both start empty. The single-stock path sets them from the intent, and every pageTitle
     * emission overwrites them. showAddToCustomGroup reads showCommKey, so it always uses the
     * latest title.
     */
    internal var showCommName: String = ""

    /**
     * Holds the latest list-backed detail. It stays null on the single-stock path, which makes
     * moveRow return at once.
     */
    private var stockDetail: StockDetail? = null

    /**
     * Indexed by tab position in the TabLayoutMediator callback. It needs at least one entry per
     * page built in initTabs, in the same order, or the lookup goes out of bounds.
     */
    private val tabTags: Array<String> by lazy { resources.getStringArray(R.array.app_single_stock_tab_tags) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppStockDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Views and listeners are wired before any data is requested. The LiveData observers
        // registered in observeData deliver only once the activity is started.
        initToolbar()
        initTabs()
        observeData()

        // Defaults to -1 when the extra is absent. Only the list overload of createIntent puts a
        // row index, so 0 or more means the detail was opened on a row of a list.
        val stockIndex = intent.getIntExtra(ARG_STOCK_INDEX, -1)
        if (stockIndex >= 0) {
            // On a row of a list: the list and the row come from the page's use case.
            val param = when (val from = page) {
                is Page.PickStock -> KeyWithNameParam.FromPickStock(from.asPickStockType())
                else -> KeyWithNameParam.FromCustomGroup(intent.getIntExtra(ARG_CUSTOM_GROUP_ID, -1))
            }
            // Each emission replaces stockDetail and derives the shown stock from rowPosition, so
            // the title and arrows follow whatever row the view model emits.
            viewModel.getStockDetail(param, stockIndex).observe(this) { detail ->
                stockDetail = detail
                // A rowPosition outside commKeyWithNames, for example on an empty list, skips the
                // rest of the update. The title and arrows are left as they were, though
                // stockDetail has already been replaced.
                val current = detail.commKeyWithNames.getOrNull(detail.rowPosition) ?: return@observe
                viewModel.setShowStockInfo(current.commKey, current.commName)
                // The arrows are recomputed on every emission, because both the row and the list
                // size can change.
                setPreviousNextVisibility(detail)
            }
        } else {
            // One stock: no list to move through.
            val commKey = intent.getStringExtra(ARG_COMM_KEY).orEmpty()
            // orEmpty turns a missing extra into an empty string. The link overload of
            // createIntent always passes an empty name.
            val commName = intent.getStringExtra(ARG_COMM_NAME).orEmpty()
            showCommKey = commKey
            showCommName = commName
            viewModel.setShowStockInfo(commKey, commName)
            // With null, both arrows are hidden and their touch views disabled.
            setPreviousNextVisibility(null)
        }
    }

    private fun initToolbar() {
        binding.appStockDetailToolbar.setNavigationIcon(R.drawable.icon_arrow_back_ios)
        binding.appStockDetailToolbar.setNavigationOnClickListener { finish() }
        // Offsets of -1 and 1 step one row back or forward; moveRow ignores clicks until a
        // list-backed detail has arrived.
        binding.appStockDetailPreviousTouchView.setOnClickListener { moveRow(-1) }
        binding.appStockDetailNextTouchView.setOnClickListener { moveRow(1) }
        binding.appStockDetailShareTouchView.setOnClickListener {
            // Runs inside lifecycleScope, so the share work is cancelled when the activity's
            // lifecycle ends.
            lifecycleScope.launch { shareStockDetail() }
        }
        binding.appStockDetailCustomGroupStatusTouchView.setOnClickListener { showAddToCustomGroup() }
    }

    private fun initTabs() {
        val tabNames = resources.getStringArray(R.array.app_single_stock_tab_names)
        // The order of this list fixes each tab's position. It has to match
        // app_single_stock_tab_names, app_single_stock_tab_tags and the numbers in
        // initialTabPosition.
        val stockDetailTabs = listOf(
            StockDetailTab { DetailTrendFragment.newInstance(page) },
            StockDetailTab { BaseInformationFragment.newInstance(page) },
            StockDetailTab(MajorShareholderTabFactory),
            StockDetailTab(LegalPersonTabFactory),
            StockDetailTab(VoucherTabFactory),
            StockDetailTab(DetailNewsTabFactory),
            StockDetailTab {
                // Only a Page.StockDetail.Forum.Popular page opens the popular list; every other
                // page, including other forum pages, opens the latest list.
                DetailForumFragment.newInstance(
                    if (page is Page.StockDetail.Forum.Popular) ForumTab.POPULAR else ForumTab.LATEST,
                    page
                )
            }
        )
        binding.appStockDetailViewPager2.adapter = StockDetailPagerAdapter(this, stockDetailTabs)
        // Swiping is turned off, so pages change only through the tabs or setCurrentItem.
        binding.appStockDetailViewPager2.isUserInputEnabled = false
        // The mediator labels and tags each tab by its position. The tag is the string that
        // onTabReselected later passes to the view model.
        TabLayoutMediator(binding.appStockDetailTabLayout, binding.appStockDetailViewPager2) { tab, position ->
            tab.text = tabNames[position]
            tab.tag = tabTags[position]
        }.attach()
        binding.appStockDetailTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) = Unit

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

            // Only a non-null tab with a String tag reports; anything else is ignored.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                (tab?.tag as? String)?.let { viewModel.reselectTab(it) }
            }
        })
        // Without smooth scroll, the initial page is shown directly instead of being animated past
        // the pages before it.
        binding.appStockDetailViewPager2.setCurrentItem(initialTabPosition(), false)
    }

    /**
     * A Page.StockDetail page opens its own tab; any other page opens the trend.
     */
    private fun initialTabPosition(): Int = when (page) {
        is Page.StockDetail.Trend -> 0
        is Page.StockDetail.BaseInformation -> 1
        is Page.StockDetail.StockHolder -> 2
        is Page.StockDetail.LegalPerson -> 3
        is Page.StockDetail.Voucher -> 4
        is Page.StockDetail.News -> 5
        is Page.StockDetail.Forum -> 6
        else -> 0
    }

    private fun observeData() {
        // Keeps showCommKey and showCommName in step with the title on screen, which
        // showAddToCustomGroup relies on.
        viewModel.pageTitle.observe(this) { title ->
            showCommKey = title.commKey
            showCommName = title.commName
            binding.appStockDetailTitleTextView.text =
                getString(R.string.app_stock_detail_title_format, title.commName, title.commKey)
        }
        viewModel.realTimeData.observe(this) { setRealtime(it) }
        // The market type comes first, then one string per target type. Empty strings are dropped
        // before the join, so no divider is doubled. For example, market "A" with targets "" and
        // "B" gives "A", a divider, then "B".
        viewModel.showStockProperty.observe(this) { property ->
            val properties = listOf(getString(property.stockMarketType.stringRes)) +
                property.targetTypes.map { TargetsStringFormatter(this).invoke(it).toString() }
            binding.appStockDetailShowPropertyTextView.text = getString(
                R.string.app_stock_detail_property_format,
                properties.filter { it.isNotEmpty() }
                    .joinToString(getString(R.string.app_stock_property_target_type_divide))
            )
        }
    }

    private fun setRealtime(realtime: StockDetailRealtime) {
        val change = realtime.change
        val color = getColor(
            when {
                // The color rule: null or exactly 0.0 gives gray, a positive change gives red, and
                // a negative one gives green. For example, -0.5 is green and 0.0 is gray. The same
                // color is applied to the price, the change and the rate.
                change == null || change == 0.0 -> R.color.app_8c8c8c_gray
                change > 0 -> R.color.app_ff4a41_red
                else -> R.color.app_43d159_green
            }
        )
        // A null deal price shows the default placeholder string instead of a number.
        binding.appStockDetailRealtimeDealPriceTextView.text = realtime.dealPrice?.stockPatternFormat()
            ?: getString(R.string.app_stock_detail_realtime_deal_price_default)
        binding.appStockDetailRealtimeDealPriceTextView.setTextColor(color)
        // stockPatternFormat is called on the nullable change directly, so its receiver accepts
        // null. isNeedPositivePrefix adds the plus sign to gains.
        binding.appStockDetailRealtimeChangeTextView.text = getString(
            R.string.app_stock_detail_realtime_change_format,
            change.stockPatternFormat(isNeedPositivePrefix = true)
        )
        binding.appStockDetailRealtimeChangeTextView.setTextColor(color)
        // Whether the rate shows its placeholder depends on change being null, not on changeRate.
        binding.appStockDetailRealtimeChangeRateTextView.text = if (change == null) {
            getString(R.string.app_stock_detail_realtime_change_rate_default)
        } else {
            getString(R.string.app_stock_detail_realtime_change_rate_format, realtime.changeRate.stockPatternFormat())
        }
        binding.appStockDetailRealtimeChangeRateTextView.setTextColor(color)
        // Amounts are shown through toString, without the stock number pattern.
        binding.appStockDetailRealtimeDealAmountTextView.text = realtime.dealAmount?.let {
            getString(R.string.app_stock_detail_realtime_deal_amount_format, it.toString())
        } ?: getString(R.string.app_stock_detail_realtime_deal_amount_default)
        binding.appStockDetailRealtimeTotalAmountTextView.text = realtime.totalAmount?.let {
            getString(R.string.app_stock_detail_realtime_total_amount_format, it.toString())
        } ?: getString(R.string.app_stock_detail_realtime_total_amount_default)
        // dealTime is read as epoch milliseconds and formatted as HH:mm:ss with the Taiwan locale
        // in the device's default time zone. A null time leaves the text empty.
        binding.appStockDetailRealtimeDealTimeTextView.text = realtime.dealTime?.let {
            getString(
                R.string.app_stock_detail_realtime_deal_time_format,
                SimpleDateFormat("HH:mm:ss", Locale.TAIWAN).format(Date(it))
            )
        }.orEmpty()
        // Runs after every field is set, once per realtime emission.
        flashRealtimeZone()
    }

    /**
     * A short flash of the realtime zone on each update.
     */
    private fun flashRealtimeZone() {
        val view = binding.appStockDetailRealtimeZoneFlashView
        val flashAnimation = view.animate()
        // Cancelling the running animation first lets a new update restart the flash instead of
        // stacking a second one on the same view.
        flashAnimation.cancel()
        // The overlay fades to full alpha over 150 ms, and the listener is given the same view and
        // animator.
        flashAnimation.setDuration(150L).alpha(1f)
            .setListener(FlashAnimationListener(view, flashAnimation))
            .start()
    }

    private fun setPreviousNextVisibility(detail: StockDetail?) {
        val hasPrevious = detail != null && detail.rowPosition > 0
        // Previous needs rowPosition above 0, and next needs rowPosition below the last index. For
        // example, on a three-row list, row 0 shows only next, row 2 shows only previous, and a
        // one-row list hides both.
        val hasNext = detail != null && detail.rowPosition < detail.commKeyWithNames.size - 1
        // INVISIBLE rather than GONE keeps the arrow's space in the layout, and disabling the
        // touch view blocks clicks on a hidden arrow.
        binding.appStockDetailPreviousImageView.visibility = if (hasPrevious) View.VISIBLE else View.INVISIBLE
        binding.appStockDetailPreviousTouchView.isEnabled = hasPrevious
        binding.appStockDetailNextImageView.visibility = if (hasNext) View.VISIBLE else View.INVISIBLE
        binding.appStockDetailNextTouchView.isEnabled = hasNext
    }

    private fun moveRow(offset: Int) {
        val detail = stockDetail ?: return
        val target = detail.rowPosition + offset
        // A target out of range is dropped. For example, rowPosition 0 with offset -1 gives -1,
        // which is ignored, so the view model only receives valid row indices.
        if (target in detail.commKeyWithNames.indices) {
            viewModel.changePosition(target)
        }
    }

    /**
     * 加入自選股: the user picks one of the cached groups and the shown stock is added to it.
     */
    private fun showAddToCustomGroup() {
        // Only the groups already in the view model's cache are offered; with an empty cache the
        // click does nothing.
        val groups = viewModel.getCustomGroupCache()
        if (groups.isEmpty()) return
        AlertDialog.Builder(this)
            .setTitle(R.string.app_custom_group_title)
            .setItems(groups.map { it.docName }.toTypedArray()) { _, which ->
                viewModel.addCustomGroup(groups[which].docNo.toInt(), showCommKey)
                // The icon switches to the added state as soon as addCustomGroup returns, whatever
                // the outcome of the add.
                binding.appStockDetailCustomGroupStatusImageView.setImageResource(R.drawable.icon_stock_detail_has_add)
            }
            .setNegativeButton(R.string.app_cancel, null)
            .show()
    }

    override fun onStop() {
        super.onStop()
        // isFinishing separates leaving the screen for good from being backgrounded or recreated,
        // so the review step runs only on a real exit.
        if (isFinishing) {
            // Leaving the detail counts towards the in-app review; it runs on the app's scope, so
            // it completes after this activity is gone.
            getKoin().get<CoroutineScope>().launch { leaveStockDetailReview() }
        }
    }

    /**
     * Each access builds a new mapped LiveData, which wraps the raw tab tag in TabReselect.
     */
    override val event: LiveData<TabReselect>
        get() = viewModel.mainTabReselectEvent.map { TabReselect(it) }

    /**
     * Only reselecting the forum tab asks the forum list to scroll to the top.
     */
    override fun getScrollTopEvent(): LiveData<ScrollTopEvent> =
        viewModel.mainTabReselectEvent.map {
            // The check compares against the forum tag resource, which must equal the forum entry
            // in app_single_stock_tab_tags for the scroll to fire; every other tab maps to NONE.
            if (it == getString(R.string.app_stock_detail_tab_forum_tag)) ScrollTopEvent.TO_TOP else ScrollTopEvent.NONE
        }

    companion object {
        /**
         * These keys are shared by the createIntent overloads and onCreate. ARG_CUSTOM_GROUP_ID
         * carries the group id in the list overload and defaultSelectTabPage in the single-stock
         * one.
         */
        private const val ARG_PAGE = "arg_page"
        private const val ARG_CUSTOM_GROUP_ID = "arg_custom_group_id"
        private const val ARG_STOCK_INDEX = "arg_stock_index"
        private const val ARG_COMM_KEY = "arg_comm_key"
        private const val ARG_COMM_NAME = "arg_comm_name"

        /**
         * On the row [stockIndex] of a list: the custom group [customGroupId], or the pick stock
         * list of [page].
         */
        fun createIntent(context: Context, customGroupId: Int, stockIndex: Int, page: Page): Intent =
            Intent(context, StockDetailActivity::class.java)
                .putExtra(ARG_CUSTOM_GROUP_ID, customGroupId)
                .putExtra(ARG_STOCK_INDEX, stockIndex)
                .putExtra(ARG_PAGE, page)

        /**
         * On one stock; [defaultSelectTabPage] is the custom group page the caller was on.
         */
        fun createIntent(
            context: Context,
            commKey: String,
            commName: String,
            defaultSelectTabPage: Int,
            page: Page
        ): Intent = Intent(context, StockDetailActivity::class.java)
            .putExtra(ARG_COMM_KEY, commKey)
            .putExtra(ARG_COMM_NAME, commName)
            .putExtra(ARG_CUSTOM_GROUP_ID, defaultSelectTabPage)
            .putExtra(ARG_PAGE, page)

        /**
         * On one stock, from a page link: [entranceWhere] names the tab to open. A link carries no
         * stock name, and [fromColumn] is the column it came from, not the name.
         */
        fun createIntent(
            context: Context,
            commonKey: String,
            fromColumn: String,
            fromColumnValue: Int,
            entranceWhere: Page,
            stockDetailMenuDataList: List<Any>?
        ): Intent = createIntent(context, commonKey, "", fromColumnValue, entranceWhere)
    }
}
