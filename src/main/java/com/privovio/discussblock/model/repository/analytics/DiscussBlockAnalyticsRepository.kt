/*
 * Declares the analytics logging contract for the discussion feature. Every method pairs an event,
 * action or article id with a DiscussFrom source and returns nothing, so implementations decide
 * how and where each event is recorded.
 */
package com.privovio.discussblock.model.repository.analytics

import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.model.vo.MenuAction
import com.privovio.discussblock.view.article.viewholder.ArticleEvent
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.article.viewstate.ArticleViewEvent
import com.privovio.discussblock.view.list.ForumListItem
import com.privovio.discussblock.view.list.viewholder.ForumListEvent
import com.privovio.discussblock.view.list.viewstate.ForumEvent
import com.privovio.discussblock.view.question.viewitem.QuestionListItem

interface DiscussBlockAnalyticsRepository {

    fun logForumEvent(event: ForumEvent, from: DiscussFrom)

    fun logListEvent(event: ForumListEvent, item: ForumListItem, from: DiscussFrom)

    /**
     * Position is the index of the article row in its list.
     */
    fun logArticleEvent(
        event: ArticleEvent,
        articleItem: ArticleListItem,
        position: Int,
        from: DiscussFrom
    )

    /**
     * The event type here is qualified because it shares the simple name ArticleEvent with the
     * imported article viewholder type; this overload handles question list rows.
     */
    fun logArticleEvent(
        event: com.privovio.discussblock.view.question.viewholder.ArticleEvent,
        questionItem: QuestionListItem,
        position: Int,
        from: DiscussFrom
    )

    fun logArticleViewEvent(articleViewEvent: ArticleViewEvent, from: DiscussFrom)

    fun logMenuAction(event: MenuAction, from: DiscussFrom)

    fun logPostAction(action: PostAction, from: DiscussFrom)

    fun logAskAction(action: AskAction, from: DiscussFrom)

    /**
     * These two calls carry only the article id, not a list item.
     */
    fun logAnswerQuestion(
        articleId: Long,
        from: DiscussFrom
    )

    fun logClickAnswerHint(
        articleId: Long,
        from: DiscussFrom
    )
}
