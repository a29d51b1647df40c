/*
 * Serves popular stocks as a Flow, first from a cached record in shared preferences, then from the
 * remote service when the cache is missing or its expiry has passed. Cached and fetched lists go
 * through the same filter, so collectors get one or two emissions. A fetched collection is stored
 * with a fresh expiry before its filtered list is emitted.
 */
package com.privovio.cunstomgroup.model.search.popular.usecase

import com.privovio.backend2.mobileocean.service.MobileOceanWeb
import com.privovio.backend2.mobileocean.service.api.getpopularstocks.requestbody.GetPopularStocksParam
import com.privovio.backend2.mobileocean.service.api.getpopularstocks.responsebody.PopularStock
import com.privovio.backend2.mobileocean.service.api.getpopularstocks.responsebody.PopularStockCollection
import com.privovio.cunstomgroup.model.popularstock.PopularStockRecord
import com.privovio.cunstomgroup.model.shared.SharedPreferencesManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.Calendar
import java.util.Locale

internal class PopularSearchUseCaseImpl(
    private val sharedPreferencesManager: SharedPreferencesManager,
    private val oceanWeb: MobileOceanWeb
) : PopularSearchUseCase {
    override fun getPopularStock(
        count: Int,
        marketType: Int,
        excludeCondition: Set<String>
    ): Flow<List<PopularStock>> = flow {
        val popularStockJson = sharedPreferencesManager.getPopularStockJson()
        val expiredTime = popularStockJson?.expiredTime
        val data = popularStockJson?.stocks
        // The cached list is emitted even when nothing is stored, which filterData turns into an
        // empty list, so collectors always get a first value.
        emit(filterData(data, excludeCondition))

        // Expiry is kept in epoch seconds, so current millis are divided by 1000; a stored
        // 1,700,000,600 against a current 1,700,000,500 returns early.
        if (expiredTime != null && data != null && expiredTime >= Calendar.getInstance(Locale.TAIWAN).timeInMillis / 1000) {
            return@flow
        }

        // A failed request throws to the collector after the cached emission.
        val remoteData = getRemoteData(count = count, marketType = marketType).getOrThrow()
        saveRemoteDate(remoteData)
        emit(filterData(remoteData.stocks, excludeCondition))
    }

    private suspend fun getRemoteData(
        count: Int,
        marketType: Int
    ): Result<PopularStockCollection> {
        val parameter = GetPopularStocksParam(count = count, market = marketType)
        return oceanWeb.getPopularStocks(parameter = parameter)
    }

    /**
     * Only non-empty lists are saved; expiry is now plus updatedInSeconds, e.g. 1,700,000,000 +
     * 600 = 1,700,000,600, and a null interval makes it stale from the next second on.
     */
    private fun saveRemoteDate(popularStockCollection: PopularStockCollection) {
        if (!popularStockCollection.stocks.isNullOrEmpty()) {
            val currentTimeStamp = Calendar.getInstance(Locale.TAIWAN).timeInMillis / 1000
            val updatedTimeStamp = popularStockCollection.updatedInSeconds ?: 0
            val newUpdate = currentTimeStamp + updatedTimeStamp
            sharedPreferencesManager.setPopularStockJson(
                PopularStockRecord(
                    popularStockCollection.stocks,
                    newUpdate.toInt()
                )
            )
        }
    }

    /**
     * Drops null entries and any lacking name, key or ranking, plus excluded keys; a null list
     * yields an empty list.
     */
    private fun filterData(
        data: List<PopularStock?>?,
        excludeCondition: Set<String>
    ): List<PopularStock> {
        return data
            ?.filterNotNull()
            ?.filter {
                val key = it.key
                it.name != null &&
                        key != null &&
                        it.ranking != null &&
                        key !in excludeCondition
            } ?: listOf()
    }
}
