/*
 * Hosts the custom-group editing screen: a ViewPager with one page per custom group, a TabLayout
 * for switching between them, an add-stock button and an error panel. It takes its style and two
 * interface implementations from the arguments bundle in onCreate, and onViewCreated depends on
 * them being set. It then mirrors the shared view model's LiveData into the screen: tab names and
 * ids become tabs, group data goes to the pager adapter, and errors go to the error panel or a
 * toast. The tabs are attached without auto-refresh, so they are kept in step by hand. Binding
 * access is valid only between onCreateView and onDestroyView.
 */
package com.privovio.cunstomgroup.page.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.privovio.cunstomgroup.logevent.edit.EditCustomGroup
import com.privovio.cunstomgroup.model.analytics.CustomGroupLogger
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import com.privovio.cunstomgroup.model.group.exception.CustomGroupApiErrorException
import com.privovio.cunstomgroup.page.transterdialog.TransferEntryDialogFragment
import com.privovio.cunstomgroup.pageadapter.EditCustomGroupStockListPagerAdapter
import com.privovio.cunstomgroup.stylesetting.ButtonStyleSetting
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle
import com.privovio.cunstomgroup.viewmodel.EditCustomGroupViewModel
import com.privovio.integration.R
import com.privovio.integration.databinding.FragmentEditCustomGroupStockListBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EditCustomGroupStockListFragment : Fragment() {

    /**
     * Koin's sharedViewModel scopes this view model to the hosting activity, so the fragment
     * shares its state with other fragments of that activity.
     */
    private val editViewModel: EditCustomGroupViewModel by sharedViewModel()

    /**
     * 來源位置
     */
    private var position = -1

    /**
     * Makes the jump to the starting page happen once, on the first layout after data arrives;
     * later list updates leave the user's current page alone.
     */
    private var hasFirstSet = false

    /**
     * Set in onCreateView and cleared in onDestroyView, so the view hierarchy is not held after
     * the view is destroyed.
     */
    private var _binding: FragmentEditCustomGroupStockListBinding? = null

    /**
     * Throws if read while _binding is null, so only call it during the view lifecycle.
     */
    private val binding: FragmentEditCustomGroupStockListBinding
        get() = _binding!!

    /**
     * Assigned only when arguments exist, so the fragment must be created through newInstance or
     * this stays uninitialized.
     */
    private lateinit var iSearchStock: ISearchStock

    private lateinit var editViewStyle: EditCustomGroupViewStyle

    /**
     * Created in onViewCreated with an empty list and filled later by dealCustomGroupList.
     */
    private lateinit var editFragmentPagerAdapter: EditCustomGroupStockListPagerAdapter

    private lateinit var iTransferStock: ITransferStock

    companion object {
        // Fragment or Activity Tag
        const val TAG = "fragment_editCustomGroupStockList"

        // Key of pass parameter
        private const val ARG_POSITION = "arg_position"

        /**
         * This key holds the ISearchStock implementation.
         */
        private const val ARG_GO_TO_SINGLE_DATA_PAGE = "arg_go_to_single_data_page"

        // Key of pass parameter
        private const val ARG_EDIT_VIEW_STYLE = "arg_edit_view_style"

        /**
         * This key holds the ITransferStock implementation.
         */
        private const val ARG_I_CAN_TRANSFER = "arg_i_can_transfer"

        /**
         * onCreate reads the three objects back with getParcelable, so the implementations passed
         * in must be Parcelable.
         */
        @JvmStatic
        fun newInstance(
            position: Int,
            iSearchStock: ISearchStock,
            iTransferStock: ITransferStock,
            editViewStyle: EditCustomGroupViewStyle
        ) = EditCustomGroupStockListFragment().apply {
            arguments = bundleOf(
                ARG_POSITION to position,
                ARG_GO_TO_SINGLE_DATA_PAGE to iSearchStock,
                ARG_EDIT_VIEW_STYLE to editViewStyle,
                ARG_I_CAN_TRANSFER to iTransferStock
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing ISearchStock throws IllegalArgumentException. A missing style falls back to a
        // default EditCustomGroupViewStyle, and a missing transfer handler falls back to
        // TransferEntryDialogFragment.Factory.
        arguments?.run {
            // getInt returns 0 when the key is absent, so -1 survives only if arguments is null.
            position = getInt(ARG_POSITION)
            iSearchStock = getParcelable(ARG_GO_TO_SINGLE_DATA_PAGE)
                ?: throw IllegalArgumentException("No ISearchStock Implement")
            editViewStyle = getParcelable(ARG_EDIT_VIEW_STYLE)
                ?: EditCustomGroupViewStyle()
            iTransferStock = getParcelable(ARG_I_CAN_TRANSFER)
                ?: TransferEntryDialogFragment.Factory()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentEditCustomGroupStockListBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Needs editViewStyle and iTransferStock from onCreate. Pages appear only once groupData
        // emits and onListChange is called.
        editFragmentPagerAdapter = EditCustomGroupStockListPagerAdapter(
            childFragmentManager = childFragmentManager,
            customGroupList = mutableListOf(),
            editViewStyle = editViewStyle,
            iTransferStock = iTransferStock
        )

        // binding 設定預設顏色
        initStyle()

        // binding set viewpager
        binding.editStockListViewPager.adapter = editFragmentPagerAdapter

        //binding set tab on viewpage
        binding.editStockListTabLayout.setupWithViewPager(
            binding.editStockListViewPager,
            false
        )

        /**
         * 至列表搜尋頁面
         */
        binding.addStockButton.setOnClickListener {
            CustomGroupLogger.onEvent(EditCustomGroup.clickAddStock())
            // Passes the current pager index so the search screen knows which group tab was in
            // focus.
            val intent = iSearchStock.onClickGoToSearchStock(
                currentActivityContext = requireContext(),
                currentFocusTabIndex = binding.editStockListViewPager.currentItem
            )
            // Request code 1001 must match the check in onActivityResult.
            startActivityForResult(intent, 1001)
        }

        binding.errorRetryButton.setOnClickListener {
            // The retry result comes back through the groupData and error observers, not through
            // this callback.
            editViewModel.fetchCustomGroupFromServer()
        }
        /**
         *  監聽 tabName + tagId 資訊
         */
        editViewModel.groupTab.observe(viewLifecycleOwner) { tabNameWithIds ->
            dealTabChange(tabNameWithIds)
        }

        // Observers are tied to viewLifecycleOwner, so they stop at onDestroyView before the
        // binding is cleared.
        editViewModel.groupData.observe(viewLifecycleOwner) { customGroupList: List<CustomGroupData>? ->
            dealCustomGroupList(customGroupList)
        }

        // Both error streams share one handler. A null emission hides the error panel.
        editViewModel.getCustomGroupOtherError.observe(viewLifecycleOwner) {
            dealError(it)
        }
        editViewModel.getCustomGroupError.observe(viewLifecycleOwner) {
            dealError(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the search screen triggers a refresh, and it reads from
        // the cache instead of the server.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            editViewModel.refreshUIFromCache()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun initStyle() {
        // view is non-null here because initStyle is called from onViewCreated. The root and the
        // error panel get the same background color.
        view?.run {
            setBackgroundColor(ContextCompat.getColor(requireContext(), editViewStyle.backgroundColor))
        }
        binding.apiErrorResponseConstrainLayout
            .setBackgroundColor(ContextCompat.getColor(requireContext(), editViewStyle.backgroundColor))
        binding.addStockButton.run {
            // The three drawables are passed in active, normal and unable order, as their names
            // indicate.
            ButtonStyleSetting.setBackground(
                this,
                editViewStyle.addStockButtonStyle,
                R.drawable.shape_edit_stocklist_button_active_customgroup_library,
                R.drawable.shape_edit_stocklist_button_noraml_customgroup_library,
                R.drawable.shape_edit_stocklist_button_unable_customgroup_library
            )
        }
        ButtonStyleSetting.setText(binding.addStockButton, editViewStyle.addStockButtonStyle)

        binding.editStockListTabLayout.run {
            setTabTextColors(
                ContextCompat.getColor(
                    requireContext(),
                    editViewStyle.editStockListTabLayoutStyle.unselectedTabTextColor
                ),
                ContextCompat.getColor(
                    requireContext(),
                    editViewStyle.editStockListTabLayoutStyle.selectedTabTexColor
                )
            )

            // 設定 TabLayout 底下動畫 的顏色
            run {
                setSelectedTabIndicatorColor(
                    ContextCompat.getColor(
                        requireContext(),
                        editViewStyle.editStockListTabLayoutStyle.tabIndicatorColor
                    )
                )
            }
            // 設定 TabLayout 點擊漣漪的顏色
            setTabRippleColorResource(editViewStyle.editStockListTabLayoutStyle.tabRippleColor)
        }

        binding.errorRetryButton.run {
            ButtonStyleSetting.setBackground(
                this,
                editViewStyle.editStockListErrorButtonStyleSetting,
                R.drawable.shape_edit_error_retry_button_active_background,
                R.drawable.shape_edit_error_retry_button_normal_background,
                R.drawable.shape_edit_error_retry_button_unable_background
            )
        }
        ButtonStyleSetting.setText(
            binding.errorRetryButton,
            editViewStyle.editStockListErrorButtonStyleSetting
        )
        binding.editErrorResponseMessageTextView.run {
            setTextColor(ContextCompat.getColor(requireContext(), editViewStyle.errorMessageTextColor))
        }
    }

    /**
     * 處理監聽到 tab資訊的改變
     *
     * Pair.first : tab名稱
     *
     * Pair.second : tab id
     */
    private fun dealTabChange(tabNameWithIds: List<Pair<String, String>>) {
        /**
         * 確認目前停留的位置 並在刪除和新增的情況下準確回到位置
         */
        val previousSelectTabId: String? =
            binding.editStockListTabLayout.getTabAt(binding.editStockListTabLayout.selectedTabPosition)?.tag as? String
        // Tabs are reused by index and matched to the old selection by id. For example, with tabs
        // [A,B,C] and B selected, the new list [B,A,C] writes B into tab 0, which is unselected
        // but matches the id, so it gets selected. A list of [A,C] after deleting B instead turns
        // selected tab 1 into C, and it stays selected.
        tabNameWithIds.forEachIndexed { index, pair ->
            val tabName = pair.first
            val customGroupId = pair.second
            // A null id means no tab was selected, as on the first emission, so the first tab
            // takes the selection.
            val needFocusSelect = when(previousSelectTabId) {
                null -> {
                    index == 0
                }
                else -> {
                    previousSelectTabId == customGroupId
                }
            }
            val previousTab = binding.editStockListTabLayout.getTabAt(index)
            // getTabAt returns null past the current tab count, so the new list is longer and a
            // tab is appended.
            if (previousTab == null) {
                // 新增
                binding.editStockListTabLayout.newTab().apply {
                    text = tabName
                    tag = customGroupId
                }.also {
                    binding.editStockListTabLayout.addTab(it, needFocusSelect)
                }
            } else {
                // 更新既有 tab 的名稱與 id
                previousTab.run {
                    text = tabName
                    tag = customGroupId
                }
                // selectTab is called only when the tab is not already selected.
                if (previousTab.isSelected.not() && needFocusSelect) {
                    binding.editStockListTabLayout.selectTab(previousTab, true)
                }
            }
        }
        // 刪除 非使用的 tab
        if (binding.editStockListTabLayout.tabCount > tabNameWithIds.size) {
            // Removes from the end downward so the indices of tabs not yet removed stay valid. For
            // example, 5 tabs and 3 entries removes indices 4, then 3.
            for (i in binding.editStockListTabLayout.tabCount - 1 downTo tabNameWithIds.size) {
                binding.editStockListTabLayout.removeTabAt(i)
            }
        }
    }

    /**
     * 清單改變時，更新 ViewPager 的停留位置並通知 Adapter
     */
    private fun dealCustomGroupList(customGroupList: List<CustomGroupData>?) {
        // A null list leaves both the adapter and the pager unchanged.
        customGroupList ?: return

        if (binding.editStockListViewPager.viewTreeObserver.isAlive) {
            // Waits for the next global layout so setCurrentItem runs after the pager has laid out
            // the pages from the adapter update below. Each call adds a new listener, and each
            // listener removes itself on its first layout callback.
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (binding.editStockListViewPager.viewTreeObserver.isAlive) {
                        // position 超出清單範圍時回到第一頁
                        if (!hasFirstSet && position >= customGroupList.size) {
                            hasFirstSet = true
                            position = 0
                            binding.editStockListViewPager.setCurrentItem(position, false)
                            binding.editStockListViewPager.viewTreeObserver.removeOnGlobalLayoutListener(
                                this
                            )
                            return
                        }
                        if (!hasFirstSet) {
                            hasFirstSet = true
                            // A position inside the list, such as 1 with 3 groups, is applied once
                            // without animation.
                            binding.editStockListViewPager.setCurrentItem(position, false)
                        }
                        binding.editStockListViewPager.viewTreeObserver.removeOnGlobalLayoutListener(
                            this
                        )
                    }
                }
            }
            binding.editStockListViewPager.viewTreeObserver.addOnGlobalLayoutListener(listener)
        }
        // Runs right away, before the listener fires, so the pages exist by the time
        // setCurrentItem is called on layout.
        editFragmentPagerAdapter.onListChange(customGroupList)
    }

    /**
     * 統一處理 API error
     *
     * FetchCustomGroupFromServer 的錯誤顯示錯誤畫面
     *
     * 其他api先統一以 Toast 來顯示
     */
    private fun dealError(error: CustomGroupApiErrorException?) {
        when (error) {
            null -> {
                // A null error clears the panel, for example after a successful retry.
                binding.apiErrorResponseConstrainLayout.isVisible = false
            }
            else -> {
                when (error.api) {
                    CustomGroupApi.API.AddCustomGroup,
                    CustomGroupApi.API.DeleteCustomGroup,
                    CustomGroupApi.API.SortCustomGroup,
                    CustomGroupApi.API.RenameCustomGroup,
                    CustomGroupApi.API.FetchCustomGroupRefreshCache -> {
                        // Failures of these APIs only hide the panel and show no message.
                        binding.apiErrorResponseConstrainLayout.isVisible = false
                    }
                    // Only a failed full fetch from the server shows the full-screen error panel
                    // with the retry button.
                    CustomGroupApi.API.FetchCustomGroupFromServer -> {
                        binding.apiErrorResponseConstrainLayout.isVisible = true
                        // Network and invalid-token errors share the no-network icon and text.
                        // Other codes show the panel without changing its icon or text.
                        when (error.code) {
                            CustomGroupProvider.ErrorCode.NETWORK,
                            CustomGroupProvider.ErrorCode.AUTHTOKEN_IN_VALID -> {
                                binding.apiErrorResponseImageView.setImageResource(editViewStyle.networkErrorIcon)
                                binding.editErrorResponseMessageTextView.setText(R.string.custom_group_kit_edit_page_error_no_network)
                            }
                            CustomGroupProvider.ErrorCode.SERVER -> {
                                binding.apiErrorResponseImageView.setImageResource(editViewStyle.serverErrorIcon)
                                binding.editErrorResponseMessageTextView.setText(R.string.custom_group_kit_edit_page_error_server_code)
                            }
                            else -> {
                                // Do nothing
                            }
                        }
                    }
                    else -> {
                        // Any other API shows a short toast made of its action name followed by
                        // the failure string.
                        binding.apiErrorResponseConstrainLayout.isVisible = false
                        Toast.makeText(
                            requireContext(),
                            "${getString(error.api.getActionName())}${getString(R.string.custom_group_kit_fail)}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }

    }
}
