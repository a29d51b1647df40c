/*
 * Shows ShareHolderStat rows in a RecyclerView, diffing each submitted list so that only changed
 * rows rebind. Two rows count as the same item when their timeInMillis match. A matched row
 * rebinds only when data-class equality finds a field that differs.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class ShareHolderStatAdapter : ListAdapter<ShareHolderStat, ShareHolderStatViewHolder>(itemCallback) {

    companion object {

        /**
         * Created on first access and shared by every adapter instance through the companion
         * object.
         */
        private val itemCallback: DiffUtil.ItemCallback<ShareHolderStat> by lazy {
            ItemCallback()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareHolderStatViewHolder {
        return ShareHolderStatViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ShareHolderStatViewHolder, position: Int) {
        val item = getItem(position)
        // Binding only copies the item's fields into views and keeps no state in the holder.
        holder.bind(item)
    }

    internal class ItemCallback : DiffUtil.ItemCallback<ShareHolderStat>() {
        override fun areItemsTheSame(oldItem: ShareHolderStat, newItem: ShareHolderStat): Boolean {
            return oldItem.timeInMillis == newItem.timeInMillis
        }

        override fun areContentsTheSame(oldItem: ShareHolderStat, newItem: ShareHolderStat): Boolean {
            return oldItem == newItem
        }
    }
}
