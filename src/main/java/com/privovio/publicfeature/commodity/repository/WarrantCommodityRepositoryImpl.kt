/*
 * Supplies warrant-related commodities as RepositoryStockCommodity values. Each request loads
 * every WarrantCommodity through GetAllUseCase with a ten-minute cache strategy, then converts the
 * records and sorts them by commKey. getData emits the matching records as soon as it is
 * collected. It emits them again each time the expired-event use case emits for WarrantCommodity,
 * all on the injected dispatcher. The binary-search lookup is only correct because toCommodities
 * sorts the list.
 */
package com.privovio.publicfeature.commodity.repository

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetAllUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.warrantcommodity.WarrantCommodity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONException

/**
 * 認購/認售相關商品
 */
class WarrantCommodityRepositoryImpl(
    private val warrantCommodityRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : StockCommodityRepository {

    override fun getData(vararg stockIds: String): Flow<List<RepositoryStockCommodity>> {
        return flow {
            // The first emission happens right away, so collectors get data before any expiry
            // event arrives.
            emit(getTargetCommodityListByAll(stockIds))
            emitAll(
                expiredEventManageUseCase
                    .invoke(WarrantCommodity::class)
                    .map {
                        // The event value is ignored; each event only triggers a fresh load of the
                        // full list, which the cache strategy may serve.
                        getTargetCommodityListByAll(stockIds)
                    }
            )
        }.flowOn(dispatcher)
    }

    override suspend fun getAll(): Map<String, RepositoryStockCommodity> {
        val list = getAllCommodityList()

        // If two records share a stockId, the later one in commKey order wins.
        return list.associateBy { it.stockId }
    }

    private suspend fun getAllCommodityList(): List<RepositoryStockCommodity> {
        // getOrThrow rethrows a failed load, so the exception reaches callers of getAll, getData
        // and the lookup.
        return GetAllUseCase(warrantCommodityRepository).invoke(
            key = WarrantCommodity::class.informationKey(),
            processingSteps = emptyList(),
            strategy = CacheStrategy.Plus(10, TimeUnit.MINUTES)
        ).getOrThrow().toCommodities()
    }

    // 從已依商品代號排序的全部商品中，以二分搜尋找出每個指定商品
    suspend fun getTargetCommodityListByAll(stockIds: Array<out String>): List<RepositoryStockCommodity> {
        val list = getAllCommodityList()
        val targetList = mutableListOf<RepositoryStockCommodity>()
        // Results follow the order of stockIds, not commKey order; a duplicated id yields a
        // duplicated record.
        for (id in stockIds) {
            // An absent id gives a negative insertion point, and getOrNull turns that into null.
            // For example, searching "B" in ids [A, C] returns -2, so "B" is skipped.
            val index = list.binarySearchBy(id) { commodity ->
                commodity.stockId
            }
            val commodity = list.getOrNull(index)
            if (commodity != null) {
                targetList.add(commodity)
            }
        }
        return targetList
    }

    /**
     * 從資料源取得某商品資料
     *
     * @param stockIds 商品id
     * @throws JSONException 解析資料時發生錯誤會拋出與json相關的exception
     */
    @Throws(JSONException::class)
    private suspend fun getTargetCommodityList(
        stockIds: Array<out String>
    ): List<RepositoryStockCommodity> {
        // The ids are sent as a JSON array string and matched against the CommKey path.
        return GetTargetUseCase(warrantCommodityRepository).invoke(
            key = WarrantCommodity::class.informationKey(),
            keyNamePath = listOf(
                "CommKey"
            ),
            value = JSONArray(stockIds).toString(),
            processingSteps = emptyList(),
            strategy = CacheStrategy.Plus(10, TimeUnit.MINUTES)
        ).getOrThrow().toCommodities()
    }

    /**
     * Entries that are not WarrantCommodity are dropped. openPrice and tickSize are set to NaN
     * rather than taken from the source record.
     */
    private fun List<AdditionalInformation>.toCommodities(): List<RepositoryStockCommodity> {
        return filterIsInstance<WarrantCommodity>()
            .sortedBy { it.commKey }
            .map { commodity ->
                RepositoryStockCommodity(
                    stockId = commodity.commKey,
                    stockName = commodity.commName,
                    marketType = commodity.marketType,
                    industryType = commodity.industryType,
                    advancedCategory = commodity.advancedCategory,
                    referencePrice = commodity.referencePrice,
                    openPrice = Double.NaN,
                    tickSize = Double.NaN,
                    marketOpenTime = commodity.marketOpenTime,
                    marketCloseTime = commodity.marketCloseTime
                )
            }
    }
}
