/*
 * Shows one tab of a stock-picking list. It reads a Page from its arguments, creates a
 * PickStockSingleViewModel from that page's type, and renders the view model's list in a
 * RecyclerView. Four header touch views each hold a Sort in their tag. Tapping one logs an
 * analytics event, named after a Remote Config value for the page, and passes that Sort to the
 * view model. The view model's sort LiveData then rewrites the tags and icons and arms a
 * scroll-to-top, which the next list submission uses up. A switch signal flips the page between
 * its long and short variants.
 */
package com.privovio.chipkstockholder.view.pickstock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppPickStockSingleBinding
import com.privovio.chipkstockholder.ext.addDividerItemDecoration
import com.privovio.chipkstockholder.ext.asPickStockType
import com.privovio.chipkstockholder.firebase.remoteconfig.RemoteConfigKey
import com.privovio.chipkstockholder.firebase.remoteconfig.getString
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.model.pickstock.PickStockDisplay
import com.privovio.chipkstockholder.model.pickstock.Switch
import com.privovio.chipkstockholder.model.sort.Sort
import com.privovio.chipkstockholder.view.customgroup.ChipStatusIntroductionDialogFragment
import com.privovio.chipkstockholder.view.itemanimator.FlashItemAnimator
import com.privovio.chipkstockholder.view.main.MainViewModel
import com.privovio.chipkstockholder.view.stockdetail.StockDetailActivity
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.PickStockAction
import com.privovio.chipkstockholder.view.web.analytics.param.SortParam
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PickStockSingleFragment : Fragment() {

    /**
     * Overwritten in onCreate from the arguments and later by changePage. The view model reads it
     * only once, at its first access in observeData. A later change therefore affects detail
     * intents, analytics names and switch checks, but not which view model is used.
     */
    internal var page: Page.PickStock = Page.PickStock.LongType.One

    private var _binding: FragmentAppPickStockSingleBinding? = null

    /**
     * Valid only between onViewCreated and onDestroyView. Any access outside that window throws,
     * because _binding is null there.
     */
    private val binding get() = _binding!!

    /**
     * A row click opens the stock detail screen. The row's adapter position is passed as the stock
     * index. The custom group id falls back to -1 when the shared MainViewModel has no group
     * position.
     */
    private val adapter by lazy {
        PickStockDisplayAdapter(
            pickStockOnClickListener = object : PickStockOnClickListener {
                override fun onClick(data: PickStockDisplay, adapterPosition: Int) {
                    startActivity(
                        StockDetailActivity.createIntent(
                            context = requireContext(),
                            customGroupId = mainViewModel.customGroupPagePosition.value ?: -1,
                            stockIndex = adapterPosition,
                            page = page
                        )
                    )
                }
            }
        )
    }

    /**
     * Koin builds the view model, and the page's type is passed as its constructor parameter.
     */
    private val viewModel by viewModel<PickStockSingleViewModel> {
        // 從 Koin 生成 PickStockSingleViewModel, 並傳遞不同的 PickStockType
        parametersOf(page.asPickStockType())
    }

    /**
     * Taken from the activity, so the custom group position is shared with the host screen and its
     * other fragments.
     */
    private val mainViewModel by lazy { requireActivity().getViewModel<MainViewModel>() }

    private val analyticsLogger: AnalyticsLogger by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there are no arguments, or no page is stored under ARG_PAGE, the default
        // LongType.One is kept.
        arguments?.let {
            page = it.getParcelable(ARG_PAGE) ?: Page.PickStock.LongType.One
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_app_pick_stock_single, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding must exist before the init calls, which all use it. observeData runs last,
        // so the sort observer overwrites the default tags that initSort sets.
        _binding = FragmentAppPickStockSingleBinding.bind(view)
        initRecyclerView()
        initSort()
        initChipStatusIntroduction()
        observeData()
    }

    /**
     * Starts true so the first list that is shown scrolls to the top. It is set again whenever the
     * sort changes.
     */
    private var isNeedScrollToTop: Boolean = true
    private var beforeSort: Sort? = null
    /**
     * Registers three observers on viewLifecycleOwner, so they stop when the view is destroyed and
     * are registered again on the next onViewCreated.
     */
    private fun observeData() {
        /**
         * (觀察)發送排序
         */
        viewModel.sort.observe(viewLifecycleOwner) {
            /**
             * 透過 [beforeSort] 來記住上一次的排序，並在這次排序改變時滾動到最上方
             */
            if (beforeSort == null) {
                // On the first emission beforeSort is null, so a scroll is requested.
                isNeedScrollToTop = true
            } else if (beforeSort != it) {
                // Example: going from Base.StockInfo to Ascend.StockInfo requests a scroll. If the
                // same sort is emitted again, the flag is left as it is.
                isNeedScrollToTop = true
            }
            beforeSort = it

            // Each setter updates only its own column and resets the other columns to Base.
            // Example: Ascend.RealtimeInfo gives the realtime tag Ascend.RealtimeInfo, while the
            // other three columns get their Base sorts.
            setStockInfoSort(sort = it)
            setRealtimeInfoSort(sort = it)
            setStockHolderSort(sort = it)
            setChipStatusSort(sort = it)
        }
        viewModel.pickStockDisplays.observe(viewLifecycleOwner) {
            // The sort header is hidden while the list is empty.
            binding.appPickStockSingleTitleSortContainerConstrainLayout.visibility =
                if (it.isNotEmpty()) View.VISIBLE else View.GONE
            // 顯示資料, 並隱藏 loading view
            binding.appPageLoadingProgressBar.visibility = View.GONE
            // 提交數據列表到adapter
            adapter.submitList(it) {
                // The commit callback may run after the fragment has started leaving, so nothing
                // happens then.
                if (isDetached || isRemoving) return@submitList
                if (isNeedScrollToTop.not()) return@submitList
                // Uses _binding rather than binding, so a view that is already destroyed skips the
                // scroll instead of throwing.
                _binding?.appPickStockSingleRecyclerView?.scrollToPosition(0)
                // Cleared only after a scroll, so later data updates under the same sort keep the
                // user's scroll position.
                isNeedScrollToTop = false
            }
        }
        // Switch.None is ignored. changePage runs only when the current page is of the opposite
        // kind, so repeated signals do not flip the page back.
        viewModel.switch.observe(viewLifecycleOwner) { switchType ->
            if (switchType == Switch.None) return@observe
            if (switchType == Switch.To.LongType) {
                if (page !is Page.PickStock.LongType) {
                    changePage()
                }
            } else if (switchType == Switch.To.ShortType) {
                if (page !is Page.PickStock.ShortType) {
                    changePage()
                }
            }
        }
    }

    /**
     * Returns the Remote Config string used as the analytics page name. This when has no else, so
     * it compiles only while these six branches cover every Page.PickStock case.
     */
    private fun getLogPageParam(): String {
        return when (page) {
            Page.PickStock.LongType.One -> FirebaseRemoteConfig.getInstance()
                .getString(RemoteConfigKey.PickStockLongTabOne)
            Page.PickStock.LongType.Two -> FirebaseRemoteConfig.getInstance()
                .getString(RemoteConfigKey.PickStockLongTabTwo)
            Page.PickStock.LongType.Three -> FirebaseRemoteConfig.getInstance()
                .getString(RemoteConfigKey.PickStockLongTabThree)
            Page.PickStock.ShortType.One -> FirebaseRemoteConfig.getInstance()
                .getString(RemoteConfigKey.PickStockShortTabOne)
            Page.PickStock.ShortType.Two -> FirebaseRemoteConfig.getInstance()
                .getString(RemoteConfigKey.PickStockShortTabTwo)
            Page.PickStock.ShortType.Three -> FirebaseRemoteConfig.getInstance()
                .getString(RemoteConfigKey.PickStockShortTabThree)
        }
    }

    /**
     * The tag set here is the Sort that the next click on this column sends to the view model.
     * When another column is active, this column falls back to Base.
     */
    private fun setStockInfoSort(sort: Sort) {
        if (
            sort == Sort.Base.StockInfo ||
            sort == Sort.Ascend.StockInfo ||
            sort == Sort.Descend.StockInfo
        ) {
            binding.appStockInfoTouchView.tag = sort
            binding.appStockInfoTitleSortIconImageView.setImageResource(sort.sortImageResId)
        } else {
            binding.appStockInfoTouchView.tag = Sort.Base.StockInfo
            binding.appStockInfoTitleSortIconImageView.setImageResource(Sort.Base.StockInfo.sortImageResId)
        }
    }

    private fun setRealtimeInfoSort(sort: Sort) {
        if (
            sort == Sort.Base.RealtimeInfo ||
            sort == Sort.Ascend.RealtimeInfo ||
            sort == Sort.Descend.RealtimeInfo
        ) {
            binding.appStockRealtimeInfoTouchView.tag = sort
            binding.appStockRealtimeInfoTitleSortIconImageView.setImageResource(sort.sortImageResId)
        } else {
            binding.appStockRealtimeInfoTouchView.tag = Sort.Base.RealtimeInfo
            binding.appStockRealtimeInfoTitleSortIconImageView.setImageResource(Sort.Base.RealtimeInfo.sortImageResId)
        }
    }

    private fun setStockHolderSort(sort: Sort) {
        if (
            sort == Sort.Base.StockHolderInfo ||
            sort == Sort.Ascend.StockHolderInfo ||
            sort == Sort.Descend.StockHolderInfo
        ) {
            binding.appStockHolderInfoTouchView.tag = sort
            binding.appStockHolderInfoTitleSortIconImageView.setImageResource(sort.sortImageResId)
        } else {
            binding.appStockHolderInfoTouchView.tag = Sort.Base.StockHolderInfo
            binding.appStockHolderInfoTitleSortIconImageView.setImageResource(Sort.Base.StockHolderInfo.sortImageResId)
        }
    }

    private fun setChipStatusSort(sort: Sort) {
        if (
            sort == Sort.Base.ChipStatus ||
            sort == Sort.Ascend.ChipStatus ||
            sort == Sort.Descend.ChipStatus
        ) {
            binding.appStockChipStatusInfoTouchView.tag = sort
            binding.appStockChipStatusInfoTitleSortIconImageView.setImageResource(sort.sortImageResId)
        } else {
            binding.appStockChipStatusInfoTouchView.tag = Sort.Base.ChipStatus
            binding.appStockChipStatusInfoTitleSortIconImageView.setImageResource(Sort.Base.ChipStatus.sortImageResId)
        }
    }

    /**
     * One listener is shared by all four header views. A view whose tag is not a Sort is ignored.
     */
    private val sortOnClickListener by lazy {
        View.OnClickListener { view ->
            val sort = view.tag as? Sort ?: return@OnClickListener
            /**
             * (發送)排序
             */
            when (sort) {
                // Each group of three sorts logs the same analytics parameter, whatever its
                // direction.
                Sort.Base.StockInfo,
                Sort.Ascend.StockInfo,
                Sort.Descend.StockInfo,
                -> {
                    analyticsLogger.logEvent(
                        PickStockAction.Sort(
                            page = getLogPageParam(),
                            param = SortParam.StockName,
                        )
                    )
                }
                Sort.Base.StockHolderInfo,
                Sort.Ascend.StockHolderInfo,
                Sort.Descend.StockHolderInfo,
                -> {
                    analyticsLogger.logEvent(
                        PickStockAction.Sort(
                            page = getLogPageParam(),
                            param = SortParam.MajorShareholderHeld,
                        )
                    )
                }
                Sort.Base.RealtimeInfo,
                Sort.Ascend.RealtimeInfo,
                Sort.Descend.RealtimeInfo,
                -> {
                    analyticsLogger.logEvent(
                        PickStockAction.Sort(
                            page = getLogPageParam(),
                            param = SortParam.StockPrice,
                        )
                    )
                }
                Sort.Base.ChipStatus,
                Sort.Ascend.ChipStatus,
                Sort.Descend.ChipStatus,
                -> {
                    analyticsLogger.logEvent(
                        PickStockAction.Sort(
                            page = getLogPageParam(),
                            param = SortParam.Chips,
                        )
                    )
                }
            }
            // Sends the tag's current Sort for the tapped column, which is Base if that column was
            // not active. Which sort follows is decided in the view model.
            viewModel.setSort(sort)
        }
    }

    private fun initSort() {
        binding.appStockInfoTouchView.setOnClickListener(sortOnClickListener)
        binding.appStockRealtimeInfoTouchView.setOnClickListener(sortOnClickListener)
        binding.appStockHolderInfoTouchView.setOnClickListener(sortOnClickListener)
        binding.appStockChipStatusInfoTouchView.setOnClickListener(sortOnClickListener)
        // Default tags so that clicks work before the first sort emission arrives.
        binding.appStockInfoTouchView.tag = Sort.Base.StockInfo
        binding.appStockRealtimeInfoTouchView.tag = Sort.Base.RealtimeInfo
        binding.appStockHolderInfoTouchView.tag = Sort.Base.StockHolderInfo
        binding.appStockChipStatusInfoTouchView.tag = Sort.Base.ChipStatus
    }

    private fun initChipStatusIntroduction() {
        binding.appChipStatusIntroductionTouchView.setOnClickListener {
            // Logs the event before showing the explanation dialog.
            analyticsLogger
                .logEvent(PickStockAction.ChipsDescription)
            // Shown on the parent fragment manager under a fixed tag.
            ChipStatusIntroductionDialogFragment
                .newInstance()
                .show(parentFragmentManager, "ChipStatusIntroduction")
        }
    }

    /**
     * Sets the divider, item animator and adapter on the list. The adapter is lazy, so it is
     * created here on the first call.
     */
    private fun initRecyclerView() {
        // 設置RecyclerView與adapter和分隔線
        binding.appPickStockSingleRecyclerView.addDividerItemDecoration(R.drawable.shape_app_pick_stock_single_divider)
        binding.appPickStockSingleRecyclerView.itemAnimator = FlashItemAnimator()
        binding.appPickStockSingleRecyclerView.adapter = adapter
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment does not hold view references after its view is
        // gone. Callbacks that run later see null.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Swaps between long and short while keeping the tab number. Example: LongType.Two becomes
     * ShortType.Two, and ShortType.Three becomes LongType.Three.
     */
    private fun changePage() {
        page = when (page) {
            Page.PickStock.LongType.One -> {
                Page.PickStock.ShortType.One
            }
            Page.PickStock.LongType.Two -> {
                Page.PickStock.ShortType.Two
            }
            Page.PickStock.LongType.Three -> {
                Page.PickStock.ShortType.Three
            }
            Page.PickStock.ShortType.One -> {
                Page.PickStock.LongType.One
            }
            Page.PickStock.ShortType.Two -> {
                Page.PickStock.LongType.Two
            }
            Page.PickStock.ShortType.Three -> {
                Page.PickStock.LongType.Three
            }
        }
    }

    companion object {

        private const val ARG_PAGE = "arg_page"

        /**
         * Stores the page in the arguments under ARG_PAGE, where onCreate reads it back as a
         * Parcelable. The page survives re-creation of the fragment only through these arguments.
         */
        fun newInstance(page: Page.PickStock): PickStockSingleFragment {
            val fragment = PickStockSingleFragment()
            fragment.arguments = bundleOf(
                ARG_PAGE to page
            )
            return fragment
        }
    }
}
