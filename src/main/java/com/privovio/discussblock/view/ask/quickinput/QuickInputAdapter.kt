/*
 * Shows a list of strings as tappable rows and passes the tapped string to an optional listener.
 * Every holder is bound with one shared position-based listener, which the adapter turns back into
 * the string through getItem, and holders drop it when recycled. Strings are compared by value, so
 * two equal strings in a list count as the same item when diffing.
 */
package com.privovio.discussblock.view.ask.quickinput

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class QuickInputAdapter(
    val onClickListener: OnClickListener?
) : ListAdapter<String, QuickInputViewHolder>(StringItemCallback()) {

    private class StringItemCallback : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }
    }

    interface OnClickListener {
        fun onClick(
            input: String
        )
    }

    private val onViewHolderClickListener = object : QuickInputViewHolder.OnClickListener {
        override fun onClick(position: Int) {
            // The position is read from the holder when the tap happens, and getItem resolves it
            // against the list current at that moment.
            onClickListener?.onClick(getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickInputViewHolder {
        return QuickInputViewHolder(parent)
    }

    override fun onBindViewHolder(holder: QuickInputViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, onViewHolderClickListener)
    }

    /**
     * Clears the holder's listener so a recycled view reports no tap until it is bound again.
     */
    override fun onViewRecycled(holder: QuickInputViewHolder) {
        holder.recycle()
    }
}
