/*
 * Loads one article with its comment articles, and further pages of comments, from OceanWeb,
 * keeping each result in an optional disk cache for one minute. Each public call either goes
 * straight to the network or first reads the disk cache and falls back to the network when that
 * yields nothing. Network requests are shared through cacheMap, so callers asking for the same key
 * while a request is running all get the same replayed Single. Once the request ends, its entry is
 * removed and the next call starts a new one. Successful network results are written to disk
 * before they are delivered.
 */
package com.privovio.discussblock.model.repository.forum.singlearticle

import com.privovio.backend2.ocean.service.OceanWeb
import com.privovio.backend2.ocean.service.api.getcomments.GetCommentsResponseBody
import com.privovio.backend2.ocean.service.api.getsinglearticle.GetSingleArticleResponseBody
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.discussblock.model.repository.forum.Article
import com.privovio.discussblock.model.repository.forum.toArticle
import com.privovio.discussblock.model.vo.CacheKey
import com.privovio.discussblock.model.vo.DiskCache
import com.privovio.discussblock.model.vo.getExpirable
import com.privovio.discussblock.model.vo.ListOf
import com.privovio.discussblock.model.vo.putExpirable
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.rx2.rxSingle

internal class SingleArticleV2RepositoryImpl(
    private val oceanWeb: OceanWeb,
    private val diskCache: DiskCache?,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) : SingleArticleRepository {
    /**
     * Holds running network Singles under the same keys used for the disk cache. Article keys look
     * like "42" and comment keys like "42_100", so they don't collide.
     */
    private val cacheMap = ConcurrentHashMap<String, Single<List<Article>>>()

    override fun getArticle(
        articleId: Long,
        forceFromNetwork: Boolean
    ) = if (forceFromNetwork) {
        getDataFromNetwork(articleId)
    } else {
        // When diskCache is null or holds no entry, the Maybe completes empty and the network
        // Single is subscribed instead.
        getDataFromCache(articleId)
            .switchIfEmpty(getDataFromNetwork(articleId))
    }

    private fun getDataFromCache(
        articleId: Long
    ): Maybe<List<Article>> {
        val cacheKey = getCacheKey(articleId)
        // Maybe.fromCallable completes empty when the callable returns null, so a null from
        // getExpirable means no cached value.
        return Maybe.fromCallable {
            diskCache?.getExpirable(cacheKey, ListOf(Article::class.java))
        }
    }

    private fun getDataFromNetwork(articleId: Long): Single<List<Article>> {
        val cacheKey = getCacheKey(articleId)
        // The first lookup takes no lock. The second lookup, made under the lock, stops two
        // threads from each creating a request for the same key.
        return cacheMap[cacheKey] ?: synchronized(this) {
            // The block runs on dispatcher.compute() only when subscribed. An exception thrown by
            // getOrThrow becomes the Single's error, and nothing is written to disk.
            cacheMap[cacheKey] ?: rxSingle(dispatcher.compute()) {
                val body = oceanWeb.getSingleArticle(
                    showId = articleId,
                    articleNeedInfo = articleNeedInfo
                ).getOrThrow()
                toArticles(body = body)
            }
                .doOnSuccess { data ->
                    diskCache?.putExpirable(
                        key = cacheKey,
                        data = data,
                        type = ListOf(Article::class.java),
                        lastPeriod = 1,
                        timeUnit = TimeUnit.MINUTES
                    )
                }
                .doFinally {
                    // Runs after success, error or disposal, so a finished request is never
                    // replayed from cacheMap. Within one minute, repeat reads are served by the
                    // disk copy instead.
                    cacheMap.remove(cacheKey)
                }
                .cache().also { result ->
                    cacheMap[cacheKey] = result
                }
        }
    }

    private fun toArticles(body: GetSingleArticleResponseBody): List<Article> {
        // With no data the result is empty. Otherwise the main article comes first, followed by
        // the comments that convert to non-null articles. For example, one article plus three
        // comments gives four items, with the article at index 0.
        val data = body.data ?: return emptyList()
        return buildList {
            //單一文章
            data.article?.toArticle()?.let {
                add(it)
            }
            //評論區文章
            addAll(
                data.commentResult?.mapNotNull {
                    it.toArticle()
                }.orEmpty()
            )
        }
    }

    private fun getCacheKey(
        articleId: Long
    ): String {
        // Article 42 gives getCacheKey("42").
        return CacheKey.SingleArticleV2.getCacheKey("$articleId")
    }

    override fun getMoreComments(
        articleId: Long,
        upperBoundArticleId: Long,
        forceFromNetwork: Boolean
    ): Single<List<Article>> {
        return if (forceFromNetwork) {
            getCommentsFromNetWork(articleId, upperBoundArticleId)
        } else {
            getCommentsFromCache(articleId, upperBoundArticleId)
                .switchIfEmpty(
                    getCommentsFromNetWork(articleId, upperBoundArticleId)
                )
        }
    }

    private fun getCommentsFromCache(
        articleId: Long,
        upperBoundArticleId: Long,
    ): Maybe<List<Article>> {
        val cacheKey = getCommentCacheKey(articleId, upperBoundArticleId)
        return Maybe.fromCallable {
            diskCache?.getExpirable(cacheKey, ListOf(Article::class.java))
        }
    }

    private fun getCommentsFromNetWork(
        articleId: Long,
        upperBoundArticleId: Long
    ): Single<List<Article>> {
        val cacheKey = getCommentCacheKey(articleId, upperBoundArticleId)
        return cacheMap[cacheKey] ?: synchronized(this) {
            // No context is passed here, so rxSingle runs this block on kotlinx's default
            // dispatcher rather than dispatcher.compute(). Each request asks for 20 comments.
            cacheMap[cacheKey] ?: rxSingle {
                val body = oceanWeb.getComments(
                    articleId = articleId,
                    upperBoundArticleId = upperBoundArticleId,
                    pageSize = 20
                ).getOrThrow()
                toArticles(body = body)
            }.doOnSuccess { data ->
                diskCache?.putExpirable(
                    key = cacheKey,
                    data = data,
                    type = ListOf(Article::class.java),
                    lastPeriod = 1,
                    timeUnit = TimeUnit.MINUTES
                )
            }
                .doFinally {
                    cacheMap.remove(cacheKey)
                }
                .cache().also { result ->
                    cacheMap[cacheKey] = result
                }
        }
    }

    private fun toArticles(body: GetCommentsResponseBody): List<Article> {
        // Null data gives an empty list, and entries whose toArticle returns null are dropped.
        return body.data?.mapNotNull {
            it.toArticle()
        } ?: emptyList()
    }

    private fun getCommentCacheKey(
        articleId: Long,
        upperBoundArticleId: Long
    ): String {
        // Article 42 with upper bound 100 gives "42_100", so each comment page is cached apart
        // from the article itself.
        return CacheKey.SingleArticleV2.getCacheKey("${articleId}_${upperBoundArticleId}")
    }

    companion object {
        /**
         * 取資料所需要欄位資訊
         */
        private val articleNeedInfo: ArticleNeedInfo by lazy {
            // Built once, on first use, and then shared by every repository instance.
            ArticleNeedInfoInitializer()
        }
    }
}
