/*
 * Backs the list of suggested stocks. Setting items redraws the list, and each row is either a
 * reused view or a newly inflated one-line platform text view.
 */
package com.privovio.discussblock.view.post

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * The stocks found for the tag being typed, shown under the tag row.
 */
internal class QueryAdapter : BaseAdapter() {

    var items: List<StockTagItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): StockTagItem = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val textView = (convertView as? TextView) ?: LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        val item = getItem(position)
        // Only a StockTag row shows text, as its name then its id (name "A" with id "1" shows "A
        // 1"). Any other item is set to blank so that a reused view keeps no old text.
        textView.text = if (item is StockTagItem.StockTag) "${item.name} ${item.id}" else ""
        return textView
    }
}
