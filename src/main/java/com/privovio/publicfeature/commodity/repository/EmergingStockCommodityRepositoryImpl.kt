/*
 * Turns emerging-stock commodity records from an additional-information repository into
 * RepositoryStockCommodity values. getData emits the requested stocks once, then queries again and
 * emits each time the expired-event use case signals for EmergingStockCommodity, all on the
 * injected dispatcher. getAll fetches the full set and indexes it by stock id. Both paths use a
 * ten-minute cache strategy and share toCommodities for filtering, sorting and mapping.
 */
package com.privovio.publicfeature.commodity.repository

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetAllUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.emergingstockcommodity.EmergingStockCommodity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import java.util.concurrent.TimeUnit

class EmergingStockCommodityRepositoryImpl(
    private val emergingStockCommodityRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : StockCommodityRepository {

    /**
     * The flow is cold, so each collector runs its own first query; if a query fails, getOrThrow
     * ends the flow with that exception.
     */
    override fun getData(vararg stockIds: String): Flow<List<RepositoryStockCommodity>> {
        return flow<List<RepositoryStockCommodity>> {
            emit(getTargetCommodityList(stockIds))
            // Reload the target list each time the data source expires
            val expiredFlow = expiredEventManageUseCase(EmergingStockCommodity::class)
            // The flow completes only when expiredFlow completes.
            emitAll(expiredFlow.map { getTargetCommodityList(stockIds) })
        }.flowOn(dispatcher)

    }

    override suspend fun getAll(): Map<String, RepositoryStockCommodity> {
        // If two entries share a stockId, associateBy keeps the last one in commKey-sorted order.
        return getAllCommodityList().associateBy { it.stockId }
    }

    private suspend fun getAllCommodityList() =
        GetAllUseCase(emergingStockCommodityRepository).invoke(
            key = EmergingStockCommodity::class.informationKey(),
            processingSteps = emptyList(),
            strategy = CacheStrategy.Plus(10, TimeUnit.MINUTES),
        ).getOrThrow().toCommodities()

    /**
     * The ids go to the use case as a JSON array string matched under the CommKey path, e.g.
     * "2330","1101" becomes ["2330","1101"]; no ids gives "[]".
     */
    private suspend fun getTargetCommodityList(stockIds: Array<out String>) =
        GetTargetUseCase(emergingStockCommodityRepository).invoke(
            keyNamePath = listOf("CommKey"),
            value = JSONArray(stockIds).toString(),
            key = EmergingStockCommodity::class.informationKey(),
            processingSteps = emptyList(),
            strategy = CacheStrategy.Plus(10, TimeUnit.MINUTES),
        ).getOrThrow().toCommodities()

    /**
     * Entries of any other AdditionalInformation type are dropped.
     */
    private fun List<AdditionalInformation>.toCommodities(): List<RepositoryStockCommodity> {
        return asSequence()
            .filterIsInstance<EmergingStockCommodity>()
            .sortedBy { it.commKey }
            .map {
                // change and percent are set to NaN rather than computed here.
                RepositoryStockCommodity(
                    it.commKey,
                    it.commName,
                    it.marketType,
                    it.industryType,
                    it.advancedCategory,
                    referencePrice = it.referencePrice,
                    change = Double.NaN,
                    percent = Double.NaN,
                    marketOpenTime = it.marketOpenTime,
                    marketCloseTime = it.marketCloseTime
                )
            }
            .toList()
    }
}
