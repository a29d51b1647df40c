/*
 * Hosts the main tab bar and keeps one fragment container in step with the selected tab, choosing
 * the starting tab from a Page passed in the launch intent. createIntent turns a Page into a tab
 * tag and stores both as extras. onCreate reads the Page into the page field and builds the tabs.
 * Once the activity is resumed, it shows the fragment for the requested tag or the first tag, and
 * changeFragmentByTag then clears page so the Page is used only once. Tab reselections pass
 * through the view model into two derived LiveData streams for child screens, and view model state
 * drives a two-step review prompt.
 */
package com.privovio.chipkstockholder.view.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.lifecycleScope
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.ActivityAppMainBinding
import com.privovio.chipkstockholder.ext.getKoinUserScope
import com.privovio.chipkstockholder.ext.selectTabByTag
import com.privovio.chipkstockholder.ext.selectedTab
import com.privovio.chipkstockholder.firebase.FirebaseUserProperty
import com.privovio.chipkstockholder.firebase.remoteconfig.RemoteConfigKey
import com.privovio.chipkstockholder.firebase.remoteconfig.getString
import com.privovio.chipkstockholder.model.inappreview.InAppReviewRequest
import com.privovio.chipkstockholder.model.intent.IntentUseCase
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.model.util.UserScopeControl
import com.privovio.chipkstockholder.utils.redirectDeepLinkOrWebViewActivity
import com.privovio.chipkstockholder.view.BaseActivity
import com.privovio.chipkstockholder.view.customgroup.CustomGroupFragment
import com.privovio.chipkstockholder.view.more.MoreFragment
import com.privovio.chipkstockholder.view.news.NewsFragment
import com.privovio.chipkstockholder.view.pickstock.PickStockMainFragment
import com.privovio.chipkstockholder.view.reselect.TabReselect
import com.privovio.chipkstockholder.view.reselect.TabReselectEventProvider
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.InAppReview
import com.privovio.chipkstockholder.view.web.analytics.event.MainTab
import com.privovio.chipkstockholder.stuff.EventLogger
import com.privovio.publicfeature.activity.CommonDialogActivity
import com.privovio.publicfeature.activity.CommonDialogResultType
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.setting.Language
import com.privovio.cunstomgroup.model.setting.MarketType
import com.privovio.cunstomgroup.view.addstock.IAddStockToCustomGroup
import com.privovio.discussblock.view.list.ForumListScrollTopEventProvider
import com.privovio.discussblock.view.list.ScrollTopEvent
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Child screens reach this activity through its three interfaces: the add and read custom-group
 * calls delegate to mainViewModel, and both event streams are derived from
 * mainViewModel.mainTabReselected.
 */
class MainActivity : BaseActivity()
    , IAddStockToCustomGroup
    , ForumListScrollTopEventProvider
    , TabReselectEventProvider {

    // createIntent writes these extra keys, and onCreate and initTabs read them back, so writer
    // and readers must keep using the same constants.
    companion object {
        private const val ARG_PAGE = "app_page"
        private const val ARG_PAGE_TAG = "app_page_tag"

        /**
         * 依照 page 決定要開啟的 tab
         */
        fun createIntent(context: Context, page: Page): Intent {
            return Intent(context, MainActivity::class.java).apply {
                // Branches using `is` match any instance of those Page types, including ones that
                // carry data, while `==` matches only that single value. For example, Page.Search
                // selects the pick-stock tab, and Page.CustomGroup selects the custom-group tab. A
                // Page that matches no branch gets no ARG_PAGE_TAG, so initTabs falls back to
                // default selection.
                if (page is Page.WebView
                    || page is Page.PickStock
                    || page is Page.StockDetail
                    || page is Page.DynamicLinkWebView
                    || page is Page.Search
                ) {
                    val tabTag = context.getString(R.string.app_main_tab_pick_stock_tag)
                    putExtra(ARG_PAGE_TAG, tabTag)
                } else if (page == Page.Market.Trend
                    || page == Page.Market.CandleChart
                    || page == Page.Market.Forum.Latest
                    || page == Page.Market.Forum.Popular
                    || page == Page.CustomGroup
                ) {
                    val tabTag = context.getString(R.string.app_main_tab_custom_group_tag)
                    putExtra(ARG_PAGE_TAG, tabTag)
                } else if (page == Page.News.DailyHeadLine.Nothing
                    || page is Page.News.DailyHeadLine.GoTo
                    || page == Page.News.Forum.Nothing.Latest
                    || page == Page.News.Forum.Nothing.Popular
                    || page is Page.News.Forum.GoTo.Latest
                    || page is Page.News.Forum.GoTo.Popular
                ) {
                    val tabTag = context.getString(R.string.app_main_tab_news_tag)
                    putExtra(ARG_PAGE_TAG, tabTag)
                } else if (page == Page.More) {
                    val tabTag = context.getString(R.string.app_main_tab_more_tag)
                    putExtra(ARG_PAGE_TAG, tabTag)
                }
                // The Page is always stored, even without a tab tag, and onCreate reads it back
                // with getParcelableExtra. It only reaches a fragment if its type fits the tab
                // that is shown first.
                putExtra(ARG_PAGE, page)
            }
        }
    }

    private val analyticsLogger: AnalyticsLogger by inject()
    private val mainViewModel: MainViewModel by viewModel()
    private lateinit var binding: ActivityAppMainBinding
    // Holds the Page from the launch intent until the first changeFragmentByTag call and is null
    // afterwards, so later tab switches open each tab's default page.
    private var page: Page? = null

    // Resolved from the user scope, which is created first if it does not exist yet. This means
    // the scope is only touched when onNewIntent first reads this property.
    private val intentUseCase: IntentUseCase by lazy {
        if (!UserScopeControl.hasScope()) {
            UserScopeControl.createScope()
        }
        getKoin().getKoinUserScope().get()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // Only intents that the use case reports as carrying an appended bundle are
            // redirected; any other new intent is ignored and the current tab stays as it is. The
            // redirect runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // first.
            if (intentUseCase.hasAppendBundleExtra(it)) {
                lifecycleScope.launch {
                    intentUseCase.doWithRedirectIntent(this@MainActivity, it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Null when the activity was started without ARG_PAGE, for example by a plain launcher
        // intent.
        page = intent?.getParcelableExtra(ARG_PAGE)
        initTabs()
        initCustomGroup()
        observeLiveData()
        // Registered in onCreate because registration must happen before the activity is STARTED.
        // It launches only on a fresh start, so recreation does not reopen the common dialog.
        registerForActivityResult(object : ActivityResultContract<Unit, String?>() {
            override fun createIntent(context: Context, input: Unit): Intent {
                return CommonDialogActivity.newIntent(context)
            }

            override fun parseResult(resultCode: Int, intent: Intent?): String? {
                // Returns a URL only for RESULT_OK with a CommonDialogResultType present. Any such
                // result logs Show, and then, for each of the three click types, the matching
                // option event. A blank or missing resultUrl becomes null, as does a cancelled
                // result, and the callback passes that value to redirectDeepLinkOrWebViewActivity.
                val result = intent?.getSerializableExtra("resultType") as? CommonDialogResultType
                if (resultCode == Activity.RESULT_OK && result != null) {
                    EventLogger.AdDialog.Show.log()
                    when (result) {
                        CommonDialogResultType.ON_CLICK_LEFT -> EventLogger.AdDialog.NegativeOption.log()
                        CommonDialogResultType.ON_CLICK_RIGHT -> EventLogger.AdDialog.PositiveOption.log()
                        CommonDialogResultType.ON_CLICK_IMAGE -> EventLogger.AdDialog.ImgOption.log()
                        else -> Unit
                    }
                    return intent.getStringExtra("resultUrl")?.takeIf { it.isNotBlank() }
                }
                return null
            }

        }) { result ->
            redirectDeepLinkOrWebViewActivity(this@MainActivity, result)
        }.also { if (savedInstanceState == null) it.launch(Unit) }
    }

    override fun onBackPressed() {
        // Back from the search, custom-group, news or more tab moves the selection to the
        // pick-stock tab instead of leaving. Only from pick stock, or from a missing or unknown
        // tag, does the default back handling run.
        val tag = binding.appMainTabLayout.selectedTab?.tag as? String
        if (tag == getString(R.string.app_main_tab_pick_stock_tag)) {
            super.onBackPressed()
        } else if (tag == getString(R.string.app_main_tab_search_tag) || tag == getString(R.string.app_main_tab_custom_group_tag) || tag == getString(
                R.string.app_main_tab_news_tag
            ) || tag == getString(R.string.app_main_tab_more_tag)
        ) {
            binding.appMainTabLayout.selectTabByTag(getString(R.string.app_main_tab_pick_stock_tag))
        } else {
            super.onBackPressed()
        }
    }

    private fun initTabs() {
        // Names and tags are paired by index, so tabTags needs an entry for every index of
        // tabNames.
        val tabNames = resources.getStringArray(R.array.app_main_tab_names)
        val tabTags = resources.getStringArray(R.array.app_main_tab_tags)
        val redirectTag = intent?.getStringExtra(ARG_PAGE_TAG)
        tabNames.forEachIndexed { index, tabName ->
            val tab = binding.appMainTabLayout.newTab()
            val tabTag = tabTags[index]
            tab.setCustomView(R.layout.layout_main_tab)
            val view = tab.customView
            view?.findViewById<ImageView>(R.id.app_main_tab_icon_imageView)
                ?.setImageResource(getTabResId(tabTag))
            view?.findViewById<TextView>(R.id.app_main_tab_textView)
                ?.text = tabName
            tab.tag = tabTag
            // With no redirect, addTab(tab) lets TabLayout select the first tab added. With a
            // redirect, only the tab whose tag equals redirectTag is added as selected.
            if (redirectTag == null) {
                binding.appMainTabLayout.addTab(tab)
            } else {
                val select = tabTag == redirectTag
                binding.appMainTabLayout.addTab(tab, select)
            }
        }
        // The listener is added after the tabs so that the initial selection neither logs
        // analytics nor replaces a fragment; the coroutine below shows the first fragment instead.
        binding.appMainTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting the current tab does not swap fragments. The tag goes to the view
                // model, which feeds both event and getScrollTopEvent.
                val tag = tab?.tag as? String ?: return
                mainViewModel.reselectedTab(tag)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tag = tab?.tag as? String ?: return
                logEventByTag(tag)
                changeFragmentByTag(tag)
            }
        })
        // launchWhenResumed waits until the activity is resumed. Because the block never suspends,
        // it runs once, on the first resume after onCreate.
        lifecycleScope.launchWhenResumed {
            if (redirectTag == null) {
                changeFragmentByTag(tabTags.first())
            } else {
                changeFragmentByTag(redirectTag)
            }
        }
    }

    /**
     * 依 tag 記錄切換分頁事件
     */
    private fun logEventByTag(tag: String) {
        // A tag that matches none of these strings logs nothing.
        if (tag == getString(R.string.app_main_tab_search_tag)) {
            analyticsLogger.logEvent(MainTab.Search)
        } else if (tag == getString(R.string.app_main_tab_pick_stock_tag)) {
            analyticsLogger.logEvent(MainTab.PickStock)
        } else if (tag == getString(R.string.app_main_tab_custom_group_tag)) {
            analyticsLogger.logEvent(MainTab.CustomGroup)
        } else if (tag == getString(R.string.app_main_tab_news_tag)) {
            analyticsLogger.logEvent(MainTab.News)
        } else if (tag == getString(R.string.app_main_tab_more_tag)) {
            analyticsLogger.logEvent(MainTab.More)
        }
    }

    /**
     * 根據 tag 切換對應 fragment
     */
    internal fun changeFragmentByTag(tag: String) {
        if (tag == getString(R.string.app_main_tab_pick_stock_tag)) {
            // Uses the launch Page only if it is a Page.PickStock, and otherwise uses
            // LongType.One. For example, after a launch with Page.More, switching to this tab
            // opens LongType.One.
            val page = this.page as? Page.PickStock ?: Page.PickStock.LongType.One
            changeFragment(supportFragmentManager, PickStockMainFragment.newInstance(page), "PickStockMain")
        } else if (tag == getString(R.string.app_main_tab_custom_group_tag)) {
            // Market pages routed to this tab by createIntent are not passed on; only the tab
            // selection follows them.
            changeFragment(supportFragmentManager, CustomGroupFragment.newInstance(), "AppCustomGroup")
        } else if (tag == getString(R.string.app_main_tab_news_tag)) {
            // For example, a launch with a Page.News.Forum.GoTo.Latest passes that Page to the
            // first NewsFragment. Because page is cleared below, a later return to this tab opens
            // DailyHeadLine.Nothing.
            val news = page as? Page.News ?: Page.News.DailyHeadLine.Nothing
            changeFragment(supportFragmentManager, NewsFragment.newInstance(news), "AppNews")
        } else if (tag == getString(R.string.app_main_tab_more_tag)) {
            changeFragment(supportFragmentManager, MoreFragment.newInstance(), "AppMore")
        }
        // The Page is cleared whichever branch ran, including when the tag matched no branch, so
        // it is used by one call at most.
        page = null
    }

    private fun changeFragment(fragmentManager: FragmentManager, fragment: Fragment, tag: String) {
        // Every switch builds a new fragment and replaces the container's current one, so no state
        // carries over from an earlier visit to a tab. commit() applies the change asynchronously.
        fragmentManager.beginTransaction()
            .replace(R.id.app_main_fragmentContainerView, fragment, tag)
            .commit()
    }

    private fun initCustomGroup() {
        // Runs on every onCreate, including after recreation, so the custom-group data is
        // refetched each time.
        mainViewModel.fetchCustomGroupFromServer()
    }

    override fun addEntryToCustomGroup(
        isFromHistory: Boolean,
        docNo: String,
        commKey: String,
        commName: String,
        language: Language,
        marketType: MarketType
    ) {
        // Only docNo, parsed to an Int, and commKey reach the view model; the remaining parameters
        // are not used.
        mainViewModel.addStockInGroup(docNo.toInt(), commKey)
    }

    override fun getCustomGroupData(): List<CustomGroupData> {
        // Returns whatever the view model has cached and starts no fetch, so the list can be empty
        // before fetchCustomGroupFromServer completes.
        return mainViewModel.getCacheData()
    }

    override fun removeEntryFromCustomGroup(
        isFromHistory: Boolean,
        docNo: String,
        commKey: String,
        commName: String,
        language: Language,
        marketType: MarketType
    ) {
        TODO("Not yet implemented")
    }

    @DrawableRes
    private fun getTabResId(tag: String): Int {
        // An unmatched tag yields 0, which is not a drawable id, so the tab icon gets no image.
        return when {
            tag == getString(R.string.app_main_tab_search_tag) -> R.drawable.selector_main_tab_icon_search
            tag == getString(R.string.app_main_tab_custom_group_tag) -> R.drawable.selector_main_tab_icon_my_watch_list
            tag == getString(R.string.app_main_tab_news_tag) -> R.drawable.selector_main_tab_icon_news
            tag == getString(R.string.app_main_tab_more_tag) -> R.drawable.selector_main_tab_icon_more
            tag == getString(R.string.app_main_tab_pick_stock_tag) -> R.drawable.selector_main_tab_icon_pick_stock
            else -> 0
        }
    }

    override val event: LiveData<TabReselect>
        // Each read wraps the same reselection source in a new mapped LiveData.
        get() = mainViewModel.mainTabReselected.map { TabReselect(it) }

    // Reselecting either the news tab tag or the news forum tab tag maps to TO_TOP, and every
    // other tag maps to NONE. Like event, each call returns a new mapped LiveData over the same
    // source.
    override fun getScrollTopEvent(): LiveData<ScrollTopEvent> {
        return mainViewModel.mainTabReselected.map {
            when (it) {
                getString(R.string.app_main_tab_news_tag) -> ScrollTopEvent.TO_TOP
                getString(R.string.app_news_forum_tab_tag) -> ScrollTopEvent.TO_TOP
                else -> ScrollTopEvent.NONE
            }
        }
    }


    private fun observeLiveData() {
        // Observed with this activity as owner, so updates arrive only while it is at least
        // started. Only Need opens the dialog, and every other request state is ignored.
        mainViewModel.inAppReviewRequest.observe(this) { inAppReviewRequest ->
            when (inAppReviewRequest) {
                InAppReviewRequest.Need -> showBeforeScoreDialog()
                else -> Unit
            }
        }
    }

    private fun showBeforeScoreDialog() {
        // Inside run, getString(RemoteConfigKey) resolves to the remote-config extension on
        // FirebaseRemoteConfig, not to Activity.getString. run returns the created AlertDialog,
        // which apply then configures and shows.
        FirebaseRemoteConfig.getInstance().run {
            val message = getString(RemoteConfigKey.IARMessage)
            val positiveText = getString(RemoteConfigKey.IARPositiveBtn)
            val negativeText = getString(RemoteConfigKey.IARNegativeBtn)
            AlertDialog.Builder(this@MainActivity)
                .setTitle(R.string.app_before_score_dialog_title)
                .setMessage(message)
                .setPositiveButton(positiveText) { _, _ ->
                    FirebaseUserProperty.HasRankedApp.Yes.setProperty()
                    // Accepting records the user property and analytics event, then hands this
                    // activity to the view model to request the in-app review.
                    analyticsLogger.logEvent(InAppReview.PositiveButton)
                    mainViewModel.acceptAndRequestInAppReview(this@MainActivity)
                }
                .setNegativeButton(negativeText) { _, _ ->
                    FirebaseUserProperty.HasRankedApp.No.setProperty()
                    analyticsLogger.logEvent(InAppReview.NegativeButton)
                    // Declining records the rejection and then chains into the suggestion dialog,
                    // so the user sees a second prompt.
                    mainViewModel.rejectToReview()
                    showBeforeSuggestDialog()
                }
                .create()
        }.apply {
            // Touching outside does not dismiss the dialog, but the dialog stays cancelable, so
            // the back key can still close it without a button callback.
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    private fun showBeforeSuggestDialog() {
        AlertDialog.Builder(this@MainActivity)
            .setTitle(getString(R.string.app_before_suggest_dialog_title))
            .setMessage(getString(R.string.app_before_suggest_dialog_message))
            .setPositiveButton(getString(R.string.app_main_ok)) { _, _ ->
                analyticsLogger.logEvent(InAppReview.OpinionPopupAgreeButton)
                // The suggestion URL comes from a string resource and is opened with ACTION_VIEW
                // in whatever app handles it.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_advice_suggestion_url)))
                startActivity(intent)
            }
            .setNegativeButton(getString(R.string.app_main_next_time)) { _, _ ->
                analyticsLogger.logEvent(InAppReview.OpinionPopupNextTimeButton)
            }
            .create()
            .apply {
                // As with the first dialog, touching outside does not dismiss it, so the user has
                // to pick a button or press back.
                setCanceledOnTouchOutside(false)
                show()
            }
    }
}
