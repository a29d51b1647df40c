/*
 * Shows InformationBase rows in a RecyclerView, inflating one item layout per row and handing each
 * item to InformationBaseViewHolder. ListAdapter diffs each submitted list against the current one
 * on a background thread, using InformationBaseDiffCallback.
 */
package com.privovio.chipkstockholder.view.stockdetail.baseinforrmation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.privovio.chipkstockholder.R

/**
 * 產生基本資料 adapter
 */
class InformationBaseAdapter(
    diffCallback: InformationBaseDiffCallback = InformationBaseDiffCallback()
) : ListAdapter<InformationBase, InformationBaseViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InformationBaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_app_base_information_base_view_holder, parent, false
        )
        return InformationBaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: InformationBaseViewHolder, position: Int) {
        // getItem reads from the list most recently applied by submitList.
        val item = getItem(position)
        holder.onBind(item)
    }
}
