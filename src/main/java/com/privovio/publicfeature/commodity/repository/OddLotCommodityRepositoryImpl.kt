/*
 * Serves odd-lot stock commodity records as RepositoryStockCommodity values. It loads the whole
 * SporadicStockCommodity set through GetAllUseCase with a ten-minute cache strategy and turns it
 * into a list sorted by stock id. getData emits one lookup right away, then runs the lookup again
 * each time the expiry use case's flow emits, all on the IO dispatcher. getAll and
 * getTargetCommodityListByAll both reuse that full load, and lookups depend on the sort done in
 * toCommodities.
 */
package com.privovio.publicfeature.commodity.repository

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetAllUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.sporadicstockcommodity.SporadicStockCommodity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONException
import java.util.concurrent.TimeUnit
import kotlin.jvm.Throws

class OddLotCommodityRepositoryImpl(
    private val stockCommodityRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : StockCommodityRepository {

    /**
     * Ids with no match are dropped, so each emitted list can be shorter than stockIds and keeps
     * their order.
     */
    override fun getData(vararg stockIds: String): Flow<List<RepositoryStockCommodity>> {
        return flow {
            val localStockCommodities = getTargetCommodityListByAll(stockIds)
            emit(localStockCommodities)
            // Each value from the expiry flow triggers a fresh full load, and emitAll keeps this
            // flow running for as long as that flow does.
            expiredEventManageUseCase(SporadicStockCommodity::class).map {
                getTargetCommodityListByAll(stockIds)
            }.let { result ->
                emitAll(result)
            }
        }.flowOn(Dispatchers.IO)
    }

    override suspend fun getAll(): Map<String, RepositoryStockCommodity> {
        // When two records share a stockId, associateBy keeps the last one.
        return getAllCommodityList().associateBy(RepositoryStockCommodity::stockId)
    }

    /**
     * 取回所有商品資料
     */
    private suspend fun getAllCommodityList(): List<RepositoryStockCommodity> {
        val allDataInformation = GetAllUseCase(stockCommodityRepository)(
            key = SporadicStockCommodity::class.informationKey(),
            processingSteps = listOf(),
            strategy = CacheStrategy.Plus(10, TimeUnit.MINUTES)
        )
        // getOrThrow rethrows any failure from the load to the caller.
        return allDataInformation.getOrThrow().toCommodities()
    }

    suspend fun getTargetCommodityListByAll(stockIds: Array<out String>): List<RepositoryStockCommodity> {
        // On a miss, binarySearchBy returns a negative insertion point, which getOrNull turns into
        // null and mapNotNull then drops; searching "2330" in ["1101","2317"] gives -3, so it is
        // skipped.
        return getAllCommodityList().let { commodityList ->
            // commodityList is sorted by stock id, so a binary search is enough
            stockIds.mapNotNull { stockId ->
                commodityList.getOrNull(commodityList.binarySearchBy(stockId) { it.stockId })
            }
        }
    }

    /**
     * 取回指定商品資料
     */
    @Throws(JSONException::class)
    private suspend fun getTargetCommodityList(stockIds: Array<String>): List<RepositoryStockCommodity> {
        val conditionKey = listOf(
            "CommKey"
        )
        // Serializes the ids as a JSON array string, for example ["2330","2317"].
        val conditionValue = JSONArray(stockIds).toString()
        return GetTargetUseCase(stockCommodityRepository)(
            key = SporadicStockCommodity::class.informationKey(),
            keyNamePath = conditionKey,
            value = conditionValue,
            processingSteps = listOf(),
            strategy = CacheStrategy.Plus(10, TimeUnit.MINUTES)
        ).getOrThrow().toCommodities()
    }

    private fun List<AdditionalInformation>.toCommodities(): List<RepositoryStockCommodity> {
        // Records that are not SporadicStockCommodity are dropped, and commKey is sorted as a
        // String, so "10" comes before "9"; the binary search relies on this same ordering.
        return asSequence()
            .filterIsInstance<SporadicStockCommodity>()
            .sortedBy {
                // 根據商品id由小到大排序
                it.commKey
            }.map {
                RepositoryStockCommodity(
                    stockId = it.commKey,
                    stockName = it.commName,
                    marketType = it.marketType,
                    industryType = it.industryType,
                    advancedCategory = it.advancedCategory,
                    referencePrice = it.refPrice,
                    limitUp = it.limitUp,
                    limitDown = it.limitDown,
                    marketOpenTime = it.marketOpenTime,
                    marketCloseTime = it.marketCloseTime
                )
            }
            .toList()
    }
}
