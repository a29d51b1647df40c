/*
 * Fetches news article lists from remote services and turns their loosely typed responses into
 * NewsArticle values. Each article is flagged against the current member's read history, which is
 * stored in the local cache database. Both article methods call the web service first and read the
 * history only inside mapCatching, so a database failure becomes a failed Result. Marking an
 * article as read updates both the remote click count and the local history. Popular stock ids and
 * names are held in an in-memory cache behind a mutex, with expiry judged by the injected clock,
 * and every method switches to the injected dispatcher.
 */
package com.privovio.chipkstockholder.model.news

import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.backend2.common.service.CommonWeb
import com.privovio.backend2.mobileocean.service.MobileOceanWeb
import com.privovio.backend2.mobileocean.service.api.getpopularstocks.requestbody.GetPopularStocksParam
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.newsread.NewsReadInfo
import com.privovio.chipkstockholder.model.util.CalendarUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class NewsRepositoryImpl(
    private val memberPk: Int,
    private val mobileOceanWeb: MobileOceanWeb,
    private val commonWeb: CommonWeb,
    private val database: CacheDatabase,
    private val nowTimeGenerator: () -> Calendar,
    private val manager: GlobalBackend2Manager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : NewsRepository {

    /**
     * SimpleDateFormat keeps mutable state, so its one use locks on this instance. The fixed GMT+8
     * zone makes the formatted day independent of the device's zone.
     */
    private val fromDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy/MM/dd", Locale.US).apply {
            timeZone = CalendarUtil.GMT_PLUS_EIGHT_TIME_ZONE
        }
    }

    /**
     * Serializes popular-stock lookups, so the cache pair is read and replaced by one caller at a
     * time. A waiting caller then sees whatever the previous holder cached.
     */
    private val mutex = Mutex()

    // Expiry time in millis paired with the cached (stock id, stock name) list
    private var popularStockCache: Pair<Long, List<Pair<String, String>>> =
        0L to emptyList()

    override suspend fun getDailyHeadlineNewsArticles(
        fetchSize: Int,
        baseArticleId: Long,
    ): Result<List<NewsArticle>> = withContext(dispatcher) {
        commonWeb.getDailyHeadLine(
            baseArticleId = baseArticleId,
            sortType = 1,
            top = fetchSize
        ).mapCatching { newsList ->
            val readNewsSet = queryAllReadInfo()

            // An item is dropped when its id does not parse as a Long or its newsTime is null.
            // Other missing fields fall back to false, 0 or empty values.
            newsList.mapNotNull { news ->
                val id = news.id?.toLongOrNull() ?: return@mapNotNull null
                NewsArticle(
                    hasLiked = news.hasLiked ?: false,
                    id = id,
                    likeCount = news.likeCount ?: 0,
                    newsTime = (news.newsTime ?: return@mapNotNull null) * 1000,
                    reTweetCount = news.reTweetCount ?: 0,
                    sourceName = news.sourceName ?: "",
                    tags = news.tags?.split(",") ?: emptyList(),
                    title = news.title ?: "",
                    url = news.url ?: "",
                    viewCount = news.viewCount?.toIntOrNull() ?: 0,
                    hasViewed = readNewsSet.contains(id)
                )
            }
        }
    }

    override suspend fun getStockPopularNewsArticles(
        baseArticleId: Long,
        stockId: String,
        stockName: String,
        fromDate: Calendar,
        beforeDays: Int,
        fetchSize: Int,
    ): Result<List<NewsArticle>> = withContext(dispatcher) {
        // The type filter embeds both stock values. For stockId "2330" and stockName "X" it is
        // "1_2330|X,2".
        commonWeb.getStockRssArticlesWithFilterType(
            stockNo = stockId,
            rssId = baseArticleId,
            articleTypeIds = "1_$stockId|$stockName,2",
            startTime = synchronized(fromDateFormat) { fromDateFormat.format(fromDate.time) },
            beforeDays = beforeDays,
            qryCount = 1,
            top = fetchSize
        ).mapCatching { newsList ->
            val readNewsSet = queryAllReadInfo()

            newsList.mapNotNull { news ->
                val id = news.id?.toLongOrNull() ?: return@mapNotNull null
                NewsArticle(
                    hasLiked = news.hasLiked ?: false,
                    id = id,
                    likeCount = news.likeCount ?: 0,
                    newsTime = (news.newsTime ?: return@mapNotNull null) * 1000,
                    reTweetCount = news.reTweetCount ?: 0,
                    sourceName = news.sourceName ?: "",
                    tags = news.tags?.split(",") ?: emptyList(),
                    title = news.title ?: "",
                    url = news.url ?: "",
                    viewCount = news.viewCount?.toIntOrNull() ?: 0,
                    hasViewed = readNewsSet.contains(id)
                )
            }
        }
    }

    /**
     * NonCancellable lets both the remote click count and the local insert run to the end even if
     * the caller is cancelled partway.
     */
    override suspend fun setHasRead(articleId: Long): Unit = withContext(NonCancellable + dispatcher) {
        commonWeb.addStockRssArticleClickCount(
            memberId = memberPk,
            articleId = articleId
        )

        // Rows are keyed by the member guid, the same key queryAllReadInfo filters on, so read
        // marks are kept separately for each identity.
        database.newsReadInfoDao()
            .insert(
                NewsReadInfo(
                    userIdentity = manager.identityToken.memberGuid,
                    newsId = articleId
                )
            )
    }

    override suspend fun getPopularStockIdWithNames(): Result<List<Pair<String, String>>> =
        withContext(dispatcher) {
            mutex.withLock {
                val (expiredTime, stockIdWithNames) = popularStockCache
                // The cache counts as expired once its expiry is at or before now. The initial 0L
                // therefore makes the first call always fetch.
                if (expiredTime <= nowTimeGenerator().timeInMillis) {
                    mobileOceanWeb.getPopularStocks(
                        GetPopularStocksParam(20, 0)
                    ).map { collection ->
                        val stocks = collection.stocks
                            ?.mapNotNull { stock ->
                                Pair(
                                    first = stock?.key ?: return@mapNotNull null,
                                    second = stock.name ?: return@mapNotNull null
                                )
                            } ?: emptyList()

                        // Only a non-empty list is cached. An empty result is returned but leaves
                        // the old, already expired entry in place, so the next call fetches again.
                        if (stocks.isNotEmpty()) {
                            // With updatedInSeconds 300, the expiry is now plus 300,000 ms. A
                            // missing value gives an expiry equal to now, which the <= check
                            // treats as expired at once.
                            val expiredTime = nowTimeGenerator().timeInMillis + TimeUnit.SECONDS.toMillis(
                                collection.updatedInSeconds?.toLong() ?: 0L
                            )
                            popularStockCache = expiredTime to stocks
                        }

                        stocks
                    }
                } else {
                    // The cached list is still fresh, so no request is made.
                    Result.success(stockIdWithNames)
                }
            }
        }

    /**
     * A Set gives a constant-time contains check for each article being mapped.
     */
    private suspend fun queryAllReadInfo(): Set<Long> = withContext(dispatcher) {
        database.newsReadInfoDao()
            .queryAll(userIdentity = manager.identityToken.memberGuid)
            .map { info: NewsReadInfo -> info.newsId }
            .toSet()
    }
}
