/*
 * Base row for the question list: bind stores the listener before handing off to the subclass, and
 * recycle clears it, so events go only to the listener of the current binding.
 */
package com.privovio.discussblock.view.question.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.privovio.discussblock.view.question.viewitem.QuestionListItem

abstract class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var articleEventListener: ArticleEventListener? = null

    fun bind(questionItem: QuestionListItem, articleEventListener: ArticleEventListener?) {
        this.articleEventListener = articleEventListener
        bind(questionItem)
    }

    /**
     * Does nothing when no listener is set; the position is read at send time.
     */
    fun sendArticleEvent(event: ArticleEvent) {
        articleEventListener?.onEvent(event, adapterPosition)
    }

    abstract fun bind(questionItem: QuestionListItem)

    open fun recycle() {
        articleEventListener = null
    }

    interface ArticleEventListener {
        fun onEvent(event: ArticleEvent, position: Int)
    }
}
