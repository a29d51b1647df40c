/*
 * Emits the index compilation commodity list once when collection starts and again after each
 * expiry event for this type. Both paths call getCommodityList, which reads every stored entry
 * under this class's information key with a ten-minute Plus cache strategy, keeps only
 * IndexCompilationCommodity items and sorts them. All of it runs on the injected dispatcher,
 * Default unless another is passed.
 */
package com.privovio.publicfeature.additionalinformation.indexcompilationcommodity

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

/**
 * Use case for fetching index compilation list.
 */
class IndexCompilationCommodityUseCase(
    private val repository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    /**
     * Retrieve index compilation list, reloading it whenever the data source expires.
     */
    operator fun invoke(): Flow<List<IndexCompilationCommodity>> = expiredEventManageUseCase(IndexCompilationCommodity::class)
        .map {
            // The event's value is ignored, and each emission triggers a fresh read.
            getCommodityList()
        }
        .onStart {
            // Collectors get a list at once instead of waiting for the first expiry.
            emit(getCommodityList())
        }
        .flowOn(dispatcher)

    private suspend fun getCommodityList(): List<IndexCompilationCommodity> {
        // getOrThrow turns a failed result into an exception, which ends the flow for the
        // collector.
        return GetAllUseCase(repository).invoke(
            IndexCompilationCommodity::class.informationKey(),
            emptyList(),
            CacheStrategy.Plus(10, TimeUnit.MINUTES),
        ).getOrThrow()
            .filterIsInstance<IndexCompilationCommodity>()
            .sortedBy {
                // String order, so a key "B10" sorts before "B9".
                it.commKey
            }
    }
}
