/*
 * Shows a dialog that moves one stock between groups. It reads the stock key, name, source group
 * position and style from its arguments, asks the activity, which must be an ITransferEntry, for
 * the groups, and lists them as radio rows. Groups that already hold the stock, the source among
 * them, are disabled and take the original-group colour, and the source row also gets a bracketed
 * suffix. A tap stores the row's docNo in selectedDocNo, which the adapter and the positive button
 * share. The button asks the activity to move the stock only when both a source and a different
 * target are known.
 */
package com.privovio.cunstomgroup.page.transterdialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.page.edit.ITransferStock
import com.privovio.cunstomgroup.stylesetting.transfer.TransferDialogViewStyle
import kotlinx.parcelize.Parcelize

/**
 * Moves a stock from the group at [ARG_POSITION] to the group the member picks; groups that already
 * hold the stock cannot be picked. The activity must be an [ITransferEntry].
 */
class TransferEntryDialogFragment : DialogFragment() {

    /**
     * The docNo of the picked target, or null until a row is picked; it lives only in this
     * instance, so a recreated dialog starts with no pick.
     */
    private var selectedDocNo: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing here at attach time lets onCreateDialog cast the activity to ITransferEntry
        // without a check.
        require(context is ITransferEntry) { "Activity not implement ITransferEntry" }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val key = args.getString(ARG_KEY).orEmpty()
        val name = args.getString(ARG_NAME).orEmpty()
        // A missing style falls back to the default TransferDialogViewStyle.
        val style: TransferDialogViewStyle = args.getParcelable(ARG_STYLE) ?: TransferDialogViewStyle()
        val groups = (requireActivity() as ITransferEntry).getCustomGroupData()
        // An absent position (default -1) or one past the end gives null, so no row is marked as
        // the source and the positive button does nothing.
        val from = groups.getOrNull(args.getInt(ARG_POSITION, -1))

        val layout = LayoutInflater.from(requireContext()).inflate(R.layout.layout_transfer_stock_choose_list, null)
        layout.requireViewById<RecyclerView>(R.id.transfer_stock_choose_recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Each row is (docNo, docName, holds), where holds is true when that group's stockList
            // already contains the key; for example, moving 2330 with groups A [2330] and B []
            // gives (A, true) and (B, false), so only B can be picked.
            adapter = GroupAdapter(groups.map { Triple(it.docNo, it.docName, key in it.stockList) }, from?.docNo, style)
        }
        return AlertDialog.Builder(requireContext(), R.style.DialogTheme_AddStock)
            .setTitle(getString(R.string.custom_group_kit_transfer_page_title, name, key))
            .setView(layout)
            .setNegativeButton(R.string.custom_group_kit_add_stock_page_cancel, null)
            .setPositiveButton(R.string.custom_group_kit_transfer_page_complete) { _, _ ->
                val target = selectedDocNo
                // The target also has to differ from the source, so a move onto the same group is
                // never sent.
                if (from != null && target != null && target != from.docNo) {
                    (activity as? ITransferEntry)?.transferEntryToAnotherGroup(key, target, from.docNo)
                }
            }
            .create()
    }

    private inner class GroupAdapter(
        private val groups: List<Triple<String, String, Boolean>>,
        private val fromDocNo: String?,
        private val style: TransferDialogViewStyle
    ) : RecyclerView.Adapter<GroupAdapter.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val radio: RadioButton = view.requireViewById(R.id.choose_check_switch)
            val name: TextView = view.requireViewById(R.id.customgroup_name_textView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.layout_transfer_stock_choose_holder, parent, false))

        override fun getItemCount() = groups.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val (docNo, docName, holds) = groups[position]
            val context = holder.itemView.context
            val isFrom = docNo == fromDocNo
            holder.name.text = if (isFrom) {
                docName + getString(R.string.custom_group_kit_transfer_page_original_list_with_brackets)
            } else {
                docName
            }
            holder.name.setTextColor(ContextCompat.getColor(context, if (holds) style.originalGroupTextColor else style.groupNameTextColor))
            holder.radio.isEnabled = !holds
            // The checked state is rebuilt from selectedDocNo on every bind, so only one radio
            // stays checked even as rows are recycled.
            holder.radio.isChecked = docNo == selectedDocNo
            val select = View.OnClickListener {
                // Taps on a group that already holds the stock are ignored, matching its disabled
                // radio.
                if (holds) return@OnClickListener
                selectedDocNo = docNo
                // Rebinding every row unchecks the radio that was picked before.
                notifyDataSetChanged()
            }
            holder.radio.setOnClickListener(select)
            holder.itemView.setOnClickListener(select)
        }
    }

    /**
     * Builds this dialog for the edit page.
     */
    @Parcelize
    class Factory(private val transferDialogViewStyle: TransferDialogViewStyle = TransferDialogViewStyle()) : ITransferStock, Parcelable {
        /**
         * The style given to the Factory travels in the arguments, which is where onCreateDialog
         * reads it.
         */
        override fun getTransferDialogFragment(commKey: String, commName: String, position: Int): DialogFragment =
            newInstance(commKey, commName, position, transferDialogViewStyle)

        override val fragmentTag: String
            get() = TAG
    }

    companion object {
        const val TAG = "TransferEntryDialogFragment"
        private const val ARG_KEY = "arg_key"
        private const val ARG_NAME = "arg_name"
        private const val ARG_POSITION = "arg_position"
        private const val ARG_STYLE = "arg_style"

        @JvmStatic
        fun newInstance(commKey: String, commName: String, position: Int, style: TransferDialogViewStyle = TransferDialogViewStyle()) =
            TransferEntryDialogFragment().apply {
                // The values are kept in the arguments Bundle so that they survive when the
                // fragment is recreated.
                arguments = Bundle().apply {
                    putString(ARG_KEY, commKey)
                    putString(ARG_NAME, commName)
                    putInt(ARG_POSITION, position)
                    putParcelable(ARG_STYLE, style)
                }
            }
    }
}
