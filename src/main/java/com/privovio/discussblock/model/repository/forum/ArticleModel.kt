package com.privovio.discussblock.model.repository.forum

/**
 * An article as the forum services give it, in one form for every kind of article.
 */
data class Article(
    val articleId: Long,
    val type: ArticleType,
    val content: String,
    /** Creation time, in seconds. */
    val createTimestamp: Long,
    val imageUrls: List<String>,
    val videoUrl: String,
    val mentionTags: List<MentionTag>,
    val likeCount: Int,
    val replyCount: Int,
    val isLiked: Boolean,
    val isCollected: Boolean,
    val collectedCount: Int = 0,
    val author: Author,
    val title: String = "",
    val sourceUrl: String = "",
    val tweetedCount: Int = 0,
    val totalViewCount: Int = 0,
    /** Of a question only. */
    val questionState: QuestionState = QuestionState.EMPTY,
    /** Of a question only: asked without the author's name. */
    val isAnonymous: Boolean = false,
    /** Of a retweet only: the article retweeted. */
    val tweetedArticle: TweetedArticle = TweetedArticle.EMPTY,
    /** Of a question or answer: whether the user may read the answers. */
    val isUnlock: Boolean = true
)

enum class ArticleType {
    Regular,
    Reply,
    Question,
    Answer,
    Retweet
}

data class Author(
    val channelId: Long,
    val channelName: String,
    val channelIcon: String,
    val stageLevel: Int,
    val isFollowedAuthor: Boolean
)

/**
 * A stock the article is tagged with.
 */
data class MentionTag(
    val commKey: String,
    val commName: String
)

internal fun emptyQuestionState(): QuestionState = QuestionState(
    totalPoint = 0,
    bestAnswerArticleId = 0L,
    interestedCount = 0
)

internal fun emptyTweetedArticle(): TweetedArticle = TweetedArticle(
    articleId = 0L,
    likeCount = 0,
    sourceUrl = "",
    channelName = "",
    content = "",
    retweetCount = 0
)

internal fun Int?.orZero(): Int = this ?: 0

internal fun Long?.orZero(): Long = this ?: 0L

internal fun Boolean?.orFalse(): Boolean = this ?: false
