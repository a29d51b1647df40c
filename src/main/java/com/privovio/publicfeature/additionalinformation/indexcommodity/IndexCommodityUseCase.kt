/*
 * Supplies a list of index commodities sorted by key from the additional-information repository,
 * and reads it again each time the expiry-event source emits for IndexCommodity. invoke wraps
 * getCommodityList in a flow that emits once on start and once per expiry event, all on the given
 * dispatcher.
 */
package com.privovio.publicfeature.additionalinformation.indexcommodity

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetAllUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class IndexCommodityUseCase(
    private val repository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    operator fun invoke(): Flow<List<IndexCommodity>> {
        // The payload of each expiry event is ignored; it only triggers a fresh read.
        return expiredEventManageUseCase.invoke(IndexCommodity::class)
            .map {
                getCommodityList()
            }
            .onStart {
                // Emits the current list before any expiry event arrives, so collectors get data
                // at once.
                emit(getCommodityList())
            }
            .flowOn(dispatcher)
    }

    suspend fun getCommodityList(): List<IndexCommodity> {
        val getAll = GetAllUseCase(repository)

        // Reads all stored items under the IndexCommodity key with no processing steps and a
        // ten-minute cache strategy; getOrThrow rethrows a failure, which ends the flow in invoke.
        return getAll(
            key = IndexCommodity::class.informationKey(),
            processingSteps = listOf(),
            strategy = CacheStrategy.Plus(10, TimeUnit.MINUTES)
        )
            .getOrThrow()
            .filterIsInstance<IndexCommodity>()
            .sortedBy {
                // Sorting is by plain string comparison, so "B10" comes before "B2".
                it.commKey
            }
    }
}
