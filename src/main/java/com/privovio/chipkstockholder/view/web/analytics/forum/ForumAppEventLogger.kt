/*
 * Declares the contract for per-forum analytics loggers. Every method takes the member's channelId
 * first, then the discuss-block event and any list item or position needed to build event
 * parameters.
 */
package com.privovio.chipkstockholder.view.web.analytics.forum

import com.privovio.discussblock.view.article.viewholder.ArticleEvent
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.article.viewstate.ArticleViewEvent
import com.privovio.discussblock.view.list.ForumListItem
import com.privovio.discussblock.view.list.viewholder.ForumListEvent
import com.privovio.discussblock.view.list.viewstate.ForumEvent

interface ForumAppEventLogger {
    fun logListEvent(channelId: Long, event: ForumListEvent, item: ForumListItem)
    fun logForumEvent(channelId: Long, event: ForumEvent)
    /**
     * position is part of the contract even where an implementation builds its event from the item
     * alone.
     */
    fun logArticleEvent(channelId: Long, event: ArticleEvent, articleItem: ArticleListItem, position: Int)
    fun logArticleViewEvent(channelId: Long, articleViewEvent: ArticleViewEvent)
}
