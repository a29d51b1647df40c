/*
 * A dialog lists every group with a check box so the member can add one stock to several groups at
 * once. The caller builds it with newInstance, which stores the stock, market, source and
 * preselected group index in the arguments. onCreateDialog turns the host activity's groups into
 * Choice rows through buildChoices and shows them with ChoiceAdapter, which writes tick changes
 * back into those rows. The positive button calls the host's addEntryToCustomGroup once for each
 * ticked, selectable group. onAttach requires the host activity to implement
 * IAddStockToCustomGroup.
 */
package com.privovio.cunstomgroup.view.addstock

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.model.setting.Language
import com.privovio.cunstomgroup.model.setting.MarketType
import com.privovio.cunstomgroup.page.search.IAddStock
import com.privovio.cunstomgroup.stylesetting.adddialog.AddDialogViewStyle
import com.privovio.cunstomgroup.stylesetting.adddialog.CheckCellStyle
import kotlinx.parcelize.Parcelize

/**
 * Adds a stock to the groups the member ticks. Groups that already hold it are shown ticked and
 * cannot be changed; the group of [ARG_POSITION] is ticked to begin with. The activity must be an
 * [IAddStockToCustomGroup].
 */
class AddStockDialogFragment : DialogFragment() {

    /** One group row of the dialog. */
    class Choice(val docNo: String, val groupName: String, var isSelected: Boolean, val canSelect: Boolean)

    /**
     * The adapter writes isSelected in these rows and addToSelectedGroups reads it. The list is
     * set in onCreateDialog, before the dialog and its buttons exist.
     */
    private lateinit var choices: List<Choice>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        /**
         * This fails early with IllegalArgumentException when the host lacks the interface,
         * instead of failing with a ClassCastException later in onCreateDialog.
         */
        require(context is IAddStockToCustomGroup) { "Activity not implement IAddStockToCustomGroup" }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Missing strings become empty, so the title and the host calls never get null.
        val key = args.getString(ARG_KEY).orEmpty()
        val name = args.getString(ARG_NAME).orEmpty()
        // The position is -1 when absent; buildChoices then finds no group at that index and ticks
        // nothing.
        val position = args.getInt(ARG_POSITION, -1)
        // A missing style falls back to the default look.
        val style: AddDialogViewStyle = args.getParcelable(ARG_STYLE) ?: AddDialogViewStyle()
        val host = requireActivity() as IAddStockToCustomGroup

        // The rows are rebuilt each time the dialog is created, so ticks made before a recreation
        // are not kept.
        choices = buildChoices(host, key, position)

        // The layout is inflated with no parent because AlertDialog takes it through setView.
        val layout = LayoutInflater.from(requireContext()).inflate(R.layout.custom_group_layout_add_stock_choose_list, null)
        layout.requireViewById<RecyclerView>(R.id.custom_group_add_stock_choose_recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = ChoiceAdapter(choices, style.checkCellStyle)
        }
        return AlertDialog.Builder(requireContext(), R.style.DialogTheme_AddStock)
            .setTitle(getString(R.string.custom_group_kit_add_stock_page_title, name, key))
            .setView(layout)
            .setNegativeButton(R.string.custom_group_kit_add_stock_page_cancel, null)
            .setPositiveButton(R.string.custom_group_kit_add_stock_page_complete) { _, _ -> addToSelectedGroups() }
            .create()
    }

    private fun addToSelectedGroups() {
        // The host is looked up again here; if the fragment is no longer attached to an activity,
        // nothing is added.
        val host = activity as? IAddStockToCustomGroup ?: return
        val args = requireArguments()
        // Language travels as its ordinal, so decoding depends on the enum's declaration order.
        // The market travels as its value and is decoded by fromValue.
        val language = Language.values()[args.getInt(ARG_LANGUAGE)]
        val marketType = MarketType.fromValue(args.getInt(ARG_MARKET_TYPE))
        // canSelect is checked as well, so groups that already hold the stock are never added to.
        // For example, rows A (holds the stock), B (ticked) and C (unticked) lead to one host
        // call, for B.
        choices.filter { it.isSelected && it.canSelect }.forEach {
            host.addEntryToCustomGroup(
                args.getBoolean(ARG_IS_FROM_HISTORY),
                it.docNo,
                args.getString(ARG_KEY).orEmpty(),
                args.getString(ARG_NAME).orEmpty(),
                language,
                marketType
            )
        }
    }

    private class ChoiceAdapter(private val choices: List<Choice>, private val style: CheckCellStyle) :
        RecyclerView.Adapter<ChoiceAdapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val checkBox: CheckBox = view.requireViewById(R.id.choose_checkBox)
            val name: TextView = view.requireViewById(R.id.customgroup_name_textView)
            val hasInGroup: TextView = view.requireViewById(R.id.has_in_group_info_textView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.custom_group_item_add_stock_choose, parent, false))

        override fun getItemCount() = choices.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val choice = choices[position]
            val context = holder.itemView.context
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, style.backgroundColor))
            holder.name.text = choice.groupName
            // The listener is cleared before isChecked is set, so the write below does not fire a
            // listener left by an earlier row bound to this holder and change that row's
            // isSelected.
            holder.checkBox.setOnCheckedChangeListener(null)
            // Groups that already hold the stock show as ticked even though their isSelected stays
            // false.
            holder.checkBox.isChecked = choice.isSelected || !choice.canSelect
            holder.checkBox.isEnabled = choice.canSelect
            holder.hasInGroup.visibility = if (choice.canSelect) View.GONE else View.VISIBLE
            val textColor = if (choice.canSelect) style.groupNameTextColor else style.hasInGroupInfoTextColor
            holder.name.setTextColor(ContextCompat.getColor(context, textColor))
            if (choice.canSelect) {
                // A row tap toggles the check box, which goes through the listener above, so both
                // routes update the Choice the same way.
                holder.checkBox.setOnCheckedChangeListener { _, isChecked -> choice.isSelected = isChecked }
                holder.itemView.setOnClickListener { holder.checkBox.isChecked = !holder.checkBox.isChecked }
            } else {
                // This clears a row listener that a recycled holder may still have from a
                // selectable row.
                holder.itemView.setOnClickListener(null)
            }
        }
    }

    /**
     * Builds this dialog for the search page.
     */
    @Parcelize
    class Factory(private val addCustomGroupDialogViewStyle: AddDialogViewStyle = AddDialogViewStyle()) : IAddStock, Parcelable {
        /**
         * Every dialog made here gets the style the Factory was built with. Because the Factory is
         * Parcelable, it can itself be passed in a Bundle.
         */
        override fun getAddStockDialogFragment(
            isFromHistory: Boolean,
            key: String,
            name: String,
            language: Language,
            marketType: MarketType,
            position: Int
        ): DialogFragment = newInstance(isFromHistory, key, name, language, marketType, position, addCustomGroupDialogViewStyle)

        /**
         * Every dialog shares the same tag.
         */
        override fun getFragmentTag(): String = TAG
    }

    companion object {
        const val TAG = "AddStockDialogFragment"

        private const val ARG_IS_FROM_HISTORY = "arg_is_from_history"
        private const val ARG_KEY = "arg_key"
        private const val ARG_NAME = "arg_name"
        private const val ARG_LANGUAGE = "arg_language"
        private const val ARG_MARKET_TYPE = "arg_market_type"
        private const val ARG_POSITION = "arg_position"
        private const val ARG_STYLE = "arg_style"

        /**
         * The rows for stock [key]: every group, those holding it fixed as added, the one at
         * [position] ticked.
         */
        @JvmStatic
        fun buildChoices(host: IAddStockToCustomGroup, key: String, position: Int): List<Choice> {
            val groups = host.getCustomGroupData()
            // getOrNull makes an out-of-range or -1 position tick nothing instead of throwing.
            val preselected = groups.getOrNull(position)?.docNo
            return groups.map { group ->
                val holds = key in group.stockList
                // For example, take groups G1 (holds the key), G2 and G3 with position 1: G1 is
                // fixed and unticked, G2 is ticked and G3 is open. With position 0 nothing is
                // ticked, because G1 already holds the stock.
                Choice(group.docNo, group.docName, isSelected = !holds && group.docNo == preselected, canSelect = !holds)
            }
        }

        @JvmStatic
        fun newInstance(
            isFromHistory: Boolean,
            key: String,
            name: String,
            language: Language,
            marketType: MarketType,
            position: Int,
            style: AddDialogViewStyle = AddDialogViewStyle()
        ) = AddStockDialogFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_IS_FROM_HISTORY, isFromHistory)
                putString(ARG_KEY, key)
                putString(ARG_NAME, name)
                putInt(ARG_LANGUAGE, language.ordinal)
                // The market is stored as its value and read back by MarketType.fromValue in
                // addToSelectedGroups.
                putInt(ARG_MARKET_TYPE, marketType.value)
                putInt(ARG_POSITION, position)
                putParcelable(ARG_STYLE, style)
            }
        }
    }
}
