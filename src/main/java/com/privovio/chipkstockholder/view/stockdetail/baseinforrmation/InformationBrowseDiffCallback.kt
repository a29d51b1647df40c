/*
 * Tells ListAdapter how to diff InformationBrowse lists: rows with the same titleRes count as one
 * item, and equals decides whether its content changed.
 */
package com.privovio.chipkstockholder.view.stockdetail.baseinforrmation

import androidx.recyclerview.widget.DiffUtil

class InformationBrowseDiffCallback : DiffUtil.ItemCallback<InformationBrowse>() {
    override fun areItemsTheSame(
        oldItem: InformationBrowse,
        newItem: InformationBrowse
    ): Boolean {
        return oldItem.titleRes == newItem.titleRes
    }

    override fun areContentsTheSame(
        oldItem: InformationBrowse,
        newItem: InformationBrowse
    ): Boolean {
        return oldItem == newItem
    }

    override fun getChangePayload(
        oldItem: InformationBrowse,
        newItem: InformationBrowse
    ): Any? {
        // A non-null payload lets RecyclerView rebind the existing holder in place. The
        // two-argument onBindViewHolder never reads the value.
        return 0
    }
}
