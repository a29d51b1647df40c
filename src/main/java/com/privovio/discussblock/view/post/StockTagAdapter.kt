/*
 * Shows a list of tag items in a RecyclerView, picking one of three holders per item and diffing
 * updates with StockTagItemCallback. Holders report events by position, and the adapter maps that
 * position back to the current item for the caller's listener. Holders are unhooked when they are
 * recycled.
 */
package com.privovio.discussblock.view.post

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter

internal class StockTagAdapter(
    private val onItemClickListener: (StockTagItem, StockTagItemViewHolder.ItemEvent) -> Unit
) : ListAdapter<StockTagItem, StockTagItemViewHolder>(StockTagItemCallback()) {

    /**
     * Drops stale positions, such as NO_POSITION (-1) from holders that no longer match the list,
     * so getItem never throws.
     */
    private val onPositionClickListener: (Int, StockTagItemViewHolder.ItemEvent) -> Unit =
        { position: Int, event: StockTagItemViewHolder.ItemEvent ->
            if (position in 0 until itemCount) {
                val item = getItem(position)
                onItemClickListener.invoke(item, event)
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StockTagItemViewHolder {
        return when (viewType) {
            ADD_TAG_ITEM_TYPE -> AddTagViewHolder(viewGroup = parent)
            QUERY_ITEM_TYPE -> TagQueryViewHolder(viewGroup = parent)
            STOCK_TAG_ITEM_TYPE -> StockTagViewHolder(viewGroup = parent)
            else -> error("unknown viewType: $viewType")
        }
    }

    override fun onBindViewHolder(holder: StockTagItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, onPositionClickListener)
    }

    override fun onViewRecycled(holder: StockTagItemViewHolder) {
        holder.recycle()
    }

    /**
     * The two singleton objects get their own types, and every StockTag falls to the else branch.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            StockTagItem.TagQuery -> QUERY_ITEM_TYPE
            StockTagItem.AddTag -> ADD_TAG_ITEM_TYPE
            else -> STOCK_TAG_ITEM_TYPE
        }
    }

    private companion object {
        private const val ADD_TAG_ITEM_TYPE = 6
        private const val QUERY_ITEM_TYPE = 66
        private const val STOCK_TAG_ITEM_TYPE = 67
    }
}
