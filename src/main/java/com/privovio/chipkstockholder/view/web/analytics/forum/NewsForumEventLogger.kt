/*
 * Turns forum UI events from the news screen into NewsAction analytics events and sends each to
 * the injected AnalyticsLogger. The host calls one of four methods depending on where the event
 * came from: a list row, the forum screen, an article holder or the article view. Each method
 * matches only one or two event types, sends at most one event and ignores the rest. No state is
 * kept between calls, and channelId is read only on the create and reply paths.
 */
package com.privovio.chipkstockholder.view.web.analytics.forum

import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.NewsAction
import com.privovio.chipkstockholder.view.web.analytics.param.ForumParam
import com.privovio.discussblock.view.article.viewholder.ArticleEvent
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.article.viewstate.ArticleViewEvent
import com.privovio.discussblock.view.list.ForumListItem
import com.privovio.discussblock.view.list.viewholder.ForumListEvent
import com.privovio.discussblock.view.list.viewstate.ForumEvent

class NewsForumEventLogger(private val logger: AnalyticsLogger) : ForumAppEventLogger {

    override fun logListEvent(
        channelId: Long,
        event: ForumListEvent,
        item: ForumListItem
    ) {
        when (event) {
            is ForumListEvent.ViewFullContent.Article -> {
                // If the item is not a ForumListItem.Article, or the safe-call chain yields null,
                // the id falls back to 0L. The event is still logged with that id.
                val articleId = (item as? ForumListItem.Article)?.article?.articleId ?: 0L
                // Where the tap came from picks the param: Article gives DisplayMore, Comment
                // gives MessageIcon and Background gives Cell. Any other source logs nothing.
                when (event.from) {
                    ForumListEvent.ViewFullContent.From.Article -> {
                        logger.logEvent(NewsAction.SinglePage(param = ForumParam.From.DisplayMore(articleId)))
                    }
                    ForumListEvent.ViewFullContent.From.Comment -> {
                        logger.logEvent(NewsAction.SinglePage(param = ForumParam.From.MessageIcon(articleId)))
                    }
                    ForumListEvent.ViewFullContent.From.Background -> {
                        logger.logEvent(NewsAction.SinglePage(param = ForumParam.From.Cell(articleId)))
                    }
                    else -> Unit
                }
            }
            is ForumListEvent.LikeArticle -> {
                // Uses the same 0L fallback as above. The like is tagged Which.ForumList, so it is
                // reported apart from a like made inside a single article.
                val articleId = (item as? ForumListItem.Article)?.article?.articleId ?: 0L
                logger.logEvent(NewsAction.LikeForum(param = ForumParam.Which.ForumList.Article(articleId)))
            }
            else -> Unit
        }
    }

    override fun logForumEvent(
        channelId: Long,
        event: ForumEvent
    ) {
        // Only a successful article creation is logged, and it carries the channel id because
        // there is no article id here.
        if (event is ForumEvent.CreateArticleSuccess) {
            logger.logEvent(NewsAction.ReplyForum(param = ForumParam.Which.ForumList.Channel(channelId)))
        }
    }

    override fun logArticleEvent(
        channelId: Long,
        event: ArticleEvent,
        articleItem: ArticleListItem,
        position: Int
    ) {
        // Reads the id from articleItem and uses the SingleForum variant; position and channelId
        // are not used.
        if (event is ArticleEvent.LikeArticle) {
            logger.logEvent(NewsAction.LikeForum(param = ForumParam.Which.SingleForum.Article(articleItem.id)))
        }
    }

    override fun logArticleViewEvent(
        channelId: Long,
        articleViewEvent: ArticleViewEvent
    ) {
        // A successful reply is logged as ReplyForum, the same action as article creation, but
        // with a SingleForum param carrying both the channel and the reply's id.
        if (articleViewEvent is ArticleViewEvent.ReplyArticleSuccess) {
            logger.logEvent(NewsAction.ReplyForum(param = ForumParam.Which.SingleForum.ChannelAndArticle(channelId,
                                                                articleViewEvent.replyArticleId
            )))
        }
    }
}
