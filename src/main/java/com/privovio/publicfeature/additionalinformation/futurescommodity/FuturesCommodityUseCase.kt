/*
 * Emits the FuturesCommodity rows for the given ids once when collected, and again each time the
 * expiry manager reports that this type expired. Each read goes through GetTargetUseCase with the
 * ids as one JSON array. Entries of other types are dropped and the rest are sorted by commodity
 * id. A failed read throws and ends the flow.
 */
package com.privovio.publicfeature.additionalinformation.futurescommodity

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import org.json.JSONArray
import java.util.concurrent.TimeUnit

/**
 * The [FuturesCommodity] of commodities, read again each time the data expires.
 */
class FuturesCommodityUseCase(
    private val repository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    operator fun invoke(commodityIds: List<String>): Flow<List<FuturesCommodity>> {
        // onStart places the first read before any expiry event, so collectors get data without
        // waiting for one. flowOn moves both reads onto the dispatcher.
        return expiredEventManageUseCase.invoke(FuturesCommodity::class)
            .map { getCommodityList(commodityIds) }
            .onStart { emit(getCommodityList(commodityIds)) }
            .flowOn(dispatcher)
    }

    private suspend fun getCommodityList(commodityIds: List<String>): List<FuturesCommodity> {
        // Ids ["B","A"] are sent as the JSON text ["B","A"]. Sorting then puts A first, whatever
        // order the rows come back in.
        return GetTargetUseCase(repository)(
            key = FuturesCommodity::class.informationKey(),
            keyNamePath = listOf("CommKey"),
            value = JSONArray(commodityIds).toString(),
            processingSteps = emptyList(),
            strategy = CacheStrategy.Plus(10, TimeUnit.MINUTES)
        )
            .getOrThrow()
            .filterIsInstance<FuturesCommodity>()
            .sortedBy { it.commodityId }
    }
}
