/*
 * Turns forum view events into NewsAction analytics events for the injected AnalyticsLogger. It
 * follows the same filtering and field choices as the market logger but uses a different action
 * family. Each method returns early for unhandled subtypes. Every logged event uses a null enumId
 * and argument and a count or number of 1, with its target built from an article id or a channel
 * id.
 */
package com.privovio.chipkstockholder.model.analytics.forum

import com.privovio.chipkstockholder.model.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.model.analytics.event.NewsAction
import com.privovio.chipkstockholder.model.analytics.param.ForumParam.From
import com.privovio.chipkstockholder.model.analytics.param.ForumParam.Which
import com.privovio.discussblock.view.article.viewholder.ArticleEvent
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.article.viewstate.ArticleViewEvent
import com.privovio.discussblock.view.list.ForumListItem
import com.privovio.discussblock.view.list.viewholder.ForumListEvent
import com.privovio.discussblock.view.list.viewstate.ForumEvent

/**
 * 新聞討論區事件記錄器
 */
class NewsForumEventLogger(
    private val logger: AnalyticsLogger
) : ForumAppEventLogger {

    /**
     * The channelId is ignored for list events. The only identifier recorded is the article id
     * pulled from the item.
     */
    override fun logListEvent(
        channelId: Long,
        event: ForumListEvent,
        item: ForumListItem
    ) {
        // LikeArticle and ViewFullContent.Article are the only list events that produce a
        // NewsAction. The rest hit the empty else branch.
        when (event) {
            is ForumListEvent.LikeArticle -> {
                logger.logEvent(
                    event = NewsAction.LikeForum(
                        enumId = null,
                        which = Which.ForumList.Article(
                            articleId = (item as? ForumListItem.Article)?.article?.articleId ?: 0
                        ),
                        count = 1,
                        argument = null
                    )
                )
            }
            is ForumListEvent.ViewFullContent.Article,
            -> {
                // A missing or non-Article item gives articleId 0 through the elvis default. That
                // 0 is then sent as a real id in every From variant below.
                val articleId = (item as? ForumListItem.Article)?.article?.articleId ?: 0
                // Each tap origin becomes a distinct From value around the same article id, for
                // example Background on article 7 becomes From.Cell(7). The when must stay
                // exhaustive because its result is assigned.
                val from =
                    when (event.from) {
                        ForumListEvent.ViewFullContent.From.Background -> From.Cell(articleId = articleId)
                        ForumListEvent.ViewFullContent.From.Article -> From.DisplayMore(articleId = articleId)
                        ForumListEvent.ViewFullContent.From.Comment -> From.MessageIcon(articleId = articleId)
                    }
                logger.logEvent(
                    event = NewsAction.SinglePage(
                        enumId = null,
                        from = from,
                        number = 1,
                        argument = null
                    )
                )
            }
            else -> {
            }
        }
    }

    override fun logArticleEvent(channelId: Long, event: ArticleEvent, articleItem: ArticleListItem, position: Int) {
        // Anything other than a like returns before logging. The logged id is articleItem.id under
        // Which.SingleForum, and position is not recorded.
        event as? ArticleEvent.LikeArticle ?: return
        logger.logEvent(
            event = NewsAction.LikeForum(
                enumId = null,
                which = Which.SingleForum.Article(articleId = articleItem.id),
                count = 1,
                argument = null
            )
        )
    }

    override fun logArticleViewEvent(channelId: Long, articleViewEvent: ArticleViewEvent) {
        // Non-reply view events end here. After the cast, replyArticleId is sent together with the
        // caller's channel id.
        articleViewEvent as? ArticleViewEvent.ReplyArticleSuccess ?: return

        logger.logEvent(
            event = NewsAction.ReplyForum(
                enumId = null,
                which = Which.SingleForum.ChannelAndArticle(
                    channelId = channelId,
                    articleId = articleViewEvent.replyArticleId
                ),
                count = 1,
                argument = null
            )
        )
    }

    override fun logForumEvent(channelId: Long, event: ForumEvent) {
        // Article creation success is reported as NewsAction.ReplyForum against the channel only.
        // Its argument list matches the reply case except for the Which target.
        event as? ForumEvent.CreateArticleSuccess ?: return

        logger.logEvent(
            NewsAction.ReplyForum(
                enumId = null,
                which = Which.ForumList.Channel(channelId = channelId),
                count = 1,
                argument = null
            )
        )
    }
}
