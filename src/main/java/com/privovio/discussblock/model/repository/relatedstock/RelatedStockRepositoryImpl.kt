/*
 * Fetches the stocks related to one stock id and keeps each result list in an optional disk cache.
 * It supplies the hooks of SingleArgumentBaseRepository: a service fetch, a cache key and a cache
 * read and write. The fetch runs as an Rx Single on the IO dispatcher, calls the fetcher with a
 * bearer token and maps the response into RepositoryRelatedStock values. When diskCache is null,
 * writes are skipped and reads return null.
 */
package com.privovio.discussblock.model.repository.relatedstock

import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.discussblock.model.repository.SingleArgumentBaseRepository
import com.privovio.discussblock.model.service.relatedstockfetcher.RelatedStockFetcher
import com.privovio.discussblock.model.service.relatedstockfetcher.param.GetRelatedStockListParam
import com.privovio.discussblock.model.vo.CacheKey
import com.privovio.discussblock.model.vo.DiskCache
import com.privovio.discussblock.model.vo.ListOf
import com.privovio.discussblock.model.vo.getExpirable
import com.privovio.discussblock.model.vo.putExpirable
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

/**
 * Responsible for accessing related stock data
 */
class RelatedStockRepositoryImpl(
    private val relatedStockFetcher: RelatedStockFetcher,
    private val diskCache: DiskCache?,
    private val manager: GlobalBackend2Manager,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) : SingleArgumentBaseRepository<List<RepositoryRelatedStock>>(), RelatedStockRepository {
    override fun getDataFromService(arg: String): Single<List<RepositoryRelatedStock>> {
        // The block runs on the IO dispatcher once the Single is subscribed, and anything thrown
        // inside it reaches the subscriber as an error.
        return rxSingle(dispatcher.io()) {
            // Every request asks for a fetchCount of 5 for the given stock id.
            val param = GetRelatedStockListParam(
                stockId = arg,
                fetchCount = 5
            )
            // The access token is read from the manager on each call, so a token refreshed there
            // is used on the next request.
            val response = relatedStockFetcher.getRelatedStockList(
                manager.getAccessToken().createAuthorizationBearer(),
                param
            )
            // Entries with an empty stockId are dropped, and score is kept as correlation; for
            // example, three entries where one has an empty id give two results.
            response.checkIsSuccessful().requireBody().relatedStocks.mapNotNull { it ->
                if (it.stockId.isNotEmpty()) {
                    return@mapNotNull RepositoryRelatedStock(
                        stockId = it.stockId,
                        stockName = it.stockName,
                        correlation = it.score
                    )
                } else {
                    return@mapNotNull null
                }
            }
        }
    }

    /**
     * The key is built from the stock id, so each stock's list is cached separately.
     */
    override fun getCacheKey(arg: String): String {
        return CacheKey.RelatedStock.getCacheKey(arg)
    }

    override fun setCachedData(cacheKey: String, data: List<RepositoryRelatedStock>) {
        // If diskCache is null, nothing is stored.
        diskCache?.putExpirable(cacheKey, data, ListOf(RepositoryRelatedStock::class.java))
    }

    override fun getCachedData(cacheKey: String): List<RepositoryRelatedStock>? {
        // The unchecked cast is needed because the element type is only passed as a runtime
        // descriptor; a null cache or no stored value gives null.
        @Suppress("UNCHECKED_CAST")
        return diskCache?.getExpirable(
            cacheKey,
            ListOf(RepositoryRelatedStock::class.java)
        ) as List<RepositoryRelatedStock>?
    }
}
