/*
 * Entries match by infoRes, and full data class equality decides whether a matched row rebinds.
 * Two entries sharing an infoRes look like one item.
 */
package com.privovio.chipkstockholder.view.customgroup.chipstatus

import androidx.recyclerview.widget.DiffUtil

class ChipStatusDiffCallback : DiffUtil.ItemCallback<ChipStatus>() {
    override fun areItemsTheSame(oldItem: ChipStatus, newItem: ChipStatus): Boolean {
        return oldItem.infoRes == newItem.infoRes
    }

    override fun areContentsTheSame(oldItem: ChipStatus, newItem: ChipStatus): Boolean {
        return oldItem == newItem
    }
}
