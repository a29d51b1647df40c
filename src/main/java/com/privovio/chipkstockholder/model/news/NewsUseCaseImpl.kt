/*
 * Fetches news pages from a repository on the given dispatcher and keeps a mutex-guarded in-memory
 * list of each distinct article fetched since the last reset. Both fetch methods pass a repository
 * failure through unchanged. On success they merge the page into the cache and return the whole
 * cache, not just the page. setHasRead updates the repository and then the cached article, and
 * resetCache empties the list.
 */
package com.privovio.chipkstockholder.model.news

import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class NewsUseCaseImpl(
    private val repository: NewsRepository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : NewsUseCase {

    /**
     * Guards every read and write of cacheNews, since calls may run at once on the dispatcher's
     * threads.
     */
    private val mutex = Mutex()

    private val cacheNews = mutableListOf<NewsArticle>()

    override suspend fun getDailyHeadlineNews(
        fetchCount: Int,
        baseArticleId: Long,
    ): Result<List<NewsArticle>> = withContext(dispatcher) {
        val remoteResult = repository.getDailyHeadlineNewsArticles(
            fetchSize = fetchCount,
            baseArticleId = baseArticleId,
        )
        if (remoteResult.isFailure) {
            // The failure is returned as is, and the cache stays unchanged.
            return@withContext remoteResult
        }
        // For example, a cache of 10 plus a page of 5 with one repeated id returns 14 articles.
        remoteResult.getOrThrow().updateToCache()
    }

    override suspend fun getStockPopularNews(
        baseArticleId: Long,
        stockId: String,
        stockName: String,
        fromDate: Calendar,
        beforeDays: Int,
        fetchSize: Int,
    ): Result<List<NewsArticle>> = withContext(dispatcher) {
        val remoteResult = repository.getStockPopularNewsArticles(
            baseArticleId = baseArticleId,
            stockId = stockId,
            stockName = stockName,
            fromDate = fromDate,
            beforeDays = beforeDays,
            fetchSize = fetchSize,
        )
        if (remoteResult.isFailure) {
            return@withContext remoteResult
        }
        remoteResult.getOrThrow().updateToCache()
    }

    override suspend fun resetCache() {
        withContext(dispatcher) {
            mutex.withLock {
                cacheNews.clear()
            }
        }
    }

    override suspend fun setHasRead(id: Long): List<NewsArticle> =
        withContext(dispatcher) {
            // This runs before taking the lock, so the repository call does not hold up other
            // cache users.
            repository.setHasRead(id)
            mutex.withLock {
                val targetIndex = cacheNews.indexOfFirst {
                    it.id == id
                }
                // An id not in the cache leaves it untouched, and a snapshot is still returned.
                if (targetIndex == -1) {
                    return@withContext cacheNews.toList()
                }
                val target = cacheNews[targetIndex]
                // viewCount rises on each call, even for an article already marked viewed, so 3
                // becomes 4.
                cacheNews[targetIndex] = target.copy(
                    hasViewed = true,
                    viewCount = target.viewCount + 1,
                )
                return@withContext cacheNews.toList()
            }
        }

    // Appends the fetched articles to the cache, keeping the first article for each id.
    private suspend fun List<NewsArticle>.updateToCache() =
        Result.success(
            mutex.withLock {
                // Cached entries come first, so their local hasViewed and viewCount survive a
                // refetch of the same id.
                val totalNews = (cacheNews + this@updateToCache).distinctBy {
                    it.id
                }
                cacheNews.clear()
                cacheNews.addAll(totalNews)
                // A copy is returned, so callers never see later changes to the cache.
                cacheNews.toList()
            }
        )
}
