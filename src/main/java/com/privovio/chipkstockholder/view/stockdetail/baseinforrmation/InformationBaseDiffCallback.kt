/*
 * Treats rows with the same title resource as the same item and compares their contents with data
 * class equality, so a row whose value changed is updated in place.
 */
package com.privovio.chipkstockholder.view.stockdetail.baseinforrmation

import androidx.recyclerview.widget.DiffUtil

/**
 * 基本資料取得 DiffUtil
 */
class InformationBaseDiffCallback : DiffUtil.ItemCallback<InformationBase>() {
    override fun areItemsTheSame(
        oldItem: InformationBase,
        newItem: InformationBase
    ): Boolean {
        return oldItem.titleRes == newItem.titleRes
    }

    override fun areContentsTheSame(
        oldItem: InformationBase,
        newItem: InformationBase
    ): Boolean {
        return oldItem == newItem
    }

    override fun getChangePayload(
        oldItem: InformationBase,
        newItem: InformationBase
    ): Any? {
        // Any non-null payload marks a partial change, so the item animator can reuse the same
        // holder; the adapter never reads it, and a full onBind still runs.
        return 0
    }
}
