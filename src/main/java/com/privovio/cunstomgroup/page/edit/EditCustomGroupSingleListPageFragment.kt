/*
 * Shows one custom group's stock list for editing, picked by its page index from the edit view
 * model that pages share. The page index, view style and transfer-dialog factory travel in a
 * Bundle: they are written once by newInstance, written again on state save, and read back in
 * onCreate. onViewCreated builds the adapter from a snapshot of the group data and attaches a
 * drag-only touch helper. It then observes the edit entries and the key-name map to refresh the
 * list. The adapter's callbacks come back through the inner listener, which passes sorting and
 * deletion to the view model, opens the transfer dialog or starts a drag.
 */
package com.privovio.cunstomgroup.page.edit

import android.app.AlertDialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.logevent.edit.EditCustomGroup
import com.privovio.cunstomgroup.model.analytics.CustomGroupLogger
import com.privovio.cunstomgroup.page.transterdialog.TransferEntryDialogFragment
import com.privovio.cunstomgroup.recyclerview.edit.stocklist.EditStockEntry
import com.privovio.cunstomgroup.recyclerview.edit.stocklist.EditStockListAdapter
import com.privovio.cunstomgroup.recyclerview.edit.stocklist.EditStockListItemTouchHelperCallback
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle
import com.privovio.cunstomgroup.viewmodel.EditCustomGroupViewModel
import com.privovio.integration.R
import com.privovio.integration.databinding.FragmentEditCustomGroupSingleListPageBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

internal class EditCustomGroupSingleListPageFragment : Fragment() {
    companion object {
        private const val ARG_POSITION = "arg_position"
        private const val ARG_EDIT_VIEW_STYLE = "arg_edit_view_style"
        private const val ARG_I_TRANSFER_STOCK = "arg_i_transfer_stock"

        /**
         * 取得 instance
         *
         * @param position 第幾頁，編輯page position, 編輯自選股
         * @param editViewStyle 樣式設定
         * @param iTransferStock 點轉移時要顯示的元件
         * @return [EditCustomGroupSingleListPageFragment]
         */
        @JvmStatic
        fun newInstance(
            position: Int,
            editViewStyle: EditCustomGroupViewStyle,
            iTransferStock: ITransferStock
        ): EditCustomGroupSingleListPageFragment {
            // Build pages through this factory rather than the constructor, because onCreate reads
            // every setting from the arguments Bundle.
            return EditCustomGroupSingleListPageFragment().apply {
                arguments = Bundle().apply {
                    saveBundle(
                        bundle = this,
                        position = position,
                        editViewStyle = editViewStyle,
                        iTransferStock = iTransferStock
                    )
                }
            }
        }

        /**
         * newInstance and onSaveInstanceState both use this, so the keys and value types are
         * always the same on both paths.
         */
        private fun saveBundle(
            bundle: Bundle,
            position: Int,
            editViewStyle: EditCustomGroupViewStyle,
            iTransferStock: ITransferStock
        ) {
            bundle.apply {
                putInt(ARG_POSITION, position)
                putParcelable(ARG_EDIT_VIEW_STYLE, editViewStyle)
                putParcelable(ARG_I_TRANSFER_STOCK, iTransferStock)
            }
        }
    }

    private var _binding: FragmentEditCustomGroupSingleListPageBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Koin's sharedViewModel scopes the instance to the host activity, so every page reads and
     * edits the same group data.
     */
    private val editViewModel: EditCustomGroupViewModel by sharedViewModel()

    private var position = 0
    private lateinit var editViewStyle: EditCustomGroupViewStyle
    private lateinit var iTransferStock: ITransferStock
    private lateinit var stockListAdapter: EditStockListAdapter
    private lateinit var touchHelper: ItemTouchHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state is read first and the arguments second, so the arguments win whenever both
        // are present; a null bundle is skipped.
        initFromBundle(savedInstanceState)
        initFromBundle(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditCustomGroupSingleListPageBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStyle()

        // 列表
        binding.editStockListRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        // 給 entry
        val groupModel = editViewModel.groupData.value?.get(position)
        // Starting entries come from the current groupData snapshot, with "-" as the placeholder
        // price. If there is no data yet, the list is empty and docNo falls back to an empty
        // string until the observer below refreshes it.
        val entry = editViewModel.groupData.value?.get(position)
            ?.stockList
            ?.map { EditStockEntry(commKey = it, price = "-") }
            ?: mutableListOf()
        stockListAdapter =
            EditStockListAdapter(
                docNo = groupModel?.docNo.orEmpty(),
                entries = entry.toMutableList(),
                onEditStockListListener = OnEditStockListListener(),
                editStockCellStyle = editViewStyle.editStockCellStyle
            )

        // 分隔線
        val divideLineItemDecoration = DividerItemDecoration(
            requireContext(),
            DividerItemDecoration.VERTICAL
        )
        // The color is applied only when the shape loads as a GradientDrawable; any other drawable
        // is used without tinting. If the drawable is null, the decoration keeps its default
        // divider.
        ContextCompat.getDrawable(
            requireContext(),
            R.drawable.shape_edit_stocklist_itemdecoration
        )?.let {
            (it as? GradientDrawable)?.setColor(
                ContextCompat.getColor(requireContext(), editViewStyle.editStockCellStyle.divideLineColor)
            )
            divideLineItemDecoration.setDrawable(it)
        }

        binding.editStockListRecyclerView.addItemDecoration(divideLineItemDecoration)

        // The adapter also serves as the touch listener, so drags reorder its own entries. A swipe
        // direction of 0 turns swiping off, leaving only vertical drag.
        binding.editStockListRecyclerView.adapter = stockListAdapter
        // item touch
        val itemTouchCallback = EditStockListItemTouchHelperCallback(
            dragDirections = ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            swipeDirection = 0,
            onItemTouchListener = stockListAdapter,
            editStockCellStyle = editViewStyle.editStockCellStyle
        )
        touchHelper = ItemTouchHelper(itemTouchCallback)
        touchHelper.attachToRecyclerView(binding.editStockListRecyclerView)

        // 觀察列表資料
        editViewModel.editEntryData
            .observe(viewLifecycleOwner) { newGroupEditEntry ->
                if (newGroupEditEntry.isEmpty()) return@observe
                // Ignores updates that have no list for this page. For example, the page at
                // position 2 receives a two-element list, getOrNull returns null, and the adapter
                // keeps what it already shows.
                val pageEntryList = newGroupEditEntry.getOrNull(position) ?: return@observe
                // An empty list for this page shows the hint text; a non-empty list hides it.
                if (pageEntryList.isEmpty()) {
                    binding.noStockEditInformationTextView.isVisible = true
                } else {
                    binding.noStockEditInformationTextView.isGone = true
                }
                // 刷新
                stockListAdapter.onListChange(pageEntryList)
            }
        editViewModel.keyNameMap
            .observe(viewLifecycleOwner) {
                // The adapter receives the key-to-name map whenever it changes, so names can
                // appear after the entries.
                stockListAdapter.onKeyNameMapGet(it)
            }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Writes the current fields back, so a recreated fragment finds them through
        // initFromBundle(savedInstanceState).
        saveBundle(bundle = outState, position, editViewStyle, iTransferStock)
    }

    override fun onDestroyView() {
        // Detaches the helper from the RecyclerView before the binding is released. The
        // isInitialized check covers the case where onViewCreated never ran.
        if (::touchHelper.isInitialized) touchHelper.attachToRecyclerView(null)
        _binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // 拿掉 touch
        if (::touchHelper.isInitialized) touchHelper.attachToRecyclerView(null)
        super.onDestroy()
    }

    private fun initFromBundle(bundle: Bundle?) {
        // getInt returns 0 for a missing key. A missing style or factory falls back to a default
        // style and TransferEntryDialogFragment.Factory.
        bundle ?: return
        position = bundle.getInt(ARG_POSITION)
        editViewStyle = bundle.getParcelable(ARG_EDIT_VIEW_STYLE) ?: EditCustomGroupViewStyle()
        iTransferStock = bundle.getParcelable(ARG_I_TRANSFER_STOCK)
            ?: TransferEntryDialogFragment.Factory()
    }

    private fun initStyle() {
        // initStyle is called from onViewCreated, so this.view is already set when it runs.
        this.view?.setBackgroundColor(
            ContextCompat.getColor(requireContext(), editViewStyle.backgroundColor)
        )
        binding.noStockEditInformationTextView.setTextColor(
            ContextCompat.getColor(requireContext(), editViewStyle.addStockSuggestTextColor)
        )
    }

    /**
     * Declared inner so it can reach editViewModel, position and touchHelper of the current page.
     */
    private inner class OnEditStockListListener : IUpdateStockList {
        override fun sortStockInGroup(docNo: String, stockList: List<String>) {
            editViewModel.sortStockInGroup(docNo, stockList)
        }

        override fun showDeleteDialog(docNo: String, commKey: String, commName: String) {
            // The title is filled with the stock name and then its key. Only the positive button
            // deletes, through the view model; the negative button just closes the dialog.
            val message = getString(
                R.string.custom_group_kit_edit_page_delete_stock_dialog_title,
                commName,
                commKey
            )
            AlertDialog
                .Builder(requireContext())
                .setTitle(message)
                .setPositiveButton(R.string.custom_group_kit_edit_page_delete_stock_dialog_positive) { _, _ ->
                    editViewModel.deleteStockInGroup(docNo, commKey)
                }
                .setNegativeButton(R.string.custom_group_kit_edit_page_delete_stock_dialog_negative) { _, _ ->
                }
                .show()
        }

        override fun showTransferDialog(commKey: String, commName: String) {
            // The move event is logged before the dialog is created.
            CustomGroupLogger.onEvent(EditCustomGroup.clickMoveStock())
            // 顯示 dialog
            val dialogFragment = iTransferStock.getTransferDialogFragment(commKey,
                commName,
                position)
            dialogFragment.show(parentFragmentManager, iTransferStock.fragmentTag)
        }

        override fun startDrag(viewHolder: RecyclerView.ViewHolder) {
            // touchHelper is assigned in onViewCreated, so drags can start only once the view has
            // been built.
            touchHelper.startDrag(viewHolder)
        }
    }
}
