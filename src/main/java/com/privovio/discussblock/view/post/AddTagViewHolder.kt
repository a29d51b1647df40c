/*
 * Inflates the add-stock-tag row and reports a click anywhere on it as an item click event.
 */
package com.privovio.discussblock.view.post

import android.view.ViewGroup
import com.privovio.discussblock.R
import com.privovio.discussblock.extension.inflate

class AddTagViewHolder(viewGroup: ViewGroup) : StockTagItemViewHolder(viewGroup.inflate(R.layout.item_add_stock_tag)) {
    init {
        itemView.setOnClickListener {
            sendItemEvent(ItemEvent.Click)
        }
    }
}
