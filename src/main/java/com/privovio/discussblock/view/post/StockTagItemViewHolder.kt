/*
 * Base holder that stores the adapter's event callback on bind and clears it on recycle.
 * Subclasses use it to report events tagged with the holder's current adapter position.
 */
package com.privovio.discussblock.view.post

import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

abstract class StockTagItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private var onItemEventListener: ((Int, ItemEvent) -> Unit)? = null

    /**
     * Does nothing while unbound or after recycle, since the listener is then null.
     */
    protected fun sendItemEvent(event: ItemEvent) {
        onItemEventListener?.invoke(adapterPosition, event)
    }

    fun recycle() {
        onItemEventListener = null
    }

    @CallSuper
    open fun bind(item: StockTagItem, onItemEventListener: (Int, ItemEvent) -> Unit) {
        this.onItemEventListener = onItemEventListener
    }

    sealed class ItemEvent {
        object Click : ItemEvent()
        data class Query(val query: String) : ItemEvent()
        object RemoveLastTag : ItemEvent()
        object LostQueryFocus : ItemEvent()
    }
}
