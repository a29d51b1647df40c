/*
 * Tells DiffUtil how to compare tag rows. Stock tags are the same row when their ids match, other
 * items when they are equal, and contents always by full equality.
 */
package com.privovio.discussblock.view.post

import androidx.recyclerview.widget.DiffUtil

internal class StockTagItemCallback : DiffUtil.ItemCallback<StockTagItem>() {
    override fun areItemsTheSame(oldItem: StockTagItem, newItem: StockTagItem): Boolean {
        return if (oldItem is StockTagItem.StockTag && newItem is StockTagItem.StockTag) {
            // The same id with a changed name counts as an updated row, not a new one.
            oldItem.id == newItem.id
        } else {
            oldItem == newItem
        }
    }

    override fun areContentsTheSame(oldItem: StockTagItem, newItem: StockTagItem): Boolean {
        return oldItem == newItem
    }
}
