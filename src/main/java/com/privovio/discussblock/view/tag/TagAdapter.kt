/*
 * Binds a list of MentionTag items into TagViewHolder rows, diffing by commKey so updates rebind
 * only changed tags. A click travels from the holder as an (event, position) pair into
 * onPositionEventListener. That listener maps the position back to its MentionTag and forwards
 * both to the optional outer listener.
 */
package com.privovio.discussblock.view.tag

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.privovio.discussblock.R
import com.privovio.discussblock.model.usecase.forum.MentionTag

class TagAdapter(
    private val onForumListEventListener: ((TagEvent, MentionTag) -> Unit)?
) : ListAdapter<MentionTag, TagViewHolder>(MentionTagItemCallback()) {

    /**
     * Positions outside 0 until itemCount, such as the -1 a holder reports once detached from the
     * adapter, are dropped rather than passed to getItem.
     */
    private val onPositionEventListener: (TagEvent, Int) -> Unit =
        { event, position ->
            if (position in 0 until itemCount) {
                onForumListEventListener?.invoke(event, getItem(position))
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_stock_tag, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, onPositionEventListener)
    }

    /**
     * Clears the holder's callback so a pooled holder cannot report clicks into this adapter
     * before it is bound again.
     */
    override fun onViewRecycled(holder: TagViewHolder) {
        holder.recycle()
    }

    override fun getItemViewType(position: Int): Int {
        // Every row reports this one constant, which lets the shared pool in setTagRecyclerView
        // cap these holders by type.
        return TagViewHolder.VIEW_TYPE
    }

    private class MentionTagItemCallback : DiffUtil.ItemCallback<MentionTag>() {
        /**
         * An equal commKey marks the same tag, and full equality then decides whether it needs
         * rebinding.
         */
        override fun areItemsTheSame(oldItem: MentionTag, newItem: MentionTag): Boolean {
            return oldItem.commKey == newItem.commKey
        }

        override fun areContentsTheSame(oldItem: MentionTag, newItem: MentionTag): Boolean {
            return oldItem == newItem
        }

    }

}
