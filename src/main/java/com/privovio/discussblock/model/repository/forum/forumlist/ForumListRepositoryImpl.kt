/*
 * Loads forum article lists for several request kinds, serving a disk-cached copy when the request
 * allows it and otherwise sharing one network request per cache key. getArticles hashes the
 * request into a key and picks a per-kind network Single. It wraps that Single to store results on
 * disk for one minute and to remove itself from the in-flight map when it finishes. Callers either
 * read the disk cache first and fall back to that shared request, or go straight to it when
 * skipCache is set.
 */
package com.privovio.discussblock.model.repository.forum.forumlist

import com.privovio.backend2.mobileocean.service.MobileOceanWeb
import com.privovio.backend2.mobileocean.service.api.getfollowedchannelarticles.ChannelCategory
import com.privovio.backend2.ocean.service.OceanWeb
import com.privovio.backend2.ocean.service.api.getchannellatestarticle.GetChannelLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getstocklatestarticle.GetStockLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getstockpopulararticle.GetStockPopularArticleResponse
import com.privovio.backend2.ocean.service.api.variable.FilterType
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.discussblock.model.repository.forum.Article
import com.privovio.discussblock.model.repository.forum.toArticle
import com.privovio.discussblock.model.vo.CacheKey
import com.privovio.discussblock.model.vo.DiskCache
import com.privovio.discussblock.model.vo.GenericOf
import com.privovio.discussblock.model.vo.User
import com.privovio.discussblock.model.vo.getExpirable
import com.privovio.discussblock.model.vo.putExpirable
import com.privovio.discussblock.utils.md5
import io.reactivex.Maybe
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * diskCache is nullable; when it is null, results are neither read from nor written to disk, so
 * every call goes to the network.
 */
class ForumListRepositoryImpl(
    private val oceanWeb: OceanWeb,
    private val mobileOceanWeb: MobileOceanWeb,
    private val diskCache: DiskCache?,
    private val user: User,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) : ForumListRepository {

    // In-flight network requests per cache key, so concurrent callers share one request
    private val cacheMap: ConcurrentHashMap<String, Single<List<Article>>> = ConcurrentHashMap()

    override fun getArticles(forumRequest: ForumRequest): Single<List<Article>> {
        val cacheKey = getCacheKey(forumRequest)
        // The when runs eagerly, so an unsupported request type throws synchronously here rather
        // than as a Single error. The cache() at the end makes the source subscribe upstream at
        // most once and replay the outcome to later subscribers. doFinally then clears the map
        // entry, so the next call after completion starts a fresh request.
        val networkSource = when (forumRequest) {
            is ForumRequest.Stock.PopularArticle -> getStockPopularArticle(forumRequest)
            is ForumRequest.Stock.LatestArticle -> getStockLatestArticle(forumRequest)
            is ForumRequest.Channel.LatestArticle -> getChannelLatestArticle(forumRequest)
            is ForumRequest.FollowedChannel.LatestArticle -> getFollowedChannelLatestArticle(
                forumRequest
            )
            is ForumRequest.Bookmark -> getBookmarkArticle(forumRequest)
            else -> throw IllegalArgumentException("request ${forumRequest::class.java} is not implemented yet!")
        }
            .doOnSuccess { articles ->
                diskCache?.putExpirable(
                    cacheKey,
                    articles,
                    GenericOf(List::class.java, Article::class.java),
                    1L,
                    TimeUnit.MINUTES
                )
            }
            .doFinally { cacheMap.remove(cacheKey) }
            .cache()

        // The lookup happens at subscription time, not when getArticles is called. A request
        // already in flight under the same key is therefore reused even if it was created by
        // another caller.
        val observable = Maybe.fromCallable {
            cacheMap[cacheKey]
        }
            .switchIfEmpty(Single.fromCallable {
                // putIfAbsent returns the existing entry when another thread registered one first.
                // Both callers then subscribe to that one Single, and this call's networkSource is
                // never subscribed.
                cacheMap.putIfAbsent(cacheKey, networkSource) ?: networkSource
            })
            .flatMap {
                it
            }

        // skipCache only bypasses the disk read; a successful network result is still written to
        // disk by doOnSuccess.
        return if (forumRequest.skipCache) {
            observable
        } else {
            getArticlesFromCache(cacheKey)
                .switchIfEmpty(observable)
        }
    }

    private fun getArticlesFromCache(cacheKey: String): Maybe<List<Article>> {
        return Maybe.fromCallable {
            // A null result makes Maybe.fromCallable complete empty, which lets getArticles switch
            // to the network path.
            diskCache?.getExpirable<List<Article>>(
                cacheKey,
                GenericOf(List::class.java, Article::class.java)
            )
        }
    }

    private fun getCacheKey(forumRequest: ForumRequest): String {
        // Key derived from the request's class name and hash code
        val hash = md5 { digest ->
            digest.update(forumRequest::class.java.name.toByteArray())
            // The buffer holds 32 bytes, but only the first 4 are written by putInt and the
            // remaining 28 stay zero. The digest therefore depends only on the class name and
            // hashCode, so two requests of the same class with equal hash codes share one cache
            // key and one in-flight request.
            digest.update(
                ByteBuffer.allocate(Int.SIZE_BYTES * 8)
                    .putInt(forumRequest.hashCode())
                    .array()
            )
        }

        return CacheKey.ForumList.getCacheKey(hash)
    }

    private fun getBookmarkArticle(forumRequest: ForumRequest.Bookmark): Single<List<Article>> {
        return Single.fromCallable {
            emptyList()
        }
    }

    private fun getStockPopularArticle(forumRequest: ForumRequest.Stock.PopularArticle): Single<List<Article>> {
        // The suspending call runs on the compute dispatcher. getOrThrow turns a failed response
        // into an error on the returned Single, so nothing is cached on failure.
        return rxSingle(context = dispatcher.compute()) {
            val response: GetStockPopularArticleResponse = oceanWeb.getStockPopularArticle(
                skipCount = forumRequest.skipCount,
                takeCount = forumRequest.fetchCount,
                includeLimitedDisplay = forumRequest.isIncludeLimitedAskArticle,
                stockIds = forumRequest.stockIds,
                articleInfo = forumRequest.articleNeedInfo,
                targetType = FilterType.DISCUSS
            ).getOrThrow()

            // A missing article list yields an empty result, and entries that are null or map to
            // null are dropped. For example, three raw entries with one null give two Articles.
            response.articles.orEmpty()
                .mapNotNull { it?.toArticle() }
        }
    }

    private fun getStockLatestArticle(forumRequest: ForumRequest.Stock.LatestArticle): Single<List<Article>> {
        return rxSingle(context = dispatcher.compute()) {
            val response: GetStockLatestArticleResponse = oceanWeb.getStockLatestArticle(
                session = forumRequest.baseArticleId,
                takeCount = forumRequest.fetchCount,
                includeLimitedDisplay = forumRequest.isIncludeLimitedAskArticle,
                stockIds = forumRequest.stockIds,
                articleInfo = forumRequest.articleNeedInfo,
                targetType = FilterType.DISCUSS
            ).getOrThrow()

            response.articles.orEmpty()
                .mapNotNull { it?.toArticle() }
        }
    }

    private fun getChannelLatestArticle(forumRequest: ForumRequest.Channel.LatestArticle): Single<List<Article>> {
        return rxSingle(context = dispatcher.compute()) {
            val response: GetChannelLatestArticleResponse = oceanWeb.getChannelLatestArticle(
                session = forumRequest.baseArticleId,
                takeCount = forumRequest.fetchCount,
                includeLimitedDisplay = forumRequest.isIncludeLimitedAskArticle,
                channelIds = forumRequest.channelIds,
                articleInfo = forumRequest.articleNeedInfo
            ).getOrThrow()

            response.articles.orEmpty()
                .mapNotNull { it?.toArticle() }
        }
    }

    private fun getFollowedChannelLatestArticle(forumRequest: ForumRequest.FollowedChannel.LatestArticle): Single<List<Article>> {
        return rxSingle(context = dispatcher.compute()) {
            // Only the first requested category is sent to the service; an empty categories list
            // falls back to ChannelCategory.ALL.
            val response = mobileOceanWeb.getFollowedChannelArticles(
                category = forumRequest.categories
                    .map { it.toRequestCategory() }
                    .firstOrNull() ?: ChannelCategory.ALL,
                session = forumRequest.baseArticleId,
                takeCount = forumRequest.fetchCount,
                includeLimitedDisplay = forumRequest.isIncludeLimitedAskArticle
            ).getOrThrow()

            response.articles.orEmpty()
                .mapNotNull { it?.toArticle() }
        }
    }
}
