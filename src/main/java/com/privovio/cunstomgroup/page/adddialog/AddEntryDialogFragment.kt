/*
 * Shows a dialog that lists the host activity's custom groups so the user can add one entry, given
 * by a key and a name, to the groups they pick. newInstance packs the inputs into a Bundle,
 * onCreate reads them back, and onCreateDialog turns the host's group data into the rows of a
 * list. The positive button passes each chosen group to the host. The host activity must implement
 * IAddEntryToCustomGroup, which onAttach checks; it supplies the groups and does the adding.
 */
package com.privovio.cunstomgroup.page.adddialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.page.search.IAddStock
import com.privovio.cunstomgroup.recyclerview.adddialog.AddEntryAdapter
import com.privovio.cunstomgroup.recyclerview.adddialog.AddEntryChoose
import com.privovio.cunstomgroup.stylesetting.adddialog.AddDialogViewStyle
import kotlinx.android.parcel.Parcelize

class AddEntryDialogFragment : DialogFragment() {

    private var isFromHistory = false
    private var marketType = 0
    /**
     * Index into the host's group list of the group to preselect; -1 matches no group, because
     * getOrNull returns null for it.
     */
    private var position = -1
    private lateinit var addDialogViewStyle: AddDialogViewStyle

    private lateinit var addEntryAdapter: AddEntryAdapter

    /**
     * "-" marks a missing key, and onCreateDialog then shows an empty list.
     */
    private var showKey: String = "-"
    private var showName: String = "-"


    companion object {
        const val TAG = "AddEntryDialogFragment"

        @JvmStatic
        fun newInstance(
            isFromHistory: Boolean,
            key: String,
            name: String,
            marketType: Int,
            position: Int,
            addDialogViewStyle: AddDialogViewStyle
        ): DialogFragment {
            val fragment = AddEntryDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("arg_isFromHistory", isFromHistory)
            bundle.putString("arg_key", key)
            bundle.putString("arg_name", name)
            bundle.putInt("arg_market_type", marketType)
            bundle.putInt("arg_position", position)
            bundle.putParcelable("arg_addDialog_view_style", addDialogViewStyle)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Lets callers build this dialog through IAddStock with a given view style. Being Parcelable,
     * it can itself be carried in a Bundle.
     */
    @Parcelize
    class Factory(private val viewStyle: AddDialogViewStyle = AddDialogViewStyle()) : IAddStock,
        Parcelable {
        override fun getAddDialogViewStyle(): AddDialogViewStyle {
            return viewStyle
        }

        override fun getAddStockDialogFragment(
            isFromHistory: Boolean,
            key: String,
            name: String,
            marketType: Int,
            position: Int
        ): DialogFragment {
            return newInstance(isFromHistory, key, name, marketType, position, getAddDialogViewStyle())
        }

        override fun getFragmentTag(): String {
            return TAG
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws IllegalArgumentException at attach time if the host lacks the interface, instead
        // of failing silently later when groups are read or entries added.
        require(context is IAddEntryToCustomGroup) { "Activity not implement IAddEntryToCustomGroup" }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // addDialogViewStyle is only assigned here, so the fragment relies on newInstance having
        // set arguments before onCreateDialog reads the style.
        arguments?.apply {
            isFromHistory = getBoolean("arg_isFromHistory", false)
            showKey = getString("arg_key", "-")
            showName = getString("arg_name", "-")
            marketType = getInt("arg_market_type", 0)
            position = getInt("arg_position", -1)

            // Falls back to a default style when the Parcelable is absent.
            addDialogViewStyle =
                getParcelable("arg_addDialog_view_style") ?: AddDialogViewStyle()
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.DialogTheme_AddStock)
        val layout = requireActivity().layoutInflater.inflate(R.layout.layout_add_stock_choose_list, null)

        val recyclerView = layout.findViewById<RecyclerView>(R.id.add_stock_choose_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        val customGroupPresenter: IAddEntryToCustomGroup? =
            requireContext() as? IAddEntryToCustomGroup
        // Without a host, or with no groups, the dialog lists nothing.
        val customGroupData = (customGroupPresenter?.customGroupData) ?: ArrayList()
        var todayEntryGroup: Int? = null

        val canSelectedList = when (showKey) {
            "-" -> {
                emptyList<AddEntryChoose>()
            }
            else -> {
                val tempList = ArrayList<AddEntryChoose>()
                // docNo of the group at position. For example, position 1 with groups whose docNo
                // values are 5 and 9 gives 9, and position -1 gives null.
                todayEntryGroup = customGroupData.getOrNull(position)?.docNo
                for (groupIndex in customGroupData) {
                    // Groups that already hold this key get both flags false, so the listener
                    // never adds to them again. Because continue skips the checks below, this
                    // applies even to the preselected group.
                    val existEntry = groupIndex.stockList.find { key ->
                        showKey == key
                    }
                    if (existEntry != null) {
                        tempList.add(
                            AddEntryChoose(
                                docNo = groupIndex.docNo,
                                groupName = groupIndex.docName,
                                false,
                                false
                            )
                        )
                        continue
                    }
                    // The group at position gets both flags true. Every other group gets false
                    // then true, so it starts unchecked but can still be picked.
                    if (todayEntryGroup != null && todayEntryGroup == groupIndex.docNo) {
                        tempList.add(
                            AddEntryChoose(
                                docNo = groupIndex.docNo,
                                groupName = groupIndex.docName,
                                true,
                                true
                            )
                        )
                    } else {
                        tempList.add(
                            AddEntryChoose(
                                docNo = groupIndex.docNo,
                                groupName = groupIndex.docName,
                                false,
                                true
                            )
                        )
                    }
                }
                tempList
            }
        }

        // The adapter owns the rows, and the listener later reads the user's choices back from its
        // selectedList.
        addEntryAdapter = AddEntryAdapter(canSelectedList, addDialogViewStyle.checkCellStyle)
        recyclerView.adapter = addEntryAdapter

        // The title string is filled with the name first and then the key.
        builder.setTitle(getString(R.string.custom_group_kit_add_stock_page_title, showName,showKey))
            .setView(layout)
            .setPositiveButton(
                R.string.custom_group_kit_add_stock_page_complete,
                PositiveClickListener()
            )

        return builder.create()
    }


    inner class PositiveClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // The host is looked up again on each click. If the fragment is detached, activity is
            // null and nothing is added.
            val customGroupPresenter: IAddEntryToCustomGroup? = activity as? IAddEntryToCustomGroup
            customGroupPresenter?.apply {
                val data = addEntryAdapter.selectedList
                for (index in data) {
                    // Makes one call per group that is both selected and selectable, each with the
                    // same key, name, market type and history flag.
                    if (index.isSelected && index.canSelect) {
                        addEntryToCustomGroup(
                            isFromHistory, index.docNo, showKey, showName,
                            marketType
                        )
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
