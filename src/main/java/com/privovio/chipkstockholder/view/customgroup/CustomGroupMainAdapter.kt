/*
 * A ListAdapter that inflates one row layout per stock and hands each row the click listener given
 * at construction, leaving the binding to CustomGroupMainViewHolder.onBind. Diffing runs on
 * submitList, where the DIFF callback decides whether a row is kept, moved, rebound, added or
 * removed.
 */
package com.privovio.chipkstockholder.view.customgroup

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.model.customgroup.CustomGroupMainSingle

/**
 * The stocks of one custom group. A row whose stock stays but whose values change is rebound in
 * place, so FlashItemAnimator flashes it.
 */
class CustomGroupMainAdapter(
    private val onClickListener: CustomGroupOnClickListener
) : ListAdapter<CustomGroupMainSingle, CustomGroupMainViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomGroupMainViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_app_custom_group_main_single_view_holder, parent, false)
        return CustomGroupMainViewHolder(view, onClickListener)
    }

    override fun onBindViewHolder(holder: CustomGroupMainViewHolder, position: Int) {
        holder.onBind(getItem(position))
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<CustomGroupMainSingle>() {
            // Rows are matched by commKey alone, so two items with the same commKey count as one
            // row even if every other field differs.
            override fun areItemsTheSame(oldItem: CustomGroupMainSingle, newItem: CustomGroupMainSingle): Boolean =
                oldItem.commKey == newItem.commKey

            // Uses the model's equals, so a change in any compared field makes the kept row
            // rebind.
            override fun areContentsTheSame(oldItem: CustomGroupMainSingle, newItem: CustomGroupMainSingle): Boolean =
                oldItem == newItem
        }
    }
}
