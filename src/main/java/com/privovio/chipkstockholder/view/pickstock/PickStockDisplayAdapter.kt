/*
 * Shows the stocks of one pick stock list through a ListAdapter, whose DIFF callback matches rows
 * across lists by commKey and compares their data with equals. Each holder is inflated from the
 * single row layout and given the one shared click listener. With no getChangePayload override, a
 * matched row whose data changed is rebound without a payload, so onBindViewHolder redraws the
 * whole row.
 */
package com.privovio.chipkstockholder.view.pickstock

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.model.pickstock.PickStockDisplay

/**
 * The stocks of one pick stock list. A row whose stock stays but whose values change is rebound
 * in place, so FlashItemAnimator flashes it.
 */
class PickStockDisplayAdapter(
    private val pickStockOnClickListener: PickStockOnClickListener
) : ListAdapter<PickStockDisplay, PickStockDisplayViewHolder>(DIFF) {

    /**
     * Every holder gets the same listener instance; the holder sets its click handler again on
     * each bind, so a click reports that bind's data.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickStockDisplayViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_app_pick_stock_single_view_holder, parent, false)
        return PickStockDisplayViewHolder(view, pickStockOnClickListener)
    }

    override fun onBindViewHolder(holder: PickStockDisplayViewHolder, position: Int) {
        holder.onBind(getItem(position))
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<PickStockDisplay>() {
            // Identity is commKey alone, so a stock whose name or prices change stays the same row
            // and is rebound rather than removed and inserted.
            override fun areItemsTheSame(oldItem: PickStockDisplay, newItem: PickStockDisplay): Boolean =
                oldItem.commKey == newItem.commKey

            // Any field that differs under equals counts as a change and triggers a rebind of that
            // row.
            override fun areContentsTheSame(oldItem: PickStockDisplay, newItem: PickStockDisplay): Boolean =
                oldItem == newItem
        }
    }
}
