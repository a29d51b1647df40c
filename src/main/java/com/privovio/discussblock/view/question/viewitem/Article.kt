package com.privovio.discussblock.view.question.viewitem

/**
 * A row of the question screen that shows an article (the question or an answer).
 */
interface Article : QuestionListItem {
    val articleId: Long
    val authorChannelId: Long
    val authorName: String
    val authorImage: String
    val authorLevel: Int
    /** Creation time, in seconds. */
    val createTime: Long
    val content: String
    val contentImage: List<String>
    val likeCount: Int
    val isLiked: Boolean
    val replyCount: Int
    val isFromUser: Boolean
    val isAnonymous: Boolean
}
