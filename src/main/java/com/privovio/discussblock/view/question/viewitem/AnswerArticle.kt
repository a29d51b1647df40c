package com.privovio.discussblock.view.question.viewitem

import com.privovio.discussblock.model.usecase.forum.Article as ForumArticle

/**
 * An answer of the question. An answer the user may not read is blurred; the first such answer
 * also carries the prompt to unlock the answers.
 */
data class AnswerArticle(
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
    val isBestAnswer: Boolean,
    /** Shows the prompt to unlock the answers. */
    val isLocked: Boolean,
    /** The content is hidden behind a blur. */
    val isBlur: Boolean
) : Article {
    override val viewType: QuestionViewType = QuestionViewType.Answer
    override val id: Long = articleId
    override val isAnonymous: Boolean = false

    constructor(answer: ForumArticle.Answer, isFirst: Boolean, isBest: Boolean) : this(
        articleId = answer.articleId,
        authorChannelId = answer.author.channelId,
        authorName = answer.author.channelName,
        authorImage = answer.author.image,
        authorLevel = answer.author.currentLevel,
        createTime = answer.createTime,
        content = answer.content,
        contentImage = answer.contentImage,
        likeCount = answer.likeCount,
        isLiked = answer.isLiked,
        replyCount = answer.replyCount,
        isFromUser = answer.isFromUser,
        isBestAnswer = isBest,
        isLocked = !answer.isUnlock && isFirst,
        isBlur = !answer.isUnlock
    )
}
