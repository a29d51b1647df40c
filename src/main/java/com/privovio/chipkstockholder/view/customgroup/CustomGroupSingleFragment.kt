/*
 * Shows the rows of one custom group, whose number arrives in the arguments bundle set by
 * newInstance. The view model is scoped to the parent fragment, so the sort and the data are
 * shared with the parent and its other child pages. observeData answers each sort by refreshing
 * the header icons and each view state by switching between the list, the empty hint and the limit
 * hint. A header click sends the Sort stored in that header's tag to the view model, which pushes
 * the next sort back through customGroupSort. A row click opens the stock detail page.
 */
package com.privovio.chipkstockholder.view.customgroup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppCustomGroupSingleBinding
import com.privovio.chipkstockholder.ext.addDividerItemDecoration
import com.privovio.chipkstockholder.model.customgroup.CustomGroupMainSingle
import com.privovio.chipkstockholder.model.customgroup.CustomGroupViewState
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.model.sort.Sort
import com.privovio.chipkstockholder.view.itemanimator.FlashItemAnimator
import com.privovio.chipkstockholder.view.stockdetail.StockDetailActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 自選股 單一分組: the stocks of the custom group [docNo] with the sort headers, or the empty /
 * over-limit hints. Shares CustomGroupMainViewModel with its parent CustomGroupFragment.
 */
class CustomGroupSingleFragment : Fragment() {

    /**
     * Read once in onCreate; 0 when the fragment has no argument.
     */
    private var docNo: Int = 0

    private var _binding: FragmentAppCustomGroupSingleBinding? = null
    private val binding get() = _binding!!

    /**
     * ownerProducer makes the parent fragment the store owner, so this fragment must be hosted as
     * a child fragment; requireParentFragment throws otherwise.
     */
    private val viewModel: CustomGroupMainViewModel by viewModel(ownerProducer = { requireParentFragment() })

    /**
     * Built on first use in onViewCreated and kept for the fragment's lifetime, so a recreated
     * view reattaches the same adapter and its current list.
     */
    private val adapter by lazy {
        CustomGroupMainAdapter(
            onClickListener = object : CustomGroupOnClickListener {
                override fun onClick(data: CustomGroupMainSingle, adapterPosition: Int) {
                    // Sends the group number and the row's adapter position as the stock index.
                    startActivity(
                        StockDetailActivity.createIntent(
                            context = requireContext(),
                            customGroupId = docNo,
                            stockIndex = adapterPosition,
                            page = Page.CustomGroup
                        )
                    )
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when the fragment was made without arguments rather than through
        // newInstance.
        docNo = arguments?.getInt(ARG_DOC_NO) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_app_custom_group_single, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout is inflated in onCreateView and only bound here, so binding is valid from
        // this point until onDestroyView.
        _binding = FragmentAppCustomGroupSingleBinding.bind(view)
        binding.appCustomGroupSingleRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.appCustomGroupSingleRecyclerView.addDividerItemDecoration(R.drawable.shape_app_custom_group_single_divider)
        binding.appCustomGroupSingleRecyclerView.itemAnimator = FlashItemAnimator()
        binding.appCustomGroupSingleRecyclerView.adapter = adapter
        binding.appStockInfoTouchView.setOnClickListener(sortOnClickListener)
        binding.appStockRealtimeInfoTouchView.setOnClickListener(sortOnClickListener)
        binding.appStockHolderInfoTouchView.setOnClickListener(sortOnClickListener)
        binding.appStockChipStatusInfoTouchView.setOnClickListener(sortOnClickListener)
        // Shown through the parent's fragment manager under a fixed tag.
        binding.appChipStatusIntroductionTouchView.setOnClickListener {
            ChipStatusIntroductionDialogFragment.newInstance()
                .show(parentFragmentManager, "ChipStatusIntroduction")
        }
        // Both hints lead to the group's edit page, where stocks are added or removed.
        binding.appCustomGroupSingleEmptySuggestionButton.setOnClickListener {
            (parentFragment as? CustomGroupFragment)?.goToEditPage()
        }
        binding.appCustomGroupSingleLimitEditButton.setOnClickListener {
            (parentFragment as? CustomGroupFragment)?.goToEditPage()
        }
        // Runs after the click listeners are set, so they are in place when the first sort and
        // state arrive.
        observeData()
    }

    private fun observeData() {
        viewModel.customGroupSort.observe(viewLifecycleOwner) { sort ->
            setHeaderSort(sort)
        }
        // Every state hides the progress bar first. An Error state hides only the two hints and
        // leaves the list and the headers as they were, so a list shown earlier stays on screen.
        viewModel.getCustomGroupData(docNo).observe(viewLifecycleOwner) { state ->
            binding.appPageLoadingProgressBar.visibility = View.GONE
            when (state) {
                is CustomGroupViewState.Normal -> {
                    binding.appCustomGroupSingleLimitGroup.visibility = View.GONE
                    // An empty Normal list shows the suggestion and hides the sort headers, yet
                    // keeps the RecyclerView visible with no rows.
                    binding.appCustomGroupSingleEmptySuggestionGroup.visibility =
                        if (state.singles.isEmpty()) View.VISIBLE else View.GONE
                    binding.appCustomGroupSingleTitleSortContainerConstrainLayout.visibility =
                        if (state.singles.isEmpty()) View.GONE else View.VISIBLE
                    binding.appCustomGroupSingleRecyclerView.visibility = View.VISIBLE
                    // submitList diffs against the list already shown, so unchanged rows stay put
                    // and changed ones are rebound.
                    adapter.submitList(state.singles)
                }
                CustomGroupViewState.Limit -> {
                    binding.appCustomGroupSingleEmptySuggestionGroup.visibility = View.GONE
                    binding.appCustomGroupSingleLimitGroup.visibility = View.VISIBLE
                    binding.appCustomGroupSingleTitleSortContainerConstrainLayout.visibility = View.GONE
                    binding.appCustomGroupSingleRecyclerView.visibility = View.GONE
                }
                CustomGroupViewState.Error -> {
                    binding.appCustomGroupSingleEmptySuggestionGroup.visibility = View.GONE
                    binding.appCustomGroupSingleLimitGroup.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The header of the sorted column shows the sort; the other headers go back to their base
     * sort. Each header's tag holds the sort it shows, and a click moves it one step on.
     */
    private fun setHeaderSort(sort: Sort) {
        setHeader(binding.appStockInfoTouchView, binding.appStockInfoTitleSortIconImageView, sort,
            Sort.Base.StockInfo, Sort.Ascend.StockInfo, Sort.Descend.StockInfo)
        setHeader(binding.appStockRealtimeInfoTouchView, binding.appStockRealtimeInfoTitleSortIconImageView, sort,
            Sort.Base.RealtimeInfo, Sort.Ascend.RealtimeInfo, Sort.Descend.RealtimeInfo)
        setHeader(binding.appStockHolderInfoTouchView, binding.appStockHolderInfoTitleSortIconImageView, sort,
            Sort.Base.StockHolderInfo, Sort.Ascend.StockHolderInfo, Sort.Descend.StockHolderInfo)
        setHeader(binding.appStockChipStatusInfoTouchView, binding.appStockChipStatusInfoTitleSortIconImageView, sort,
            Sort.Base.ChipStatus, Sort.Ascend.ChipStatus, Sort.Descend.ChipStatus)
    }

    /**
     * base is the header's unsorted state and column holds its sorted states. Example: with sort
     * Sort.Ascend.StockInfo, the stock info header keeps that sort, while the realtime header,
     * whose column does not contain it, falls back to Sort.Base.RealtimeInfo.
     */
    private fun setHeader(touchView: View, icon: android.widget.ImageView, sort: Sort, base: Sort, vararg column: Sort) {
        val shown = if (sort == base || sort in column) sort else base
        // The tag is what a click on this header sends, so the icon and the next click always come
        // from the same value.
        touchView.tag = shown
        icon.setImageResource(shown.sortImageResId)
    }

    private val sortOnClickListener = View.OnClickListener { view ->
        val sort = view.tag as? Sort ?: return@OnClickListener
        viewModel.setSort(sort)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to release the old view
        // tree.
        _binding = null
    }

    companion object {
        private const val ARG_DOC_NO = "arg_doc_no"

        /**
         * The group number goes into arguments rather than a field, so it is restored when the
         * system recreates the fragment.
         */
        fun newInstance(docNo: Int): CustomGroupSingleFragment = CustomGroupSingleFragment().apply {
            arguments = bundleOf(ARG_DOC_NO to docNo)
        }
    }
}
