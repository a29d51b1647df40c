/*
 * Holds one tag row that shows commKey and commName as text and an image keyed by commKey. The
 * click listener is attached once at creation. It calls whichever callback the latest bind stored,
 * passing the holder's current adapter position.
 */
package com.privovio.discussblock.view.tag

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.privovio.discussblock.databinding.ItemStockTagBinding
import com.privovio.discussblock.extension.displayStockTag
import com.privovio.discussblock.model.usecase.forum.MentionTag

class TagViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    companion object {
        const val VIEW_TYPE = 6553
    }

    /**
     * Null before bind and again after recycle, so clicks in those windows do nothing.
     */
    private var onPositionEventListener: ((TagEvent, Int) -> Unit)? = null

    private val binding = ItemStockTagBinding.bind(itemView)

    init {
        binding.tagLinearLayout.setOnClickListener {
            onPositionEventListener?.invoke(TagEvent.ViewStock, adapterPosition)
        }
    }

    fun bind(item: MentionTag, onPositionEventListener: (TagEvent, Int) -> Unit) {
        this.onPositionEventListener = onPositionEventListener
        // For example, commKey "2330" with commName "ABC" shows "2330 ABC".
        binding.tagTextView.text = "${item.commKey} ${item.commName}"
        binding.tagImageView.displayStockTag(item.commKey)
    }

    fun recycle() {
        onPositionEventListener = null
    }
}
