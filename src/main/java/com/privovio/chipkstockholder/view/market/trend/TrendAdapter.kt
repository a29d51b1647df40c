package com.privovio.chipkstockholder.view.market.trend

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * The market trend list: one row per commodity. A row whose commodity stays but whose prices
 * change is rebound with a payload, so only its prices change and flash.
 */
class TrendAdapter : ListAdapter<Trend, TrendViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendViewHolder =
        TrendViewHolder(parent)

    override fun onBindViewHolder(holder: TrendViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onBindViewHolder(holder: TrendViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains(PRICE_CHANGED)) {
            holder.bindPriceChange(getItem(position))
        } else {
            onBindViewHolder(holder, position)
        }
    }

    private companion object {
        const val PRICE_CHANGED = "price_changed"

        val DIFF = object : DiffUtil.ItemCallback<Trend>() {
            override fun areItemsTheSame(oldItem: Trend, newItem: Trend): Boolean =
                oldItem.commodityId == newItem.commodityId

            override fun areContentsTheSame(oldItem: Trend, newItem: Trend): Boolean =
                oldItem == newItem

            override fun getChangePayload(oldItem: Trend, newItem: Trend): Any = PRICE_CHANGED
        }
    }
}
