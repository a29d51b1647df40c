/*
 * Turns forum interaction events from the discussion views into stock-detail forum analytics
 * events and passes each one to the injected AnalyticsLogger. Each of the four overrides checks
 * the incoming event's type and builds one StockDetailForum event. That event's parameter records
 * whether the action happened in a single article view or in the forum list. Any event type not
 * matched is dropped without logging, and the class keeps no state besides the logger.
 */
package com.privovio.chipkstockholder.model.analytics.forum

import com.privovio.chipkstockholder.model.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.model.analytics.event.StockDetailForum
import com.privovio.chipkstockholder.model.analytics.param.ForumParam
import com.privovio.discussblock.view.article.viewholder.ArticleEvent
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.article.viewstate.ArticleViewEvent
import com.privovio.discussblock.view.list.ForumListItem
import com.privovio.discussblock.view.list.viewholder.ForumListEvent
import com.privovio.discussblock.view.list.viewstate.ForumEvent

class StockDetailForumEventLogger(
    val logger: AnalyticsLogger,
) : ForumAppEventLogger {
    override fun logArticleEvent(
        channelId: Long,
        event: ArticleEvent,
        articleItem: ArticleListItem,
        position: Int,
    ) {
        // Only likes are logged here, and the article id comes from articleItem rather than from
        // the event.
        when (event) {
            is ArticleEvent.LikeArticle -> {
                logger.logEvent(
                    StockDetailForum.LikeForum(
                        which = ForumParam.Which.SingleForum.Article(articleId = articleItem.id)
                    )
                )
            }
        }
    }

    override fun logArticleViewEvent(
        channelId: Long,
        articleViewEvent: ArticleViewEvent,
    ) {
        // Only a successful reply is logged, tagged with both the channel and the reply id carried
        // by the event.
        when (articleViewEvent) {
            is ArticleViewEvent.ReplyArticleSuccess -> {
                logger.logEvent(
                    StockDetailForum.CreateOrReplyForum(
                        which = ForumParam.Which.SingleForum.ChannelAndArticle(
                            channelId = channelId,
                            articleId = articleViewEvent.replyArticleId
                        )
                    )
                )
            }
        }
    }

    override fun logForumEvent(
        channelId: Long,
        event: ForumEvent,
    ) {
        // A successful new post is logged against the channel alone, with no article id.
        when (event) {
            is ForumEvent.CreateArticleSuccess -> {
                logger.logEvent(
                    StockDetailForum.CreateOrReplyForum(
                        which = ForumParam.Which.ForumList.Channel(
                            channelId = channelId
                        )
                    )
                )
            }
        }
    }

    override fun logListEvent(
        channelId: Long,
        event: ForumListEvent,
        item: ForumListItem,
    ) {
        // Any list event other than these two is ignored.
        if (event is ForumListEvent.ViewFullContent.Article) {
            // Falls back to 0 when item is not an Article row or has no article, so such a tap is
            // still logged with articleId 0.
            val articleId = (item as? ForumListItem.Article)?.article?.articleId ?: 0L
            // From.Article maps to DisplayMore, From.Comment to MessageIcon and From.Background to
            // Cell, and all three log the same SinglePage event.
            when (event.from) {
                ForumListEvent.ViewFullContent.From.Article -> {
                    logger.logEvent(StockDetailForum.SinglePage(from = ForumParam.From.DisplayMore(articleId = articleId)))
                }
                ForumListEvent.ViewFullContent.From.Comment -> {
                    logger.logEvent(StockDetailForum.SinglePage(from = ForumParam.From.MessageIcon(articleId = articleId)))
                }
                ForumListEvent.ViewFullContent.From.Background -> {
                    logger.logEvent(StockDetailForum.SinglePage(from = ForumParam.From.Cell(articleId = articleId)))
                }
            }
        } else if (event is ForumListEvent.LikeArticle) {
            // Uses the same 0 fallback, and tags the like as ForumList.Article, not the
            // SingleForum.Article used by logArticleEvent.
            val articleId = (item as? ForumListItem.Article)?.article?.articleId ?: 0L
            logger.logEvent(
                StockDetailForum.LikeForum(
                    which = ForumParam.Which.ForumList.Article(articleId = articleId)
                )
            )
        }
    }
}
