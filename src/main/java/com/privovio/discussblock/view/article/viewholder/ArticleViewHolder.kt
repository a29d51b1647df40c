/*
 * Base holder that keeps the listener given at bind time and reports events with its current
 * adapter position, so subclasses only implement the item-only bind.
 */
package com.privovio.discussblock.view.article.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privovio.discussblock.view.article.viewitem.ArticleListItem

internal abstract class ArticleViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    interface ArticleEventListener {
        fun onEvent(event: ArticleEvent, position: Int)
    }

    private var articleEventListener: ArticleEventListener? = null

    fun bind(articleItem: ArticleListItem, articleEventListener: ArticleEventListener?) {
        this.articleEventListener = articleEventListener
        bind(articleItem = articleItem)
    }

    fun recycle() {
        articleEventListener = null
    }

    fun sendArticleEvent(event: ArticleEvent) {
        // The position is read when the event fires, not at bind time, so it follows moves but may
        // be -1 (no position).
        articleEventListener?.onEvent(event = event, adapterPosition)
    }

    abstract fun bind(articleItem: ArticleListItem)
}
