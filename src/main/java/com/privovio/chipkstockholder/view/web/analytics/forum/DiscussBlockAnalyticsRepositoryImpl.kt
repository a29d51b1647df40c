/*
 * Routes discuss-block analytics callbacks to one of three ForumAppEventLogger instances, chosen
 * by the DiscussFrom source. CUSTOM_GROUP_FORUM goes to the single-stock logger, FORUM to the
 * news-forum logger and INDEX_FORUM to the market-forum logger. Each forwarded call reads the
 * member's channelId from MemberProfileCache and passes it along with the event. Sources outside
 * these three produce no log, and neither do the answer, question, menu, ask and post callbacks.
 */
package com.privovio.chipkstockholder.view.web.analytics.forum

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
 * All three loggers share one interface, so whoever constructs this class decides which concrete
 * logger handles each source.
 */
class DiscussBlockAnalyticsRepositoryImpl(
    private val memberProfileCache: MemberProfileCache,
    private val singleStockLogger: ForumAppEventLogger,
    private val newsForumLogger: ForumAppEventLogger,
    private val marketForumLogger: ForumAppEventLogger
) : DiscussBlockAnalyticsRepository {

    /**
     * memberProfileCache.data.channelId is read at call time, so it reflects the profile cached
     * when the event fires, not when this object was built.
     */
    override fun logForumEvent(event: ForumEvent, from: DiscussFrom) {
        when (from) {
            DiscussFrom.CUSTOM_GROUP_FORUM ->
                singleStockLogger.logForumEvent(memberProfileCache.data.channelId, event)
            DiscussFrom.FORUM -> newsForumLogger.logForumEvent(memberProfileCache.data.channelId, event)
            DiscussFrom.INDEX_FORUM -> marketForumLogger.logForumEvent(memberProfileCache.data.channelId, event)
            else -> {}
        }
    }

    /**
     * Uses the same three-way dispatch as logForumEvent, and the list item is passed through
     * unchanged for the logger to inspect.
     */
    override fun logListEvent(event: ForumListEvent, item: ForumListItem, from: DiscussFrom) {
        when (from) {
            DiscussFrom.CUSTOM_GROUP_FORUM -> {
                singleStockLogger.logListEvent(memberProfileCache.data.channelId, event, item)
            }
            DiscussFrom.FORUM -> {
                newsForumLogger.logListEvent(memberProfileCache.data.channelId, event, item)
            }
            DiscussFrom.INDEX_FORUM -> marketForumLogger.logListEvent(memberProfileCache.data.channelId, event, item)
            else -> {}
        }
    }

    override fun logAnswerQuestion(articleId: Long, from: DiscussFrom) {

    }

    /**
     * position is forwarded untouched; the market logger, for example, reads only the article
     * item's id and not the position.
     */
    override fun logArticleEvent(
        event: ArticleEvent,
        articleItem: ArticleListItem,
        position: Int,
        from: DiscussFrom
    ) {
        when (from) {
            DiscussFrom.CUSTOM_GROUP_FORUM -> {
                singleStockLogger.logArticleEvent(memberProfileCache.data.channelId, event, articleItem, position)
            }
            DiscussFrom.FORUM -> newsForumLogger.logArticleEvent(memberProfileCache.data.channelId, event, articleItem, position)
            DiscussFrom.INDEX_FORUM -> marketForumLogger.logArticleEvent(memberProfileCache.data.channelId, event, articleItem, position)
            else -> {}
        }
    }

    /**
     * This overload is told apart by the question-view ArticleEvent and QuestionListItem types and
     * forwards nothing to any logger.
     */
    override fun logArticleEvent(
        event: com.privovio.discussblock.view.question.viewholder.ArticleEvent,
        questionItem: QuestionListItem,
        position: Int,
        from: DiscussFrom
    ) {

    }

    /**
     * Any ArticleViewEvent is dispatched by source, and the chosen logger decides which view
     * events it actually records.
     */
    override fun logArticleViewEvent(articleViewEvent: ArticleViewEvent, from: DiscussFrom) {
        when (from) {
            DiscussFrom.CUSTOM_GROUP_FORUM -> {
                singleStockLogger.logArticleViewEvent(memberProfileCache.data.channelId, articleViewEvent)
            }
            DiscussFrom.FORUM -> newsForumLogger.logArticleViewEvent(memberProfileCache.data.channelId, articleViewEvent)
            DiscussFrom.INDEX_FORUM -> marketForumLogger.logArticleViewEvent(memberProfileCache.data.channelId, articleViewEvent)
            else -> {}
        }
    }

    override fun logMenuAction(event: MenuAction, from: DiscussFrom) {

    }

    override fun logAskAction(action: AskAction, from: DiscussFrom) {

    }

    override fun logClickAnswerHint(articleId: Long, from: DiscussFrom) {

    }

    override fun logPostAction(action: PostAction, from: DiscussFrom) {

    }
}
