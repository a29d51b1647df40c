/*
 * Provides all USA stock commodities as a flow of maps keyed by commKey. The flow first emits a
 * fresh fetch, then refetches and emits again for every event from the expiry manager's flow for
 * this class. Each fetch reads the repository through GetAllUseCase, drops records of other types
 * and builds the map.
 */
package com.privovio.publicfeature.additionalinformation.usastockcommodity

import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetAllUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * 取得全部美股期貨資訊
 */
class UsaStockCommodityUseCase(
    private val repository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    /**
     * 取得全部
     * @return the map key is commKey
     */
    operator fun invoke(): Flow<Map<String, UsaStockCommodity>> = flow {
        // The first map is emitted before the flow subscribes to expiry events, so collectors get
        // data at once.
        emit(getCommodityMap())
        // Each expiry event leads to a full refetch, not an incremental update.
        val expireEmitter = expiredEventManageUseCase(UsaStockCommodity::class).map {
            getCommodityMap()
        }
        emitAll(expireEmitter)
    }.flowOn(dispatcher)

    private suspend fun getCommodityMap(): Map<String, UsaStockCommodity> {
        val key = UsaStockCommodity::class.informationKey()
        val processingSteps = emptyList<ProcessingStep>()
        val cacheStrategy = CacheStrategy.Plus(10L, TimeUnit.MINUTES)
        // getOrThrow rethrows a failed result, which ends the flow; when commKeys repeat,
        // associateBy keeps the last record.
        return GetAllUseCase(repository).invoke(
            key,
            processingSteps,
            cacheStrategy
        ).getOrThrow()
            .filterIsInstance<UsaStockCommodity>()
            .associateBy(
                keySelector = { it.commKey },
                valueTransform = { it }
            )
    }
}
