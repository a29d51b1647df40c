/*
 * ListAdapter that shows ChipStatus entries in ChipStatusViewHolder rows. Lists given through
 * submitList are diffed with ChipStatusDiffCallback unless another callback is passed. Each row is
 * inflated from its own layout.
 */
package com.privovio.chipkstockholder.view.customgroup.chipstatus

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.privovio.chipkstockholder.R

class ChipStatusAdapter(
    diffCallback: DiffUtil.ItemCallback<ChipStatus> = ChipStatusDiffCallback()
) : ListAdapter<ChipStatus, ChipStatusViewHolder>(diffCallback) {

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipStatusViewHolder =
        ChipStatusViewHolder(
            view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_chip_chip_status_introduction_detail_view_holder,
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: ChipStatusViewHolder, position: Int) {
        holder.onBind(data = getItem(position))
    }
}
