/*
 * Holds the question shown at the top of the question screen. It is built field by field, or from
 * a forum question that may be null. Its row type and id are set from its fields, so the list can
 * tell it apart from answers and header rows.
 */
package com.privovio.discussblock.view.question.viewitem

import com.privovio.discussblock.model.usecase.forum.MentionTag
import com.privovio.discussblock.model.usecase.forum.Article as ForumArticle

/**
 * The question the screen is about, at its top.
 */
data class QuestionArticle(
    override val articleId: Long,
    override val authorChannelId: Long,
    override val authorName: String,
    override val authorImage: String,
    override val authorLevel: Int,
    override val createTime: Long,
    override val content: String,
    override val contentImage: List<String>,
    override val likeCount: Int,
    override val isLiked: Boolean,
    override val replyCount: Int,
    override val isFromUser: Boolean,
    override val isAnonymous: Boolean,
    val contentVideoUrl: String,
    val tags: List<MentionTag>,
    /** The points offered for the best answer. */
    val totalPoint: Int,
    val bookmarkCount: Int,
    val isBookmark: Boolean,
    /** The user follows the author. */
    val isFollowing: Boolean
) : Article {
    /**
     * Always a Question row, so QuestionViewType.createViewHolder makes a MainQuestionViewHolder
     * for it.
     */
    override val viewType: QuestionViewType = QuestionViewType.Question
    /**
     * The row id is the article id, so an empty question has id 0. That stays apart from the fixed
     * negative ids of the answer header (-1) and the notify row (-2).
     */
    override val id: Long = articleId

    /**
     * An empty question (id 0) when [question] is null.
     */
    constructor(question: ForumArticle.Question?) : this(
        articleId = question?.articleId ?: 0L,
        authorChannelId = question?.author?.channelId ?: 0L,
        authorName = question?.author?.channelName ?: "",
        authorImage = question?.author?.image ?: "",
        authorLevel = question?.author?.currentLevel ?: 0,
        createTime = question?.createTime ?: 0L,
        content = question?.content ?: "",
        contentImage = question?.contentImage ?: emptyList(),
        likeCount = question?.likeCount ?: 0,
        isLiked = question?.isLiked ?: false,
        replyCount = question?.replyCount ?: 0,
        isFromUser = question?.isFromUser ?: false,
        isAnonymous = question?.isAnonymous ?: false,
        contentVideoUrl = question?.contentVideoUrl ?: "",
        tags = question?.stockTags ?: emptyList(),
        totalPoint = question?.questionState?.totalPoint ?: 0,
        bookmarkCount = question?.bookmarkCount ?: 0,
        isBookmark = question?.isBookmark ?: false,
        isFollowing = question?.author?.isFollowed ?: false
    )
}
