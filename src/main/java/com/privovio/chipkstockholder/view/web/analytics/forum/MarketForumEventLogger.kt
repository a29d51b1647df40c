/*
 * Turns discuss-block list, forum, article and article-view events into MarketAction analytics
 * events and sends them through AnalyticsLogger. It records only full-content opens, likes,
 * article creation and replies; other events fall through without logging. Article ids come from
 * the list or article item, and channelId is attached to the post and reply events.
 */
package com.privovio.chipkstockholder.view.web.analytics.forum

import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.MarketAction
import com.privovio.chipkstockholder.view.web.analytics.param.ForumParam
import com.privovio.discussblock.view.article.viewholder.ArticleEvent
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.article.viewstate.ArticleViewEvent
import com.privovio.discussblock.view.list.ForumListItem
import com.privovio.discussblock.view.list.viewholder.ForumListEvent
import com.privovio.discussblock.view.list.viewstate.ForumEvent

class MarketForumEventLogger(
    private val logger: AnalyticsLogger
) : ForumAppEventLogger {

    /**
     * A subject-less when allows is-checks, and the smart cast in the first branch is what lets it
     * read event.from.
     */
    override fun logListEvent(channelId: Long, event: ForumListEvent, item: ForumListItem) {
        when {
            event is ForumListEvent.ViewFullContent.Article -> {
                // An item that is not an Article gives articleId 0L instead of failing, so the
                // event is still logged with id 0.
                val articleId = (item as? ForumListItem.Article)?.article?.articleId ?: 0L
                // Where the user tapped picks the param: the article body gives DisplayMore, the
                // comment icon MessageIcon and the row background Cell.
                when (event.from) {
                    ForumListEvent.ViewFullContent.From.Article -> {
                        logger.logEvent(
                            MarketAction.SinglePage( param = ForumParam.From.DisplayMore(articleId))
                        )
                    }
                    ForumListEvent.ViewFullContent.From.Comment ->  {
                        logger.logEvent(
                            MarketAction.SinglePage(
                                param = ForumParam.From.MessageIcon(articleId)
                            )
                        )
                    }
                    ForumListEvent.ViewFullContent.From.Background -> {
                        logger.logEvent(
                            MarketAction.SinglePage( param = ForumParam.From.Cell(articleId))
                        )
                    }
                    else -> Unit
                }
            }

            event is ForumListEvent.LikeArticle -> {
                // Uses the same 0L fallback, and list likes use the ForumList.Article param,
                // unlike likes inside an article view.
                val articleId = (item as? ForumListItem.Article)?.article?.articleId ?: 0L
                logger.logEvent(
                    MarketAction.LikeForum(param = ForumParam.Which.ForumList.Article(articleId))
                )
            }
        }
    }

    override fun logForumEvent(channelId: Long, event: ForumEvent) {
        // Only a successful creation is logged, tagged with the channel id because there is no
        // article id here.
        if (event is ForumEvent.CreateArticleSuccess) {
            logger.logEvent(
                MarketAction.ReplyForum(param = ForumParam.Which.ForumList.Channel(channelId))
            )
        }
    }

    override fun logArticleEvent(channelId: Long, event: ArticleEvent, articleItem: ArticleListItem, position: Int) {
        when (event) {
            is ArticleEvent.LikeArticle -> {
                // Article-view likes use SingleForum.Article with articleItem.id and ignore
                // channelId and position.
                logger.logEvent(MarketAction.LikeForum(param = ForumParam.Which.SingleForum.Article(articleItem.id)))
            }
            else -> Unit
        }
    }

    override fun logArticleViewEvent(channelId: Long, articleViewEvent: ArticleViewEvent) {
        when (articleViewEvent) {
            is ArticleViewEvent.ReplyArticleSuccess -> {
                logger.logEvent(
                    MarketAction.ReplyForum(
                        param = ForumParam.Which.SingleForum.ChannelAndArticle(
                            channelId,
                            articleViewEvent.replyArticleId
                        )
                    )
                )
            }
            else -> Unit
        }
    }
}
