/*
 * Narrows the generic row binding to articles: the base bind casts each item to Article with as,
 * so any other item type throws ClassCastException.
 */
package com.privovio.discussblock.view.question.viewholder

import android.view.View

import com.privovio.discussblock.view.question.viewitem.Article
import com.privovio.discussblock.view.question.viewitem.QuestionListItem

abstract class ArticleViewHolder(itemView: View) : QuestionViewHolder(itemView) {

    /** 資料綁定 */
    abstract fun bind(article: Article)

    override fun bind(questionItem: QuestionListItem) {
        bind(questionItem as Article)
    }
}
