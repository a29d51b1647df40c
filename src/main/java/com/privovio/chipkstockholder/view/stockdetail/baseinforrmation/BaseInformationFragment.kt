/*
 * Shows a stock's basic information and market browse figures in two RecyclerViews, under a title
 * whose trailing part is drawn smaller. The page the user came from arrives in the arguments and
 * is read in onCreate. It becomes a Koin parameter only when the ViewModel is first resolved, so
 * nothing may touch viewModel before onCreate runs. Once the view exists, both lists are set up
 * and three LiveData streams are observed: two lists go into their adapters, and a loading flag
 * toggles the progress bar.
 */
package com.privovio.chipkstockholder.view.stockdetail.baseinforrmation

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppBaseInformationBinding
import com.privovio.chipkstockholder.ext.addDividerItemDecoration
import com.privovio.chipkstockholder.ext.toDetailBaseInformationUseCaseQualifier
import com.privovio.chipkstockholder.model.intent.Page
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class BaseInformationFragment : Fragment() {

    /**
     * view binding
     */
    private var _binding: FragmentAppBaseInformationBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only code that runs while the
     * view exists may use it.
     */
    private val binding get() = _binding!!

    /**
     * 是從哪一個頁面過來
     */
    private var fromPage: Page? = null

    /**
     * viewModel
     */
    private val viewModel by viewModel<BaseInformationViewModel>(
        parameters = { parametersOf(fromPage.toDetailBaseInformationUseCaseQualifier()) }
    )

    /**
     * 基本資料 adapter
     */
    private val baseAdapter: InformationBaseAdapter by lazy {
        // Created once per fragment instance, so the same adapter is reattached if the view is
        // destroyed and rebuilt.
        InformationBaseAdapter()
    }

    /**
     * 市場瀏覽 adapter
     */
    private val browseAdapter: InformationBrowseAdapter by lazy {
        InformationBrowseAdapter()
    }

    companion object {

        /**
         * 傳遞的參數
         */
        private const val ARG_FROM_PAGE = "arg_from_page"

        /**
         * 建立 [BaseInformationFragment] 而已
         * @param fromPage 是從哪一頁過來
         */
        @JvmStatic
        fun newInstance(fromPage: Page?) = BaseInformationFragment().apply {
            // A null page is stored as well; onCreate then reads null back, and the qualifier is
            // derived from a null receiver.
            arguments = bundleOf(ARG_FROM_PAGE to fromPage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Must happen before viewModel is first read, because the parameters block evaluates
            // fromPage when the ViewModel is created.
            fromPage = it.getParcelable(ARG_FROM_PAGE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentAppBaseInformationBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBrowseTitle()
        initBaseRecyclerView()
        initBrowseRecyclerView()
        // This is the first read of viewModel, which creates it with the qualifier derived from
        // fromPage.
        observeViewModel()
    }

    override fun onDestroyView() {
        // Observers bound to viewLifecycleOwner are already removed by this point, so none of them
        // writes to the nulled binding.
        _binding = null
        super.onDestroyView()
    }

    /**
     * 初始化市場瀏覽 title
     */
    private fun initBrowseTitle() {
        val text = getString(R.string.app_base_information_browse_title)
        val smallerContent = getString(R.string.app_base_information_browse_title_smaller_part)
        // indexOf finds the first match, or -1 when the smaller part is absent; in that case the
        // whole title keeps one size.
        val startIndex = text.indexOf(smallerContent)
        val spannableString = SpannableString(text)
        if (startIndex != -1) {
            // Size 14 is in dp because the second argument is true. For example, title "Market PE"
            // with smaller part "PE" gives start 7 and end 9.
            spannableString.setSpan(
                AbsoluteSizeSpan((14), true),
                startIndex,
                startIndex + smallerContent.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        binding.appBaseInformationBrowseTitleTextView.text = spannableString
    }

    private fun observeViewModel() {
        viewModel.informationBaseList.observe(viewLifecycleOwner) { list ->
            baseAdapter.submitList(list)
        }
        viewModel.informationBrowseList.observe(viewLifecycleOwner) { list ->
            browseAdapter.submitList(list)
        }
        viewModel.isLoading.observe(viewLifecycleOwner) {
            // isVisible set to false hides the bar with GONE rather than INVISIBLE.
            binding.appBaseInformationLoadingProgressBar.isVisible = it
        }
    }

    private fun initBaseRecyclerView() {
        binding.appBaseInformationBaseRecyclerView.addDividerItemDecoration(drawableRes = R.drawable.shape_app_base_information_divider)
        binding.appBaseInformationBaseRecyclerView.adapter = baseAdapter
    }

    private fun initBrowseRecyclerView() {
        binding.appBaseInformationBrowseRecyclerView.addDividerItemDecoration(drawableRes = R.drawable.shape_app_base_information_divider, 1)
        binding.appBaseInformationBrowseRecyclerView.adapter = browseAdapter
    }
}
