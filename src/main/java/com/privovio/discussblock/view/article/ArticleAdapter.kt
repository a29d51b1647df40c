/*
 * Shows ArticleListItem rows, building a holder per view type and passing holder events to an
 * optional listener. Every bound holder gets one shared inner listener that maps its adapter
 * position back to the current item, and recycling detaches it again.
 */
package com.privovio.discussblock.view.article

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.privovio.discussblock.view.article.viewholder.ArticleEvent
import com.privovio.discussblock.view.article.viewholder.ArticleViewHolder
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.article.viewitem.ArticleViewType

internal class ArticleAdapter(
    private val articleEventListener: ArticleEventListener? = null
) : ListAdapter<ArticleListItem, ArticleViewHolder>(
    ArticleItemCallback()
) {

    interface ArticleEventListener {
        fun onEvent(event: ArticleEvent,
                    articleItem: ArticleListItem,
                    position: Int)
    }

    /**
     * The int comes from getItemViewType, so fromInt must map each ArticleViewType value back to
     * the same type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        return ArticleViewType.fromInt(viewType)
            .createViewHolder(parent = parent)
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        val articleItem = getItem(position)
        holder.bind(
            articleItem = articleItem,
            articleEventListener = articleViewHolderEventListener
        )
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position)
            .viewType
            .value
    }

    /**
     * Drops the listener so a holder waiting in the pool cannot forward events for a row it no
     * longer shows.
     */
    override fun onViewRecycled(holder: ArticleViewHolder) {
        holder.recycle()
    }

    /**
     * Object diff method
     */
    private class ArticleItemCallback : DiffUtil.ItemCallback<ArticleListItem>() {
        override fun areItemsTheSame(oldItem: ArticleListItem, newItem: ArticleListItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: ArticleListItem,
            newItem: ArticleListItem
        ): Boolean {
            return oldItem == newItem
        }

        /**
         * Any non-null payload marks the change as partial, but with no payload-aware
         * onBindViewHolder overridden the holder is still fully rebound.
         */
        override fun getChangePayload(
            oldItem: ArticleListItem,
            newItem: ArticleListItem
        ): Any {
            return Object()
        }
    }

    /**
     * Implement article view holder event listener's [ArticleViewHolder.ArticleEventListener.onEvent] method
     * to broadcast event to [Adapter] event listener.
     */
    private val articleViewHolderEventListener = object : ArticleViewHolder.ArticleEventListener {
        override fun onEvent(event: ArticleEvent, position: Int) {
            // A holder's position can be -1 (no position) or stale after the list shrinks, and
            // this range check keeps getItem from throwing.
            if (position in 0 until itemCount) {
                articleEventListener?.onEvent(
                    event = event,
                    articleItem = getItem(position),
                    position = position
                )
            }
        }
    }
}
