/*
 * Reads stock commodity records through the additional-information use cases and converts them
 * into RepositoryStockCommodity values. getData returns a flow that emits the records for the
 * requested ids once, then emits them again each time the expired-event use case reports that
 * StockCommodity data has expired. getAll loads every record and indexes it by stock id. Both
 * paths end in toCommodities, so their results share the same filtering, ordering and field
 * mapping.
 */
package com.privovio.publicfeature.commodity.repository

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetAllUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.stockcommodity.StockCommodity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import java.util.concurrent.TimeUnit

class StockCommodityRepositoryImpl(
    private val stockCommodityRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : StockCommodityRepository {

    /**
     * Runs every query on the injected dispatcher. A failed lookup throws and ends the flow, so no
     * further refreshes are emitted.
     */
    override fun getData(vararg stockIds: String): Flow<List<RepositoryStockCommodity>> {
        return flow {
            // Emits once straight away, so collectors get data without waiting for an expiry
            // event.
            emit(getTargetCommodityList(stockIds))
            emitAll(
                expiredEventManageUseCase(StockCommodity::class)
                    .map {
                        // Ignores the event's value and queries again with the same ids.
                        getTargetCommodityList(stockIds)
                    }
            )
        }.flowOn(dispatcher)
    }

    override suspend fun getAll(): Map<String, RepositoryStockCommodity> {
        // If two records share a stockId, the last one after sorting wins, because associateBy
        // keeps the last value for each key.
        return getAllCommodityList().associateBy {
            it.stockId
        }
    }

    /**
     * Get all stock commodity information
     */
    private suspend fun getAllCommodityList(): List<RepositoryStockCommodity> {
        // getOrThrow turns a failed lookup into an exception for the caller. Any successful list
        // goes on to toCommodities.
        return GetAllUseCase(stockCommodityRepository).invoke(
            StockCommodity::class.informationKey(),
            processingSteps = listOf(),
            strategy = CacheStrategy.Plus(
                time = 10,
                timeUnit = TimeUnit.MINUTES
            )
        ).getOrThrow().run {
            toCommodities(this)
        }
    }

    /**
     * Get stock commodity info
     *
     * @param stockIds target string id list. e.g 2330, 2317
     */
    private suspend fun getTargetCommodityList(stockIds: Array<out String>): List<RepositoryStockCommodity> {
        // Matches records whose CommKey value is in the given ids. For example, ids 2330 and 2317
        // become the JSON text ["2330","2317"].
        return GetTargetUseCase(stockCommodityRepository).invoke(
            StockCommodity::class.informationKey(),
            keyNamePath = listOf("CommKey"),
            value = JSONArray(stockIds).toString(),
            processingSteps = listOf(),
            strategy = CacheStrategy.Plus(
                time = 10,
                timeUnit = TimeUnit.MINUTES
            )
        ).getOrThrow().run {
            toCommodities(this)
        }
    }

    private fun toCommodities(list: List<AdditionalInformation>): List<RepositoryStockCommodity> {
        // Drops any entries that are not StockCommodity and sorts the rest by commKey. Because the
        // sort is stable, records with equal keys keep their incoming order.
        return list.asSequence()
            .filterIsInstance<StockCommodity>()
            .sortedBy { information ->
                information.commKey
            }
            .map { commodity ->
                RepositoryStockCommodity(
                    stockId = commodity.commKey,
                    stockName = commodity.commName,
                    marketType = commodity.marketType,
                    industryType = commodity.industryType,
                    advancedCategory = commodity.advancedCategory,
                    referencePrice = commodity.refPrice,
                    limitUp = commodity.limitUp,
                    limitDown = commodity.limitDown,
                    marketOpenTime = commodity.marketOpenTime,
                    marketCloseTime = commodity.marketCloseTime
                )
            }.toList()
    }
}
