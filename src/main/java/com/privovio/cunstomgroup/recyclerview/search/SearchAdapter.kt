/*
 * Shows one list of stock rows that is either the search history or the search results. The two
 * public methods replace the whole backing list in place and set a single mode flag. Every row
 * then takes that mode's view type, layout and cell style. Taps go to IClickSearchEntry: a row tap
 * passes the key, name, language and market, and a tap on the add area also passes the row's
 * status. The list given to the constructor is cleared and refilled by this adapter.
 */
package com.privovio.cunstomgroup.recyclerview.search

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.stylesetting.search.SearchViewStyle

/**
 * Rows of the search history or of the results: key and name, and (with [hasAddStock]) the icon
 * that adds the stock to groups.
 */
class SearchAdapter(
    private val list: ArrayList<SearchEntry>,
    private val iClickSearchEntry: IClickSearchEntry,
    private val viewStyle: SearchViewStyle,
    private val hasAddStock: Boolean
) : RecyclerView.Adapter<SearchAdapter.Holder>() {

    /**
     * The mode covers all rows at once, not single rows. getItemViewType and onBindViewHolder read
     * it, so it must be set before notifyDataSetChanged.
     */
    private var isHistory = false

    /** Shows search results. */
    @SuppressLint("NotifyDataSetChanged")
    fun onResultChange(result: List<SearchEntry>) {
        // Setting the flag before the notify makes every row rebind with the result layout and the
        // result cell style.
        isHistory = false
        list.clear()
        list.addAll(result)
        notifyDataSetChanged()
    }

    /** Shows the history. */
    @SuppressLint("NotifyDataSetChanged")
    fun onHistory(history: List<SearchEntry>) {
        isHistory = true
        list.clear()
        list.addAll(history)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

    /**
     * Every position has the same type. Switching mode changes the type, so RecyclerView inflates
     * the other layout instead of reusing holders of the old one.
     */
    override fun getItemViewType(position: Int): Int = if (isHistory) TYPE_HISTORY else TYPE_RESULT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HISTORY) {
            Holder(inflater.inflate(R.layout.layout_search_history_holder, parent, false), history = true)
        } else {
            Holder(inflater.inflate(R.layout.layout_search_result_holder, parent, false), history = false)
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entry = list[position]
        val context = holder.itemView.context
        val cellStyle = if (isHistory) viewStyle.historyCellStyle else viewStyle.searchResultCellStyle
        holder.key.text = entry.key
        holder.key.setTextColor(ContextCompat.getColor(context, cellStyle.keyTextColor))
        holder.name.text = entry.name
        holder.name.setTextColor(ContextCompat.getColor(context, cellStyle.nameTextColor))
        holder.itemView.setOnClickListener {
            iClickSearchEntry.onClick(entry.key, entry.name, entry.language, entry.marketType)
        }
        // hasAddStock is fixed for the adapter's lifetime, so the icon and its touch area are
        // shown or hidden together. A GONE view gets no taps, so the listener below is reached
        // only when hasAddStock is true.
        val addVisibility = if (hasAddStock) View.VISIBLE else View.GONE
        holder.addIcon.visibility = addVisibility
        holder.addTouch.visibility = addVisibility
        // ADDED shows the cell style's addedIcon and NOT_ADDED shows its addIcon, each from the
        // current mode's style.
        holder.addIcon.setImageResource(if (entry.status == Status.ADDED) cellStyle.addedIcon else cellStyle.addIcon)
        // The click reports the status the row was bound with; a changed status shows only after
        // the list is passed in again.
        holder.addTouch.setOnClickListener {
            iClickSearchEntry.onImageClick(entry.status, entry.key, entry.name, entry.language, entry.marketType)
        }
    }

    /**
     * The two layouts use different view ids for the same four views, so history picks which set
     * of ids to look up. requireViewById throws if the layout lacks one of them.
     */
    class Holder(view: View, history: Boolean) : RecyclerView.ViewHolder(view) {
        val key: TextView = view.requireViewById(if (history) R.id.history_entry_key_textView else R.id.search_entry_key_textView)
        val name: TextView = view.requireViewById(if (history) R.id.history_entry_name_textView else R.id.search_entry_name_textView)
        val addIcon: ImageView = view.requireViewById(if (history) R.id.history_add_stock_imageView else R.id.add_stock_imageView)
        val addTouch: View = view.requireViewById(if (history) R.id.history_add_stock_touch_view else R.id.add_stock_touch_view)
    }

    private companion object {
        /**
         * The two values only need to differ, since onCreateViewHolder compares against
         * TYPE_HISTORY alone.
         */
        const val TYPE_HISTORY = 0
        const val TYPE_RESULT = 1
    }
}
