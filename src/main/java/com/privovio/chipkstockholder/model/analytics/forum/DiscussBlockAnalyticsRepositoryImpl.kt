/*
 * Routes forum analytics from the discussion block to one of three ForumAppEventLogger instances,
 * picked by the DiscussFrom value passed with each call. The list, article, article-view and
 * forum-event methods all follow the same pattern. INDEX_FORUM goes to marketForumLogger, FORUM
 * goes to newsForumLogger and CUSTOM_GROUP_FORUM goes to singleStockLogger. Each call passes along
 * the channel id read from memberProfileCache at that moment. Any other DiscussFrom value matches
 * an empty else branch, so nothing is logged for it.
 */
package com.privovio.chipkstockholder.model.analytics.forum

import com.privovio.discussblock.model.repository.analytics.AskAction
import com.privovio.discussblock.model.repository.analytics.DiscussBlockAnalyticsRepository
import com.privovio.discussblock.model.repository.analytics.PostAction
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.model.vo.MenuAction
import com.privovio.discussblock.view.article.viewholder.ArticleEvent
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.article.viewstate.ArticleViewEvent
import com.privovio.discussblock.view.list.ForumListItem
import com.privovio.discussblock.view.list.viewholder.ForumListEvent
import com.privovio.discussblock.view.list.viewstate.ForumEvent
import com.privovio.discussblock.view.question.viewitem.QuestionListItem
import com.privovio.loginlibrary.util.MemberProfileCache

/**
 * Each routed call reaches exactly one of the three injected loggers. A source is never logged to
 * two of them, and swapping two constructor arguments would silently send one forum's events under
 * another forum's action type.
 */
class DiscussBlockAnalyticsRepositoryImpl(
    private val memberProfileCache: MemberProfileCache,
    private val singleStockLogger: ForumAppEventLogger,
    private val newsForumLogger: ForumAppEventLogger,
    private val marketForumLogger: ForumAppEventLogger
) : DiscussBlockAnalyticsRepository {

    /**
     * The channel id is read from memberProfileCache.data on every call rather than kept in a
     * field. The value sent is whatever the cache holds when the event fires, not when this object
     * was built.
     */
    override fun logListEvent(event: ForumListEvent, item: ForumListItem, from: DiscussFrom) {
        // Only INDEX_FORUM, FORUM and CUSTOM_GROUP_FORUM are routed. Every other source reaches
        // the empty else branch and is dropped without error.
        when (from) {
            DiscussFrom.INDEX_FORUM -> {
                marketForumLogger.logListEvent(
                    channelId = memberProfileCache.data.channelId,
                    event = event,
                    item = item
                )
            }
            DiscussFrom.FORUM -> {
                newsForumLogger.logListEvent(
                    channelId = memberProfileCache.data.channelId,
                    event = event,
                    item = item
                )
            }
            DiscussFrom.CUSTOM_GROUP_FORUM -> {
                singleStockLogger.logListEvent(
                    channelId = memberProfileCache.data.channelId,
                    event = event,
                    item = item
                )
            }
            else -> {
            }
        }
    }

    /**
     * Forwards the list position unchanged alongside the event and item. The receiving logger
     * decides whether position matters. The market and news loggers build their event from
     * articleItem alone.
     */
    override fun logArticleEvent(event: ArticleEvent, articleItem: ArticleListItem, position: Int, from: DiscussFrom) {
        when (from) {
            DiscussFrom.INDEX_FORUM -> {
                marketForumLogger.logArticleEvent(
                    channelId = memberProfileCache.data.channelId,
                    event = event,
                    articleItem = articleItem,
                    position = position
                )
            }
            DiscussFrom.FORUM -> {
                newsForumLogger.logArticleEvent(
                    channelId = memberProfileCache.data.channelId,
                    event = event,
                    articleItem = articleItem,
                    position = position
                )
            }
            DiscussFrom.CUSTOM_GROUP_FORUM -> {
                singleStockLogger.logArticleEvent(
                    channelId = memberProfileCache.data.channelId,
                    event = event,
                    articleItem = articleItem,
                    position = position
                )
            }
            else -> {
            }
        }
    }

    /**
     * Passes the whole ArticleViewEvent through. Filtering down to the subtypes worth logging
     * happens inside each logger, not here.
     */
    override fun logArticleViewEvent(articleViewEvent: ArticleViewEvent, from: DiscussFrom) {
        when (from) {
            DiscussFrom.INDEX_FORUM -> {
                marketForumLogger.logArticleViewEvent(
                    channelId = memberProfileCache.data.channelId,
                    articleViewEvent = articleViewEvent
                )
            }
            DiscussFrom.FORUM -> {
                newsForumLogger.logArticleViewEvent(
                    channelId = memberProfileCache.data.channelId,
                    articleViewEvent = articleViewEvent
                )
            }
            DiscussFrom.CUSTOM_GROUP_FORUM -> {
                singleStockLogger.logArticleViewEvent(
                    channelId = memberProfileCache.data.channelId,
                    articleViewEvent = articleViewEvent
                )
            }
            else -> {
            }
        }
    }

    override fun logMenuAction(event: MenuAction, from: DiscussFrom) {
    }

    /**
     * Uses the same source-to-logger mapping as the other routed methods. Adding a new DiscussFrom
     * value therefore means updating all four when blocks to keep them consistent.
     */
    override fun logForumEvent(event: ForumEvent, from: DiscussFrom) {
        when (from) {
            DiscussFrom.INDEX_FORUM -> {
                marketForumLogger.logForumEvent(
                    channelId = memberProfileCache.data.channelId,
                    event = event
                )
            }
            DiscussFrom.FORUM -> {
                newsForumLogger.logForumEvent(
                    channelId = memberProfileCache.data.channelId,
                    event = event
                )
            }
            DiscussFrom.CUSTOM_GROUP_FORUM -> {
                singleStockLogger.logForumEvent(
                    channelId = memberProfileCache.data.channelId,
                    event = event
                )
            }
            else -> {
            }
        }
    }

    override fun logPostAction(action: PostAction, from: DiscussFrom) {
    }

    override fun logAskAction(action: AskAction, from: DiscussFrom) {
    }

    override fun logClickAnswerHint(articleId: Long, from: DiscussFrom) {
    }

    override fun logAnswerQuestion(articleId: Long, from: DiscussFrom) {
    }

    /**
     * Overloads logArticleEvent for the question screen. The parameter type is written fully
     * qualified because the imported ArticleEvent is the article viewholder's class, and the two
     * overloads are told apart only by that type.
     */
    override fun logArticleEvent(
        event: com.privovio.discussblock.view.question.viewholder.ArticleEvent,
        questionItem: QuestionListItem,
        position: Int,
        from: DiscussFrom
    ) {
    }
}
