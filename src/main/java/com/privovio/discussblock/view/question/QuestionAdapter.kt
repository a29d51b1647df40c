/*
 * Shows a list of QuestionListItem rows in a RecyclerView, building a holder from each item's view
 * type and binding the item into it. Every holder reports clicks through one shared listener. That
 * listener turns the reported position back into the current item and passes the event, item and
 * position on to the optional outer ArticleEventListener. DiffUtil matches rows by id and rebinds
 * them when they stop being equal.
 */
package com.privovio.discussblock.view.question

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.privovio.discussblock.view.question.viewholder.ArticleEvent
import com.privovio.discussblock.view.question.viewholder.QuestionViewHolder
import com.privovio.discussblock.view.question.viewitem.QuestionListItem
import com.privovio.discussblock.view.question.viewitem.QuestionViewType

class QuestionAdapter(
    private val articleEventListener: ArticleEventListener? = null
) : ListAdapter<QuestionListItem, QuestionViewHolder>(QuestionItemCallback()) {

    private val questionViewHolderEventListener = object : QuestionViewHolder.ArticleEventListener {
        override fun onEvent(event: ArticleEvent, position: Int) {
            // A holder may report a negative position, or one past the end after the list shrank.
            // Such events are dropped so that getItem is never called out of range.
            if (position < 0 || position >= itemCount) return
            articleEventListener?.onEvent(event, getItem(position), position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        // The int was produced by getItemViewType below, so it maps back to the same
        // QuestionViewType.
        val viewTypeEnum = QuestionViewType.fromInt(viewType)
        return viewTypeEnum.createViewHolder(parent)
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        val item: QuestionListItem = getItem(position)
        holder.bind(item, questionViewHolderEventListener)
    }

    override fun getItemViewType(position: Int): Int = getItem(position).viewType.value

    private class QuestionItemCallback : DiffUtil.ItemCallback<QuestionListItem>() {
        override fun areItemsTheSame(
            oldItem: QuestionListItem,
            newItem: QuestionListItem
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: QuestionListItem,
            newItem: QuestionListItem
        ): Boolean {
            // Relies on QuestionListItem's equals, so only fields it compares trigger a rebind.
            return oldItem == newItem
        }
    }

    /**
     * 點選事件監聽器
     */
    fun interface ArticleEventListener {
        fun onEvent(event: ArticleEvent, questionItem: QuestionListItem, position: Int)
    }
}
