/*
 * Base holder that keeps an event listener for each bind and passes events from its child views to
 * that listener, tagged with the holder's adapter position. Callers bind through the two-argument
 * bind, which stores the new listener before the subclass fills its views, and recycle clears the
 * listener so a reused holder never reports to a stale one.
 */
package com.privovio.discussblock.view.list.viewholder

import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.privovio.discussblock.view.list.ForumListItem

/**
 * A base class for forum list view holder.
 */
abstract class ForumListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Replaced on every two-argument bind and set to null by recycle.
     */
    private var forumListEventListener: ForumListEventListener? = null

    fun bind(item: ForumListItem, forumListEventListener: ForumListEventListener?) {
        this@ForumListViewHolder.forumListEventListener = forumListEventListener
        bind(item)
    }

    abstract fun bind(item: ForumListItem)

    /**
     * Events are dropped when no listener is set, for example after recycle; the position is read
     * at the moment of the event, not at bind time.
     */
    protected fun sendForumListEvent(event: ForumListEvent) {
        forumListEventListener?.onEvent(
            event = event,
            position = adapterPosition
        )
    }

    /**
     * Called when [ForumListViewHolder] was recycled.
     */
    @CallSuper
    open fun recycle() {
        forumListEventListener = null
    }

    interface ForumListEventListener {
        /**
         * Pass the event to parent.
         */
        fun onEvent(event: ForumListEvent, position: Int)
    }
}
