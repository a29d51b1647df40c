/*
 * Defines the contract each per-forum logger fulfils. DiscussBlockAnalyticsRepositoryImpl selects
 * one implementation by DiscussFrom and calls these methods with the member's channel id plus the
 * untouched view event or item. Each implementation chooses which event subtypes to record. The
 * market and news loggers ignore everything except likes, full-content views, reply success and
 * article-creation success.
 */
package com.privovio.chipkstockholder.model.analytics.forum

import com.privovio.discussblock.view.article.viewholder.ArticleEvent
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.article.viewstate.ArticleViewEvent
import com.privovio.discussblock.view.list.ForumListItem
import com.privovio.discussblock.view.list.viewholder.ForumListEvent
import com.privovio.discussblock.view.list.viewstate.ForumEvent

interface ForumAppEventLogger {

    /**
     * 記錄文章列表事件
     */
    fun logListEvent(
        channelId: Long,
        event: ForumListEvent,
        item: ForumListItem
    )

    /**
     * 記錄文章單一討論區事件
     */
    fun logArticleEvent(
        channelId: Long,
        event: ArticleEvent,
        articleItem: ArticleListItem,
        position: Int
    )

    /**
     * 記錄文章事件
     */
    fun logArticleViewEvent(
        channelId: Long,
        articleViewEvent: ArticleViewEvent
    )

    /**
     * 記錄論壇事件
     */
    fun logForumEvent(
        channelId: Long,
        event: ForumEvent
    )
}
