/*
 * Narrows the generic list item to the Article it wraps before handing it to subclasses; binding
 * any item other than ForumListItem.Article throws ClassCastException.
 */
package com.privovio.discussblock.view.list.viewholder

import android.view.View
import com.privovio.discussblock.model.usecase.forum.Article
import com.privovio.discussblock.view.list.ForumListItem

abstract class ArticleViewHolder(itemView: View): ForumListViewHolder(itemView) {

    override fun bind(item: ForumListItem) {
        bind((item as ForumListItem.Article).article)
    }

    abstract fun bind(article: Article)
}
