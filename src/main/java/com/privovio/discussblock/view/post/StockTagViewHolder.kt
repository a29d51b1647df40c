/*
 * Holder for a single stock tag row that shows its name and id and reports taps as Click events.
 */
package com.privovio.discussblock.view.post

import android.view.ViewGroup
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ItemEditingStockTagBinding
import com.privovio.discussblock.extension.inflate

internal class StockTagViewHolder(viewGroup: ViewGroup):
    StockTagItemViewHolder(viewGroup.inflate(R.layout.item_editing_stock_tag)) {

    private val binding = ItemEditingStockTagBinding.bind(itemView)

    init {
        itemView.setOnClickListener {
            sendItemEvent(ItemEvent.Click)
        }
    }

    override fun bind(item: StockTagItem, onItemEventListener: (Int, ItemEvent) -> Unit) {
        super.bind(item, onItemEventListener)
        // Other item kinds keep the listener but leave the text untouched.
        if (item !is StockTagItem.StockTag){
            return
        }
        // A tag with name Gold and id 7 shows as "Gold 7".
        val text = "${item.name} ${item.id}"
        binding.editingStockTagTextView.setText(text)
    }
}
