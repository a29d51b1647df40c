/*
 * Shows an editable list of custom groups and turns the user's edits into calls on a shared view
 * model. The view model's group list flows into the adapter, and the adapter reports delete, sort,
 * rename, drag, add and edit actions back through an inner listener. That listener forwards data
 * changes to the view model, and it drives the fragment's own drag helper, add button and
 * keyboard. Style comes from a parcelable in the fragment arguments and is read in onCreate, so it
 * must be set before the view is built. Failed API calls reach the fragment through two error
 * streams and may show a toast.
 */
package com.privovio.cunstomgroup.page.edit

import android.app.AlertDialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privovio.cunstomgroup.ext.closeKeyBoard
import com.privovio.cunstomgroup.ext.showKeyBoard
import com.privovio.cunstomgroup.logevent.edit.EditCustomGroup
import com.privovio.cunstomgroup.model.analytics.CustomGroupLogger
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.exception.CustomGroupApiErrorException
import com.privovio.cunstomgroup.model.setting.GroupType
import com.privovio.cunstomgroup.recyclerview.edit.group.EditGroupAdapter
import com.privovio.cunstomgroup.recyclerview.edit.group.EditGroupEntry
import com.privovio.cunstomgroup.recyclerview.edit.group.EditGroupItemTouchHelperCallback
import com.privovio.cunstomgroup.stylesetting.ButtonStyleSetting
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle
import com.privovio.cunstomgroup.viewmodel.EditCustomGroupViewModel
import com.privovio.integration.R
import com.privovio.integration.databinding.FragmentEditCustomGroupGroupBinding

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

internal class EditCustomGroupGroupFragment : Fragment() {
    companion object {
        const val TAG = "fragment_editCustomGroupGroupFragment"

        private const val ARG_VIEW_STYLE = "arg_view_style"

        @JvmStatic
        fun newInstance(editCustomGroupViewStyle: EditCustomGroupViewStyle) =
            EditCustomGroupGroupFragment().apply {
                // The style travels as a parcelable so it survives the fragment being recreated
                // from its arguments.
                arguments = bundleOf(ARG_VIEW_STYLE to editCustomGroupViewStyle)
            }
    }

    private var _binding: FragmentEditCustomGroupGroupBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    //ViewModel
    private val editViewModel: EditCustomGroupViewModel by sharedViewModel {
        parametersOf(sourceType)
    }

    private lateinit var touchHelperCallback: EditGroupItemTouchHelperCallback
    private lateinit var touchHelper: ItemTouchHelper

    private lateinit var editViewStyle: EditCustomGroupViewStyle

    //Adapter
    private lateinit var editGroupAdapter: EditGroupAdapter

    private var sourceType: GroupType = GroupType.Tw

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing or null style entry falls back to a default EditCustomGroupViewStyle.
        arguments?.let {
            val viewStyle =
                it.getParcelable<EditCustomGroupViewStyle>(ARG_VIEW_STYLE) ?: EditCustomGroupViewStyle()
            editViewStyle = viewStyle
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentEditCustomGroupGroupBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.editGroupRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        editGroupAdapter =
            EditGroupAdapter(
                data = mutableListOf(),
                iUpdateGroup = OnGroupEditListener(),
                editGroupCellStyle = editViewStyle.editGroupCellStyle
            )

        // The callback receives up and down as its first flag set and 0 as its second, along with
        // the adapter it reorders and the cell style.
        touchHelperCallback =
            EditGroupItemTouchHelperCallback(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                0,
                editGroupAdapter,
                editGroupCellStyle = editViewStyle.editGroupCellStyle
            )
        touchHelper = ItemTouchHelper(touchHelperCallback)
        touchHelper.attachToRecyclerView(binding.editGroupRecyclerView)
        val itemDecoration = DividerItemDecoration(requireContext(), RecyclerView.VERTICAL)
        // The safe cast keeps the platform's default divider when the drawable is not a
        // GradientDrawable, and tints it with the style's divider colour only when it is.
        val drawable =
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.shape_edit_group_itemdecoration
            ) as? GradientDrawable
        if (drawable != null) {
            drawable.setColor(
                ContextCompat.getColor(
                    requireContext(),
                    editViewStyle.editGroupCellStyle.divideLineColor
                )
            )
            itemDecoration.setDrawable(drawable)
        }
        binding.editGroupRecyclerView.addItemDecoration(itemDecoration)
        binding.editGroupRecyclerView.adapter = editGroupAdapter

        // After the adapter adds a row, the list scrolls to the last position. For example, with
        // four rows it scrolls to index 3.
        binding.addGroupButton.setOnClickListener {
            CustomGroupLogger.onEvent(EditCustomGroup.clickAddGroup())
            editGroupAdapter.onGroupAdd()
            binding.editGroupRecyclerView.scrollToPosition(editGroupAdapter.itemCount - 1)
        }
        initStyle()

        //Observe
        editViewModel.groupData.observe(viewLifecycleOwner) {
            val groupEntities = it.map { data ->
                EditGroupEntry(docNo = data.docNo, docName = data.docName)
            }
            editGroupAdapter.onListChange(groupEntities)
        }

        // Both error streams share one handler, which decides per API whether the user sees
        // anything.
        editViewModel.getCustomGroupOtherError.observe(viewLifecycleOwner) {
            dealError(it)
        }
        editViewModel.getCustomGroupError.observe(viewLifecycleOwner) {
            dealError(it)
        }
    }

    override fun onDestroyView() {
        // Detaching the drag helper before the binding is cleared keeps it from holding on to the
        // old RecyclerView.
        touchHelper.attachToRecyclerView(null)
        super.onDestroyView()
        // Clearing the binding releases the view hierarchy; the fragment itself can outlive its
        // view.
        _binding = null
    }

    //StyleUpdate
    private fun initStyle() {
        view?.apply {
            setBackgroundColor(ContextCompat.getColor(requireContext(), editViewStyle.backgroundColor))
        }

        // The three drawables serve as the active, normal and disabled backgrounds that
        // ButtonStyleSetting picks from according to the button style.
        ButtonStyleSetting.setBackground(
            binding.addGroupButton,
            editViewStyle.addGroupButtonStyle,
            R.drawable.shape_add_action_from_edit_customgroup_active_background,
            R.drawable.shape_add_action_from_edit_customgroup_normal_background,
            R.drawable.shape_add_action_from_edit_customgroup_unable_background
        )
        ButtonStyleSetting.setText(
            binding.addGroupButton, editViewStyle.addGroupButtonStyle
        )
    }

    //Observe事件
    private fun dealError(error: CustomGroupApiErrorException?) {
        // Observers can deliver null, for example once an error has been consumed, so nothing is
        // shown in that case.
        if (error == null) {
            return
        }
        // The message is the API's action-name string followed by the generic failure string, with
        // no separator between them.
        val errorMsg = "${getString(error.api.getActionName())}${
            getString(
                R.string.custom_group_kit_fail
            )
        }"
        // A failed fetch from the server and any API not listed here raise a short toast. Failures
        // of the cache refresh and of stock add, delete, sort and transfer are ignored by this
        // screen.
        when (error.api) {
            CustomGroupApi.API.FetchCustomGroupFromServer,
            -> {
                Toast.makeText(requireContext(), errorMsg, Toast.LENGTH_SHORT).show()
            }
            CustomGroupApi.API.FetchCustomGroupRefreshCache,
            CustomGroupApi.API.AddStockInGroup,
            CustomGroupApi.API.DeleteStockInGroup,
            CustomGroupApi.API.SortStockInGroup,
            CustomGroupApi.API.TransferStockToAnotherGroup,
            -> {

            }
            else -> {
                Toast.makeText(requireContext(), errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * It is an inner class so that it can reach the fragment's view model, binding and touch
     * helper.
     */
    private inner class OnGroupEditListener : IUpdateGroup {
        override fun deleteGroup(docNo: String, docName: String) {
            // Deletion waits for confirmation: only the positive button calls the view model, and
            // the negative button just closes the dialog.
            AlertDialog.Builder(requireContext())
                .setTitle(
                    getString(
                        R.string.custom_group_kit_edit_page_delete_group_dialog_title,
                        docName
                    )
                )
                .setPositiveButton(R.string.custom_group_kit_edit_page_delete_group_dialog_positive) { _, _ ->
                    editViewModel.deleteCustomGroup(
                        docNo
                    )
                }
                .setNegativeButton(R.string.custom_group_kit_edit_page_delete_group_dialog_negative) { _, _ ->

                }
                .show()
        }

        /**
         * The view model receives the full docNo order after a drag, not just the single moved
         * item.
         */
        override fun sortGroup(docNoList: List<String>) {
            editViewModel.sortCustomGroup(docNoList)
        }

        override fun renameGroup(docNo: String, newName: String) {
            editViewModel.renameCustomGroup(docNo = docNo, newDocName = newName)
        }

        /**
         * The adapter asks the fragment to start the drag because only the fragment holds the
         * ItemTouchHelper.
         */
        override fun startDrag(viewHolder: RecyclerView.ViewHolder) {
            touchHelper.startDrag(viewHolder)
        }

        override fun startEdit(editText: View) {
            // The add button container is hidden while a name is being edited and comes back in
            // endEdit, so these two calls must come in pairs.
            binding.addGroupButtonContainerConstraintLayout.visibility = View.GONE
            requireActivity().showKeyBoard(editText)
        }

        override fun endEdit() {
            binding.addGroupButtonContainerConstraintLayout.visibility = View.VISIBLE
            requireActivity().closeKeyBoard()
        }

        /**
         * The adapter supplies the name for a new group, and the view model performs the add.
         */
        override fun addGroup(docName: String) {
            editViewModel.addCustomGroup(docName = docName)
        }

    }
}
