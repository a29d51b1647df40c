/*
 * Turns one article request into a flat list: the main article comes first when it can be parsed,
 * followed by its answers or replies. A normal read tries the disk cache first and falls back to
 * the network. A forced read goes straight to the network. Network requests for the same article
 * share one cached Single, kept in cacheMap until it finishes. Each successful result is written
 * back to disk with a one-minute expiry. Parsing fills every missing response field with a default
 * value rather than failing.
 */
package com.privovio.discussblock.model.repository.forum.singlearticle

import com.privovio.backend2.mobileocean.service.MobileOceanWeb
import com.privovio.backend2.mobileocean.service.api.getsinglearticle.GetSingleArticleResponse
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.discussblock.model.repository.forum.Article
import com.privovio.discussblock.model.repository.forum.ArticleType
import com.privovio.discussblock.model.repository.forum.Author
import com.privovio.discussblock.model.repository.forum.MentionTag
import com.privovio.discussblock.model.repository.forum.QuestionState
import com.privovio.discussblock.model.vo.CacheKey
import com.privovio.discussblock.model.vo.DiskCache
import com.privovio.discussblock.model.vo.ListOf
import com.privovio.discussblock.model.vo.User
import com.privovio.discussblock.model.vo.getExpirable
import com.privovio.discussblock.model.vo.putExpirable
import io.reactivex.Maybe
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * When diskCache is null, every cache read comes back empty and every write is skipped, so each
 * call falls through to the network path.
 */
class SingleArticleRepositoryImpl(
    private val mobileOceanWeb: MobileOceanWeb,
    private val diskCache: DiskCache?,
    private val user: User,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) : SingleArticleRepository {

    companion object {
        /**
         * Checked against response.authorName by exact string equality to set isAnonymous on
         * questions. No other field is compared against it.
         */
        private const val ANONYMOUS_AUTHOR_NAME = "匿名"
    }

    // Shares one in-flight network request per article until it finishes.
    private val cacheMap = ConcurrentHashMap<String, Single<List<Article>>>()

    /**
     * A forced read skips the disk lookup but still writes the fresh result to disk. In the other
     * branch, the fallback Single is built at this call, before the cache Maybe runs. Because it
     * is deferred by cache(), it only does network work if the cache Maybe completes empty.
     */
    override fun getArticle(articleId: Long, forceFromNetwork: Boolean): Single<List<Article>> {
        return if (forceFromNetwork) {
            getDataFromNetwork(articleId)
        } else {
            getDataFromCache(articleId).switchIfEmpty(getDataFromNetwork(articleId))
        }
    }

    /**
     * In RxJava 2, fromCallable completes empty when the callable returns null. That is what sends
     * a miss, or a null diskCache, to switchIfEmpty. An exception thrown while reading is an
     * error, not a miss, so it does not fall back to the network.
     */
    private fun getDataFromCache(articleId: Long): Maybe<List<Article>> {
        val cacheKey = getCacheKey(articleId = articleId)
        return Maybe.fromCallable {
            diskCache?.getExpirable<List<Article>>(cacheKey, ListOf(Article::class.java))
        }
    }

    /**
     * Uses double-checked locking. The first lookup avoids the lock on the common path. The second
     * lookup, inside synchronized, stops two threads that missed together from each starting a
     * request. cache() subscribes upstream once and replays the result or error to every
     * subscriber of the same instance.
     */
    private fun getDataFromNetwork(articleId: Long): Single<List<Article>> {
        val cacheKey = getCacheKey(articleId = articleId)
        cacheMap[cacheKey]?.let { return it }
        synchronized(this) {
            cacheMap[cacheKey]?.let { return it }
            // The suspend call runs on the compute dispatcher. getOrThrow turns a failed result
            // into an error signal, so doOnSuccess is skipped and nothing is written to disk.
            val single = rxSingle(context = dispatcher.compute()) {
                mobileOceanWeb.getSingleArticle(articleId = articleId).getOrThrow().toArticles()
            }.doOnSuccess { data ->
                diskCache?.putExpirable(cacheKey, data, ListOf(Article::class.java), 1, TimeUnit.MINUTES)
            }.doFinally {
                // This sits before cache(), so it runs once when the shared upstream succeeds or
                // fails, not once per subscriber. It runs after the disk write in doOnSuccess.
                // Once removed, new calls read that disk entry or start a fresh request.
                cacheMap.remove(cacheKey)
            }.cache()
            // Stored while the lock is still held, so a thread waiting at synchronized sees this
            // instance on its inner check.
            cacheMap[cacheKey] = single
            return single
        }
    }

    /**
     * The same key is used for the disk entry and the in-flight map, so both caches are indexed by
     * article id alone.
     */
    private fun getCacheKey(articleId: Long): String {
        return CacheKey.SingleArticle.getCacheKey(key = "$articleId")
    }

    /**
     * The main article is parsed first because its type decides how replies are read. If it is
     * null (no articleId), isQuestion is false. For example, such a response with two replies
     * yields two Reply items and no header.
     */
    private fun GetSingleArticleResponse.toArticles(): List<Article> {
        val result = mutableListOf<Article>()
        val mainArticle = parseMainArticle(response = this)
        val replies = parseReply(response = this, isQuestion = mainArticle?.type == ArticleType.Question)
        mainArticle?.let { result.add(it) }
        result.addAll(replies)
        return result
    }

    /**
     * Returns null only when articleId is missing. Images prefer multipleImages with null entries
     * dropped, then a single contentImage. For example, [a, null, b] gives [a, b]. [null] counts
     * as non-empty and gives an empty list, even when contentImage is set.
     */
    private fun parseMainArticle(response: GetSingleArticleResponse): Article? {
        val articleId = response.articleId ?: return null
        val content = response.content ?: ""
        val createTime = response.createTime ?: 0L
        val images = when {
            !response.multipleImages.isNullOrEmpty() -> response.multipleImages?.filterNotNull().orEmpty()
            !response.contentImage.isNullOrEmpty() -> listOf(response.contentImage ?: "")
            else -> listOf()
        }
        val videoUrl = response.contentVideoPath ?: ""

        // A null tag, or one missing commKey or commName, is dropped, so a missing stockTags
        // yields an empty list.
        val tags = response.stockTags?.mapNotNull { stockTag ->
            val id = stockTag?.commKey
            val name = stockTag?.commName

            if (id == null || name == null) {
                null
            } else {
                MentionTag(commKey = id, commName = name)
            }
        }.orEmpty()

        val likeCount = response.likeCount ?: 0
        val commentCount = response.replyCount ?: 0
        val isLiked = response.isLiked ?: false
        val isFavority = response.isCollected ?: false

        val authorId = response.authorChannelId ?: 0
        val authorName = response.authorName ?: ""
        val authorAvatarUrl = response.authorImage ?: ""
        val authorLevel = response.levelInfo?.currentLevel ?: 0
        val isFollowed = response.isFollowedAuthor ?: false
        val author = Author(
            channelId = authorId,
            channelName = authorName,
            channelIcon = authorAvatarUrl,
            stageLevel = authorLevel,
            isFollowedAuthor = isFollowed
        )

        // Any byte that getArticleType does not recognise, or a null type, arrives here as
        // GeneralArticle. Four of the five types become Regular; only Question gets question
        // state.
        val articleType = getArticleType(value = response.articleType?.toByte())
        return when (articleType) {
            com.privovio.backend2.mobileocean.service.api.common.ArticleType.GeneralCommet,
            com.privovio.backend2.mobileocean.service.api.common.ArticleType.QuestionCommet,
            com.privovio.backend2.mobileocean.service.api.common.ArticleType.RetweetArticle,
            com.privovio.backend2.mobileocean.service.api.common.ArticleType.GeneralArticle -> {
                Article(
                    articleId = articleId,
                    type = ArticleType.Regular,
                    content = content,
                    createTimestamp = createTime,
                    imageUrls = images,
                    videoUrl = videoUrl,
                    mentionTags = tags,
                    likeCount = likeCount,
                    replyCount = commentCount,
                    isLiked = isLiked,
                    isCollected = isFavority,
                    author = author
                )
            }
            com.privovio.backend2.mobileocean.service.api.common.ArticleType.Question -> {
                // A missing askInfo gives all three counters as 0.
                val questionState = QuestionState(
                    totalPoint = response.askInfo?.totalPoint ?: 0,
                    bestAnswerArticleId = response.askInfo?.bestAnswerArticleId ?: 0,
                    interestedCount = response.askInfo?.interestedCount ?: 0
                )

                val isAnonymous = response.authorName == ANONYMOUS_AUTHOR_NAME

                // The value is passed to isUnlock as is. toAnswers reads the same response flag
                // for each answer.
                val isLocked = response.hasAuthToReadReply ?: false

                Article(
                    articleId = articleId,
                    type = ArticleType.Question,
                    content = content,
                    createTimestamp = createTime,
                    imageUrls = images,
                    videoUrl = videoUrl,
                    mentionTags = tags,
                    likeCount = likeCount,
                    replyCount = commentCount,
                    isLiked = isLiked,
                    isCollected = isFavority,
                    author = author,
                    questionState = questionState,
                    isAnonymous = isAnonymous,
                    isUnlock = isLocked
                )
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Matches the byte against each enum's value. Null or unmatched input falls back to
     * GeneralArticle, so such a post is shown as a regular article.
     */
    private fun getArticleType(value: Byte?): com.privovio.backend2.mobileocean.service.api.common.ArticleType {
        return when (value) {
            com.privovio.backend2.mobileocean.service.api.common.ArticleType.GeneralCommet.value ->
                com.privovio.backend2.mobileocean.service.api.common.ArticleType.GeneralCommet

            com.privovio.backend2.mobileocean.service.api.common.ArticleType.QuestionCommet.value ->
                com.privovio.backend2.mobileocean.service.api.common.ArticleType.QuestionCommet

            com.privovio.backend2.mobileocean.service.api.common.ArticleType.RetweetArticle.value ->
                com.privovio.backend2.mobileocean.service.api.common.ArticleType.RetweetArticle

            com.privovio.backend2.mobileocean.service.api.common.ArticleType.GeneralArticle.value ->
                com.privovio.backend2.mobileocean.service.api.common.ArticleType.GeneralArticle

            com.privovio.backend2.mobileocean.service.api.common.ArticleType.Question.value ->
                com.privovio.backend2.mobileocean.service.api.common.ArticleType.Question

            else -> com.privovio.backend2.mobileocean.service.api.common.ArticleType.GeneralArticle
        }
    }

    /**
     * A null or empty replyList gives an empty list before either mapper runs. Otherwise, the main
     * article being a question chooses Answer items over Reply items.
     */
    private fun parseReply(response: GetSingleArticleResponse, isQuestion: Boolean): List<Article> {
        return when {
            response.replyList.isNullOrEmpty() -> listOf()
            isQuestion -> response.toAnswers()
            else -> response.toReplies()
        }
    }

    /**
     * Replies that are null or lack an articleId are skipped. An answer is readable if its own
     * flag or the top-level hasAuthToReadReply is true. For example, false plus true gives
     * isUnlock true. Only contentImage is read, and tags, reply count and isCollected are fixed to
     * empty, 0 and false.
     */
    private fun GetSingleArticleResponse.toAnswers(): List<Article> {
        return replyList?.mapNotNull { reply ->
            val replyId = reply?.articleId ?: return@mapNotNull null
            val content = reply.content ?: ""
            val createTime = reply.createTime ?: 0L
            val ableToReadAnswer = (reply.ableToReadReply ?: false) || (hasAuthToReadReply ?: false)
            val images = if (reply.contentImage.isNullOrEmpty()) {
                listOf()
            } else {
                listOf(reply.contentImage ?: "")
            }
            val videoUrl = reply.contentVideoPath ?: ""
            val likeCount = reply.likeCount ?: 0
            val isLiked = reply.isLiked ?: false

            val authorId = reply.authorChannelId ?: 0
            val authorName = reply.authorName ?: ""
            val authorAvatarUrl = reply.authorImage ?: ""
            val authorLevel = reply.levelInfo?.currentLevel ?: 0
            // An answer's author counts as followed only when it is the main article's author and
            // that author is followed. When both ids are missing, 0 compared with null is false.
            val isFollowed = authorId == authorChannelId && isFollowedAuthor == true
            val author = Author(
                channelId = authorId,
                channelName = authorName,
                channelIcon = authorAvatarUrl,
                stageLevel = authorLevel,
                isFollowedAuthor = isFollowed
            )

            Article(
                articleId = replyId,
                type = ArticleType.Answer,
                content = content,
                createTimestamp = createTime,
                imageUrls = images,
                videoUrl = videoUrl,
                mentionTags = emptyList(),
                likeCount = likeCount,
                replyCount = 0,
                isLiked = isLiked,
                isCollected = false,
                author = author,
                isUnlock = ableToReadAnswer
            )
        }.orEmpty()
    }

    /**
     * Builds the same items as toAnswers, but as Reply items without any unlock flag. Null entries
     * and replies without an id are dropped in the same way.
     */
    private fun GetSingleArticleResponse.toReplies(): List<Article> {
        return replyList?.mapNotNull { reply ->
            val replyId = reply?.articleId ?: return@mapNotNull null
            val content = reply.content ?: ""
            val createTime = reply.createTime ?: 0L
            val images = if (reply.contentImage.isNullOrEmpty()) {
                listOf()
            } else {
                listOf(reply.contentImage ?: "")
            }
            val videoUrl = reply.contentVideoPath ?: ""
            val likeCount = reply.likeCount ?: 0
            val isLiked = reply.isLiked ?: false

            val authorId = reply.authorChannelId ?: 0
            val authorName = reply.authorName ?: ""
            val authorAvatarUrl = reply.authorImage ?: ""
            val authorLevel = reply.levelInfo?.currentLevel ?: 0
            // The follow state is borrowed from the main article's author, so only replies by that
            // author can be marked as followed.
            val isFollowed = authorId == authorChannelId && isFollowedAuthor == true
            val author = Author(
                channelId = authorId,
                channelName = authorName,
                channelIcon = authorAvatarUrl,
                stageLevel = authorLevel,
                isFollowedAuthor = isFollowed
            )

            Article(
                articleId = replyId,
                type = ArticleType.Reply,
                content = content,
                createTimestamp = createTime,
                imageUrls = images,
                videoUrl = videoUrl,
                mentionTags = emptyList(),
                likeCount = likeCount,
                replyCount = 0,
                isLiked = isLiked,
                isCollected = false,
                author = author
            )
        }.orEmpty()
    }
}
