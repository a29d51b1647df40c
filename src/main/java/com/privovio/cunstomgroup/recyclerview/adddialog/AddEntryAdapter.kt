/*
 * Adapter that shows one switch row per AddEntryChoose, with every row sharing the same
 * CheckCellStyle. Each row is inflated from one layout, and AddEntryViewHolder.onBind applies the
 * style and the selection state.
 */
package com.privovio.cunstomgroup.recyclerview.adddialog

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.stylesetting.adddialog.CheckCellStyle

class AddEntryAdapter(val selectedList : List<AddEntryChoose>,
                      private val cellStyle: CheckCellStyle)
    : RecyclerView.Adapter<AddEntryViewHolder>() {

    override fun getItemCount(): Int {
        return selectedList.size
    }

    override fun onBindViewHolder(holder: AddEntryViewHolder, position: Int) {
        // The holder receives the list element itself, so its switch listener writes isSelected
        // straight into this shared list.
        holder.onBind(position,selectedList[position],cellStyle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddEntryViewHolder {
        return AddEntryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_add_stock_choose_holder,parent,false))
    }

}
