/*
 * Shows a title naming one stock and up to five stock tag slots for its related stocks. Each slot
 * gets a click listener once in init that sends only its position. bind fills the slots by that
 * same position from relatedStocks.
 */
package com.privovio.discussblock.view.list.viewholder

import android.view.ViewGroup
import androidx.core.view.isVisible
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ItemRelatedStocksBinding
import com.privovio.discussblock.extension.inflate
import com.privovio.discussblock.view.list.ForumListItem
import com.privovio.discussblock.view.tag.StockTagView

/**
 * ViewHolder for related stocks view.
 */
internal class RelatedStockViewHolder(viewGroup: ViewGroup) :
    ForumListViewHolder(viewGroup.inflate(R.layout.item_related_stocks)) {

    private val binding = ItemRelatedStocksBinding.bind(itemView)

    init {
        listOf(
            binding.stockTagView1,
            binding.stockTagView2,
            binding.stockTagView3,
            binding.stockTagView4,
            binding.stockTagView5
        ).forEachIndexed { index, stockTagView ->
            stockTagView.setOnClickListener {
                // index runs 0 to 4 and matches the relatedStocks position that bind shows in this
                // slot.
                sendForumListEvent(ForumListEvent.ViewRelatedStock(index = index))
            }
        }
    }

    override fun bind(item: ForumListItem) {
        // Precondition: item must be ForumListItem.RelatedStock; any other type throws
        // ClassCastException.
        val relatedStock = item as ForumListItem.RelatedStock
        binding.apply {
            relatedStockTitleTextView.text =
                root.context.getString(R.string.related_stock_title, relatedStock.stockName)
            listOf<StockTagView>(
                stockTagView1,
                stockTagView2,
                stockTagView3,
                stockTagView4,
                stockTagView5
            ).forEachIndexed { index, stockTagView ->
                relatedStock.relatedStocks.getOrNull(index).also {
                    // With two related stocks, slots 1 and 2 show and slots 3 to 5 hide. Entries
                    // past the fifth are never shown, and an empty list hides all five.
                    stockTagView.isVisible = it != null
                    it?.run { stockTagView.setTag(stockId = id, stockName = name) }
                }
            }
        }
    }
}
