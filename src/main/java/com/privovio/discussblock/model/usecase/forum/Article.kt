/*
 * Models a forum article for the screens as a sealed class of five kinds that share the same core
 * fields, with questions, answers and retweets adding their own. toUseCaseArticle builds one from
 * a repository article: it picks the subclass from the type, reshapes the author and tags, and
 * marks whether the signed-in user wrote it. The copy helpers change one group of fields on any
 * kind by dispatching to the subclass's data-class copy. combinedWithModifiedData runs those
 * helpers to lay the user's recorded follow, bookmark, like and reply-count changes over an
 * article.
 */
package com.privovio.discussblock.model.usecase.forum

import com.privovio.discussblock.model.repository.forum.ArticleType
import com.privovio.discussblock.model.repository.forum.QuestionState
import com.privovio.discussblock.model.repository.usermodify.ModifyData
import com.privovio.discussblock.model.usecase.userprofile.UserProfile
import com.privovio.discussblock.model.repository.forum.Article as RepositoryArticle
import com.privovio.discussblock.model.repository.forum.MentionTag as RepositoryMentionTag

/**
 * An article as the forum screens show it, seen from the signed-in user.
 */
sealed class Article {
    abstract val articleId: Long
    abstract val author: Author
    /** Creation time, in seconds. */
    abstract val createTime: Long
    abstract val content: String
    abstract val contentImage: List<String>
    abstract val contentVideoUrl: String
    abstract val stockTags: List<MentionTag>
    abstract val likeCount: Int
    abstract val isLiked: Boolean
    abstract val replyCount: Int
    /**
     * Filled from the repository's collectedCount, just as isBookmark is filled from isCollected.
     */
    abstract val bookmarkCount: Int
    abstract val isBookmark: Boolean
    /** Written by the signed-in user. */
    abstract val isFromUser: Boolean

    /**
     * Regular and Reply hold the same fields and differ only by class, so only a type check on the
     * instance tells them apart.
     */
    data class Regular(
        override val articleId: Long,
        override val author: Author,
        override val createTime: Long,
        override val content: String,
        override val contentImage: List<String>,
        override val contentVideoUrl: String,
        override val stockTags: List<MentionTag>,
        override val likeCount: Int,
        override val isLiked: Boolean,
        override val replyCount: Int,
        override val bookmarkCount: Int,
        override val isBookmark: Boolean,
        override val isFromUser: Boolean
    ) : Article()

    data class Reply(
        override val articleId: Long,
        override val author: Author,
        override val createTime: Long,
        override val content: String,
        override val contentImage: List<String>,
        override val contentVideoUrl: String,
        override val stockTags: List<MentionTag>,
        override val likeCount: Int,
        override val isLiked: Boolean,
        override val replyCount: Int,
        override val bookmarkCount: Int,
        override val isBookmark: Boolean,
        override val isFromUser: Boolean
    ) : Article()

    /**
     * Only this kind keeps the repository's questionState and isAnonymous; toUseCaseArticle drops
     * them for every other type.
     */
    data class Question(
        override val articleId: Long,
        override val author: Author,
        override val createTime: Long,
        override val content: String,
        override val contentImage: List<String>,
        override val contentVideoUrl: String,
        override val stockTags: List<MentionTag>,
        override val likeCount: Int,
        override val isLiked: Boolean,
        override val replyCount: Int,
        override val bookmarkCount: Int,
        override val isBookmark: Boolean,
        override val isFromUser: Boolean,
        val questionState: QuestionState,
        val isAnonymous: Boolean,
        /** The user may read the answers. */
        val isUnlock: Boolean
    ) : Article()

    /**
     * Keeps isUnlock as Question does, but not questionState or isAnonymous.
     */
    data class Answer(
        override val articleId: Long,
        override val author: Author,
        override val createTime: Long,
        override val content: String,
        override val contentImage: List<String>,
        override val contentVideoUrl: String,
        override val stockTags: List<MentionTag>,
        override val likeCount: Int,
        override val isLiked: Boolean,
        override val replyCount: Int,
        override val bookmarkCount: Int,
        override val isBookmark: Boolean,
        override val isFromUser: Boolean,
        /** The user may read this answer. */
        val isUnlock: Boolean
    ) : Article()

    /**
     * tweetedArticle holds the retweeted article's summary, rebuilt from the repository form.
     */
    data class Retweet(
        override val articleId: Long,
        override val author: Author,
        override val createTime: Long,
        override val content: String,
        override val contentImage: List<String>,
        override val contentVideoUrl: String,
        override val stockTags: List<MentionTag>,
        override val likeCount: Int,
        override val isLiked: Boolean,
        override val replyCount: Int,
        override val bookmarkCount: Int,
        override val isBookmark: Boolean,
        override val isFromUser: Boolean,
        val tweetedArticle: TweetedArticle
    ) : Article()

    /**
     * This article with another like count and like state.
     */
    fun copyLikeState(count: Int, isLiked: Boolean): Article = when (this) {
        is Regular -> copy(likeCount = count, isLiked = isLiked)
        is Reply -> copy(likeCount = count, isLiked = isLiked)
        is Question -> copy(likeCount = count, isLiked = isLiked)
        is Answer -> copy(likeCount = count, isLiked = isLiked)
        is Retweet -> copy(likeCount = count, isLiked = isLiked)
    }

    /**
     * This article with another bookmark count and bookmark state.
     */
    fun copyBookmarkState(count: Int, isBookmarked: Boolean): Article = when (this) {
        is Regular -> copy(bookmarkCount = count, isBookmark = isBookmarked)
        is Reply -> copy(bookmarkCount = count, isBookmark = isBookmarked)
        is Question -> copy(bookmarkCount = count, isBookmark = isBookmarked)
        is Answer -> copy(bookmarkCount = count, isBookmark = isBookmarked)
        is Retweet -> copy(bookmarkCount = count, isBookmark = isBookmarked)
    }

    /**
     * Every copy helper branches on the subclass because copy exists only on each data class; the
     * when has no else, so a new subclass will not compile until each helper covers it.
     */
    internal fun copyReplyCount(count: Int): Article = when (this) {
        is Regular -> copy(replyCount = count)
        is Reply -> copy(replyCount = count)
        is Question -> copy(replyCount = count)
        is Answer -> copy(replyCount = count)
        is Retweet -> copy(replyCount = count)
    }

    /**
     * Used by combinedWithModifiedData to swap in an author whose follow flag has changed.
     */
    internal fun copyAuthor(author: Author): Article = when (this) {
        is Regular -> copy(author = author)
        is Reply -> copy(author = author)
        is Question -> copy(author = author)
        is Answer -> copy(author = author)
        is Retweet -> copy(author = author)
    }
}

/**
 * The screen form of the repository author: channelIcon becomes image, stageLevel becomes
 * currentLevel and isFollowedAuthor becomes isFollowed.
 */
data class Author(
    val channelId: Long,
    val channelName: String,
    val image: String,
    val currentLevel: Int,
    val isFollowed: Boolean
)

/**
 * A stock the article is tagged with: its id and name.
 */
data class MentionTag(
    val commKey: String,
    val commName: String
)

/**
 * The use-case article of a repository article, seen from [userProfile].
 */
fun RepositoryArticle.toUseCaseArticle(userProfile: UserProfile): Article {
    /**
     * Inside its own initializer, author still reads the repository article's author; from the
     * next line on, the name means this use-case Author, which the constructors below take.
     */
    val author = Author(
        channelId = author.channelId,
        channelName = author.channelName,
        image = author.channelIcon,
        currentLevel = author.stageLevel,
        isFollowed = author.isFollowedAuthor
    )
    val stockTags = mentionTags.map(RepositoryMentionTag::toUseCaseMentionTag)
    /**
     * A profile channel id of 0 never matches, so an article whose author id is also 0 is not
     * marked as the user's; profile 42 with author 42 gives true.
     */
    val isFromUser = userProfile.channelId != 0L && userProfile.channelId == author.channelId
    /**
     * Shared fields go in by position, in the order of the abstract properties, which is why
     * collectedCount and isCollected land in bookmarkCount and isBookmark.
     */
    return when (type) {
        ArticleType.Regular -> Article.Regular(
            articleId, author, createTimestamp, content, imageUrls, videoUrl, stockTags,
            likeCount, isLiked, replyCount, collectedCount, isCollected, isFromUser
        )
        ArticleType.Reply -> Article.Reply(
            articleId, author, createTimestamp, content, imageUrls, videoUrl, stockTags,
            likeCount, isLiked, replyCount, collectedCount, isCollected, isFromUser
        )
        ArticleType.Question -> Article.Question(
            articleId, author, createTimestamp, content, imageUrls, videoUrl, stockTags,
            likeCount, isLiked, replyCount, collectedCount, isCollected, isFromUser,
            questionState = questionState,
            isAnonymous = isAnonymous,
            isUnlock = isUnlock
        )
        ArticleType.Answer -> Article.Answer(
            articleId, author, createTimestamp, content, imageUrls, videoUrl, stockTags,
            likeCount, isLiked, replyCount, collectedCount, isCollected, isFromUser,
            isUnlock = isUnlock
        )
        // The retweeted article is copied field by field into this package's TweetedArticle.
        ArticleType.Retweet -> Article.Retweet(
            articleId, author, createTimestamp, content, imageUrls, videoUrl, stockTags,
            likeCount, isLiked, replyCount, collectedCount, isCollected, isFromUser,
            tweetedArticle = TweetedArticle(
                articleId = tweetedArticle.articleId,
                likeCount = tweetedArticle.likeCount,
                sourceUrl = tweetedArticle.sourceUrl,
                channelName = tweetedArticle.channelName,
                content = tweetedArticle.content,
                retweetCount = tweetedArticle.retweetCount
            )
        )
    }
}

private fun RepositoryMentionTag.toUseCaseMentionTag(): MentionTag = MentionTag(commKey, commName)

/**
 * This article with the user's own recent changes (follow, bookmark, like, reply count) that the
 * server may not show yet. A like or bookmark recorded but not yet in the data adds one to its
 * count; a cancelled one takes one off. With [isFromNetwork], the data is fresh from the server,
 * whose reply count is kept.
 */
fun Article.combinedWithModifiedData(modifyData: ModifyData, isFromNetwork: Boolean = false): Article {
    // Each step updates result and the next step compares against it, so the changes stack on one
    // copy instead of each starting from the original.
    var result: Article = this
    // Follow state is keyed by the author's channel id, so one recorded follow updates every
    // article by that author that passes through here.
    modifyData.channelFollowState[author.channelId]?.let { isFollowed ->
        if (isFollowed != result.author.isFollowed) {
            result = result.copyAuthor(result.author.copy(isFollowed = isFollowed))
        }
    }
    // A recorded bookmark changes the article only when it differs from what the data shows, so a
    // change the server already reflects is not counted twice.
    modifyData.articleBookmarkState[articleId]?.let { isBookmark ->
        if (isBookmark != result.isBookmark) {
            // A stored true over an unbookmarked article with 5 bookmarks gives 6; a stored false
            // over a bookmarked one with 5 gives 4.
            val count = if (isBookmark) result.bookmarkCount + 1 else result.bookmarkCount - 1
            // coerceAtLeast(0) keeps a cancel on a count of 0 from showing -1.
            result = result.copyBookmarkState(count.coerceAtLeast(0), isBookmark)
        }
    }
    // Likes follow the same rule: a stored like over an unliked article with 3 likes shows 4 and
    // liked.
    modifyData.articleLikeState[articleId]?.let { isLiked ->
        if (isLiked != result.isLiked) {
            val count = if (isLiked) result.likeCount + 1 else result.likeCount - 1
            result = result.copyLikeState(count.coerceAtLeast(0), isLiked)
        }
    }
    // Network data keeps the server's reply count; otherwise a recorded count, if any, replaces
    // the count outright, with no adding or taking one off.
    if (!isFromNetwork) {
        modifyData.articleReplyCountState[articleId]?.let { replyCount ->
            result = result.copyReplyCount(replyCount)
        }
    }
    // With no recorded entries for this article or its author, the same instance comes back
    // unchanged.
    return result
}
