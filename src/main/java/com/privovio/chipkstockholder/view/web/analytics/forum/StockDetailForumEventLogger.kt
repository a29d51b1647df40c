/*
 * Turns forum UI events from the stock detail screen into StockDetailForum analytics events and
 * sends each to the injected AnalyticsLogger. The host picks one of four methods by event origin:
 * list row, forum screen, article holder or article view. Each method reacts to one or two event
 * types, sends at most one event and keeps no state. Creating an article and replying both become
 * CreateOrReplyForum, told apart only by their param.
 */
package com.privovio.chipkstockholder.view.web.analytics.forum

import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.StockDetailForum
import com.privovio.chipkstockholder.view.web.analytics.param.ForumParam
import com.privovio.discussblock.view.article.viewholder.ArticleEvent
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.article.viewstate.ArticleViewEvent
import com.privovio.discussblock.view.list.ForumListItem
import com.privovio.discussblock.view.list.viewholder.ForumListEvent
import com.privovio.discussblock.view.list.viewstate.ForumEvent

/**
 * 討論板 event logger for 個股詳細頁
 */
class StockDetailForumEventLogger(private val logger: AnalyticsLogger) : ForumAppEventLogger {

    override fun logListEvent(
        channelId: Long,
        event: ForumListEvent,
        item: ForumListItem
    ) {
        // Only a full-content view and a like coming from the list are logged; every other list
        // event is dropped.
        when (event) {
            is ForumListEvent.ViewFullContent.Article -> {
                // If the item is not an Article row, or the chain yields null, the id falls back
                // to 0L and the event is still sent.
                val articleId = (item as? ForumListItem.Article)?.article?.articleId ?: 0L
                // Article, Comment and Background map to DisplayMore, MessageIcon and Cell. Any
                // other source sends nothing.
                when (event.from) {
                    ForumListEvent.ViewFullContent.From.Article -> {
                        logger.logEvent(StockDetailForum.SinglePage(param = ForumParam.From.DisplayMore(articleId)))
                    }
                    ForumListEvent.ViewFullContent.From.Comment -> {
                        logger.logEvent(StockDetailForum.SinglePage(param = ForumParam.From.MessageIcon(articleId)))
                    }
                    ForumListEvent.ViewFullContent.From.Background -> {
                        logger.logEvent(StockDetailForum.SinglePage(param = ForumParam.From.Cell(articleId)))
                    }
                    else -> Unit
                }
            }
            is ForumListEvent.LikeArticle -> {
                // Uses the same 0L fallback as above. The Which.ForumList param keeps list likes
                // apart from likes made inside an article.
                val articleId = (item as? ForumListItem.Article)?.article?.articleId ?: 0L
                logger.logEvent(StockDetailForum.LikeForum(param = ForumParam.Which.ForumList.Article(articleId)))
            }
            else -> Unit
        }
    }

    override fun logForumEvent(
        channelId: Long,
        event: ForumEvent
    ) {
        // Only a successful creation is logged, keyed by channelId because no article id is
        // available here.
        if (event is ForumEvent.CreateArticleSuccess) {
            logger.logEvent(StockDetailForum.CreateOrReplyForum(param = ForumParam.Which.ForumList.Channel(channelId)))
        }
    }

    override fun logArticleEvent(
        channelId: Long,
        event: ArticleEvent,
        articleItem: ArticleListItem,
        position: Int
    ) {
        // Takes the id from articleItem and marks it SingleForum; position and channelId are
        // ignored.
        if (event is ArticleEvent.LikeArticle) {
            logger.logEvent(StockDetailForum.LikeForum(param = ForumParam.Which.SingleForum.Article(articleItem.id)))
        }
    }

    override fun logArticleViewEvent(
        channelId: Long,
        articleViewEvent: ArticleViewEvent
    ) {
        // A reply success sends both channelId and replyArticleId, which sets it apart from the
        // channel-only creation event above.
        if (articleViewEvent is ArticleViewEvent.ReplyArticleSuccess) {
            logger.logEvent(StockDetailForum.CreateOrReplyForum(param = ForumParam.Which.SingleForum.ChannelAndArticle(channelId, articleViewEvent.replyArticleId)))
        }
    }
}
