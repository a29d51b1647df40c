/*
 * Hosts a stock search screen: callers build a launch Intent with one of the createIntent
 * overloads, and onCreate reads those extras back to style the toolbar and place a SearchFragment
 * in the container. The same SearchViewStyle value is kept in a field, so the toolbar and the
 * fragment use the same style. The activity also acts as the IAddStockToCustomGroup host for the
 * fragment. It serves cached custom-group data from a provider built lazily from Koin, and it runs
 * add and remove requests in lifecycleScope wrapped in NonCancellable, so they finish even if the
 * activity goes away.
 */
package com.privovio.cunstomgroup.page.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.privovio.backend2.customgroup2.service.CustomGroup2Web
import com.privovio.cunstomgroup.ext.closeKeyBoard
import com.privovio.cunstomgroup.logevent.search.Search
import com.privovio.cunstomgroup.model.analytics.CustomGroupLogger
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import com.privovio.cunstomgroup.model.setting.CustomGroupSetting
import com.privovio.cunstomgroup.model.setting.Language
import com.privovio.cunstomgroup.model.setting.MarketType
import com.privovio.cunstomgroup.page.singledata.IGoToSingleDataPage
import com.privovio.cunstomgroup.stylesetting.search.SearchViewStyle
import com.privovio.cunstomgroup.view.addstock.AddStockDialogFragment
import com.privovio.cunstomgroup.view.addstock.IAddStockToCustomGroup
import com.privovio.integration.R
import com.privovio.integration.databinding.ActivitySearchBinding
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.getKoinScope

/**
 * 搜尋股票 Activity
 */
class SearchActivity: AppCompatActivity(), IAddStockToCustomGroup {

    /**
     * Every overload ends in the seven-argument createIntent. The shorter ones only fill in
     * defaults: a new SearchViewStyle, an AddStockDialogFragment.Factory, an empty exclusion list
     * and popular search shown.
     */
    companion object {

        /**
         * 依照下列順序
         * @param position 需要被選中的選單position，-1為不需選中
         * @param page 點選股票後將自動導入的單股頁面
         * @param searchStyle 搜尋頁面的顯示字樣等設定
         * @param iAddStock 設定新增自選股和刪除自選股的介面
         * @param excludeHotSearchList HotSearch要被黑名單的股票
         * @param isShowPopularSearch 是否顯示熱門搜尋
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            position: Int,
            page: IGoToSingleDataPage?
        ): Intent {
            // Defaults here match those of the other short overloads, so launching with only a
            // position behaves like passing every default explicitly.
            return createIntent(
                context = context,
                position = position,
                iGoToSingleDataPage = page,
                searchStyle = SearchViewStyle(),
                iAddStock = AddStockDialogFragment.Factory(),
                excludeHotSearchList = arrayListOf(),
                isShowPopularSearch = true
            )
        }

        @JvmStatic
        fun createIntent(
            context: Context,
            position: Int,
            page: IGoToSingleDataPage?,
            searchStyle: SearchViewStyle
        ): Intent {
            return createIntent(
                context = context,
                position = position,
                iGoToSingleDataPage = page,
                searchStyle = searchStyle,
                iAddStock = AddStockDialogFragment.Factory(),
                excludeHotSearchList = arrayListOf(),
                isShowPopularSearch = true
            )
        }

        /**
         * A null stock is stored as a null extra, so onCreate then hands a null IAddStock to the
         * fragment.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            position: Int,
            page: IGoToSingleDataPage?,
            searchStyle: SearchViewStyle,
            stock: IAddStock?
        ): Intent {
            return createIntent(
                context = context,
                position = position,
                iGoToSingleDataPage = page,
                searchStyle = searchStyle,
                iAddStock = stock,
                excludeHotSearchList = arrayListOf(),
                isShowPopularSearch = true
            )
        }

        @JvmStatic
        fun createIntent(
            context: Context,
            position: Int,
            page: IGoToSingleDataPage?,
            searchStyle: SearchViewStyle,
            stock: IAddStock?,
            excludeHotSearchList: ArrayList<String>
        ): Intent {
            return createIntent(
                context = context,
                position = position,
                iGoToSingleDataPage = page,
                searchStyle = searchStyle,
                iAddStock = stock,
                excludeHotSearchList = excludeHotSearchList,
                isShowPopularSearch = true
            )
        }

        @JvmStatic
        fun createIntent(
            context: Context,
            position: Int,
            iGoToSingleDataPage: IGoToSingleDataPage?,
            searchStyle: SearchViewStyle,
            iAddStock: IAddStock?,
            excludeHotSearchList: ArrayList<String>,
            isShowPopularSearch: Boolean
        ): Intent {
            // Each value is read back in onCreate with the getter that matches its type. Page,
            // style and iAddStock come back through getParcelableExtra, so any object passed here
            // must be Parcelable to survive the round trip.
            return Intent(context, SearchActivity::class.java).apply {
                putExtra(ARG_GOTO_SINGLE_DATA_PAGE, iGoToSingleDataPage)
                putExtra(ARG_POSITION, position)
                putExtra(ARG_SEARCH_VIEW_STYLE, searchStyle)
                putExtra(ARG_I_ADD_DIALOG, iAddStock)
                putStringArrayListExtra(ARG_EXCLUDE_HOT_SEARCH_LIST, excludeHotSearchList)
                putExtra(ARG_IS_SHOW_POPULATE, isShowPopularSearch)
            }
        }

        /**
         * This is the only overload without a position. It passes -1, the value onCreate also
         * falls back to when ARG_POSITION is absent.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            page: IGoToSingleDataPage?
        ): Intent {
            return createIntent(
                context = context,
                position = -1,
                iGoToSingleDataPage = page,
                searchStyle = SearchViewStyle(),
                iAddStock = AddStockDialogFragment.Factory(),
                excludeHotSearchList = arrayListOf(),
                isShowPopularSearch = true
            )
        }

        /**
         * These keys are shared by createIntent and onCreate. Changing a key on only one side
         * makes onCreate silently fall back to its defaults.
         */
        private const val ARG_GOTO_SINGLE_DATA_PAGE = "arg_go_to_single_data_page"
        private const val ARG_POSITION = "arg_position"
        private const val ARG_SEARCH_VIEW_STYLE = "arg_search_viewStyle"
        private const val ARG_I_ADD_DIALOG = "arg_i_add_stock_dialog"
        private const val ARG_EXCLUDE_HOT_SEARCH_LIST = "arg_exclude_hot_search_list"
        private const val ARG_IS_SHOW_POPULATE = "arg_is_show_populate"
    }

    /**
     * The provider is built on first access, which in this code happens only through
     * getCustomGroupData. CustomGroupSetting and CustomGroup2Web must be resolvable from the
     * activity's Koin scope by then, or the get calls throw.
     */
    private val customGroupProvider: CustomGroupProvider by lazy {
        val koinScope = getKoinScope()
        val setting: CustomGroupSetting = koinScope.get()
        return@lazy CustomGroupProvider(CustomGroupApi(web = koinScope.get<CustomGroup2Web>()), setting)
    }

    private lateinit var binding:ActivitySearchBinding
    /**
     * Must be set before setToolbar or showFragment run, since both read it. Both branches of
     * onCreate assign it first.
     */
    private lateinit var searchViewStyle:SearchViewStyle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Clears the default activity title because the toolbar shows searchViewStyle.title in its
        // own TextView instead.
        title = ""

        intent?.run {
            val pageIntentCreator: IGoToSingleDataPage? = this.getParcelableExtra(ARG_GOTO_SINGLE_DATA_PAGE)
            // Each default mirrors a createIntent default. For example, a missing
            // ARG_IS_SHOW_POPULATE yields true, the same as the short overloads pass.
            val position = this.getIntExtra(ARG_POSITION,-1)
            searchViewStyle = this.getParcelableExtra(ARG_SEARCH_VIEW_STYLE) ?: SearchViewStyle()
            val iAddStock: IAddStock? = this.getParcelableExtra(ARG_I_ADD_DIALOG)
            val excludeHotSearchList = getStringArrayListExtra(ARG_EXCLUDE_HOT_SEARCH_LIST) ?: arrayListOf()
            val isShowPopularSearch = getBooleanExtra(ARG_IS_SHOW_POPULATE,true)

            // Runs only after searchViewStyle is assigned on the line above, so the back icon tint
            // and title colours come from the intent's style.
            setToolbar()
            showFragment(
                position = position,
                pageIntentCreator = pageIntentCreator,
                iAddStock = iAddStock,
                excludeHotSearchList = excludeHotSearchList,
                isNeedToShowPopularSearch =  isShowPopularSearch
            )
        } ?: kotlin.run {
            // Without an intent the screen gets a default-styled toolbar but no SearchFragment.
            searchViewStyle = SearchViewStyle()
            setToolbar()
        }
    }

    private fun showFragment(
        position: Int,
        pageIntentCreator: IGoToSingleDataPage?,
        iAddStock: IAddStock?,
        excludeHotSearchList: ArrayList<String>,
        isNeedToShowPopularSearch: Boolean
    ) {
        // isNeedHandlerBackPress is always true here, so back handling is left to the fragment
        // this activity hosts. Every other argument is forwarded unchanged from the intent.
        val searchFragment = SearchFragment.newInstance(
            position = position,
            iGoToSingleDataPage = pageIntentCreator,
            searchStyle = searchViewStyle,
            iAddStock = iAddStock,
            isNeedHandlerBackPress = true,
            excludeHotSearchList = excludeHotSearchList,
            isShowPopularSearch = isNeedToShowPopularSearch
        )
        val transaction = supportFragmentManager.beginTransaction()
        // Replace removes whatever fragment is already in search_fragmentContainerView before
        // adding the new one under the given tag.
        transaction.replace(R.id.search_fragmentContainerView,searchFragment,"CustomGroup_SearchFragment")
        transaction.commit()
    }

    private fun setToolbar() {
        // The drawable is tinted with the style's back colour resource. let runs even when
        // getDrawable returns null, and in that case the toolbar gets no navigation icon.
        ContextCompat.getDrawable(this, R.drawable.ic_back)?.apply {
            setTint(ContextCompat.getColor(this@SearchActivity, this@SearchActivity.searchViewStyle.backImageColor))
        }.let {
            binding.searchToolbar.navigationIcon = it
        }
        binding.searchToolbar.apply {
            setNavigationOnClickListener { onBackPressed() }
            // Tapping anywhere on the toolbar hides the soft keyboard.
            setOnClickListener { this@SearchActivity.closeKeyBoard() }
        }
        binding.toolbarTitleTextView.let { titleTextView ->
            titleTextView.text = searchViewStyle.title
            // titleColor is treated as a colour resource id and resolved through ContextCompat,
            // not used as a raw colour value.
            titleTextView.setTextColor(ContextCompat.getColor(this@SearchActivity, searchViewStyle.titleColor))
        }
    }

    /**
     * Answers from the provider's cache instead of a network call, which first forces the lazy
     * provider to be built.
     */
    override fun getCustomGroupData(): List<CustomGroupData> = customGroupProvider.getCacheData()

    override fun addEntryToCustomGroup(
        isFromHistory: Boolean,
        docNo: String,
        commKey: String,
        commName: String,
        language: Language,
        marketType: MarketType
    ) {
        // Only the log event depends on where the add came from. The add itself is the same in
        // both cases.
        when(isFromHistory) {
            true -> CustomGroupLogger.onEvent(Search.addStockSuccessFromHistory())
            false -> CustomGroupLogger.onEvent(Search.addStockSuccessFromSearch())
        }

        // Wrapping the call in NonCancellable lets it finish even if lifecycleScope is cancelled
        // when the activity is destroyed mid-request. Only docNo and commKey are passed on.
        lifecycleScope.launch {
            withContext(NonCancellable) {
                addEntryToCustomGroupNonCancellable(this@SearchActivity,docNo,commKey)
            }
        }
    }

    override fun removeEntryFromCustomGroup(
        isFromHistory: Boolean,
        docNo: String,
        commKey: String,
        commName: String,
        language: Language,
        marketType: MarketType
    ) {
        // Works like the add path but logs no event, and keeps running past destruction for the
        // same reason.
        lifecycleScope.launch {
            withContext(NonCancellable) {
                removeEntryFromCustomGroupNonCancellable(this@SearchActivity,docNo,commKey)
            }
        }
    }

}
