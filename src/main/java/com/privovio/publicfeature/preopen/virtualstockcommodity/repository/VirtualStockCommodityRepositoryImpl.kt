/*
 * Builds virtual stock commodity lists from additional-information records, fetched through the
 * domain use cases with a ten-minute cache strategy. getData emits the requested stocks once, then
 * fetches and emits them again each time the expired-event flow for VirtualStockCommodity fires.
 * getAll returns every record keyed by stock id. Both paths convert their results through
 * toCommodities, which keeps only VirtualStockCommodity items, sorted by commKey.
 */
package com.privovio.publicfeature.preopen.virtualstockcommodity.repository

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetAllUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.preopen.virtualstockcommodity.VirtualStockCommodity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import java.util.concurrent.TimeUnit

/**
 * 虛擬股票商品 Repository 實作，以附加資訊組裝商品內容
 */
internal class VirtualStockCommodityRepositoryImpl(
    private val stockCommodityRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : VirtualStockCommodityRepository {
    /**
     * The whole flow, including the expiry subscription, runs on the injected dispatcher (Default
     * unless overridden). A failed fetch throws from getOrThrow and ends the flow with that
     * exception.
     */
    override fun getData(vararg stockIds: String): Flow<List<RepositoryVirtualStockCommodity>> {
        return flow {
            emit(getTargetCommodityList(*stockIds))
            // 資料過期時重新取得
            expiredEventManageUseCase(VirtualStockCommodity::class).map {
                getTargetCommodityList(*stockIds)
            }.run { emitAll(this) }
        }.flowOn(dispatcher)
    }

    override suspend fun getAll(): Map<String, RepositoryVirtualStockCommodity> {
        // If two commodities share a stockId, associateBy keeps the later one in the
        // commKey-sorted list.
        return getAllCommodityList().associateBy { it.stockId }
    }

    private suspend fun getAllCommodityList(): List<RepositoryVirtualStockCommodity> {
        return GetAllUseCase(repository = stockCommodityRepository).invoke(
            key = VirtualStockCommodity::class.informationKey(),
            processingSteps = emptyList(),
            strategy = CacheStrategy.Plus(10L, TimeUnit.MINUTES)
        ).getOrThrow().run { toCommodities(this) }
    }

    private suspend fun getTargetCommodityList(
        vararg stockIds: String
    ): List<RepositoryVirtualStockCommodity> {
        // The target query matches the "CommKey" field against the ids serialized as a JSON array
        // string, so "2330" and "2317" become ["2330","2317"], and no ids become [].
        return GetTargetUseCase(repository = stockCommodityRepository).invoke(
            VirtualStockCommodity::class.informationKey(),
            listOf("CommKey"),
            JSONArray(stockIds).toString(),
            emptyList<ProcessingStep>(),
            CacheStrategy.Plus(10L, TimeUnit.MINUTES)
        ).getOrThrow().run { toCommodities(this) }
    }

    private fun toCommodities(list: List<AdditionalInformation>): List<RepositoryVirtualStockCommodity> {
        // Records of other types are dropped without error, and the output order follows commKey.
        return list.filterIsInstance<VirtualStockCommodity>()
            .sortedBy { it.commKey }
            .map {
                // The first eight arguments are positional, so they must stay in the constructor's
                // parameter order.
                RepositoryVirtualStockCommodity(
                    it.commKey,
                    it.commName,
                    it.marketType,
                    it.industryType,
                    it.advancedCategory,
                    it.refPrice,
                    it.limitUp,
                    it.limitDown,
                    marketOpenTime = it.marketOpenTime,
                    marketCloseTime = it.marketCloseTime
                )
            }
    }
}
