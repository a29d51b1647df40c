/*
 * Provides the valid-time records for a list of commodity keys as a flow that reloads them
 * whenever the expiry-event source emits. invoke emits one load when collection starts, then one
 * more for each event from DataSourceExpiredEventManageUseCase. Every load goes through
 * getVirtualStockCommodityValidTimeList, which asks the repository through GetTargetUseCase, keeps
 * only valid-time records and sorts them by commKey. Everything runs on the injected dispatcher,
 * which is Default unless another is given.
 */
package com.privovio.publicfeature.additionalinformation.preopen.virtualstockcommodity

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class VirtualStockCommodityValidTimeUseCase(
    private val repository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val gson: Gson,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    operator fun invoke(commodityIds: List<String>): Flow<List<VirtualStockCommodityValidTime>> {
        return expiredEventManageUseCase(VirtualStockCommodityValidTime::class)
            .map {
                getVirtualStockCommodityValidTimeList(commodityIds)
            }.onStart {
                // onStart gives collectors a first list without waiting for an expiry event, and
                // an exception from this load ends the flow.
                emit(getVirtualStockCommodityValidTimeList(commodityIds))
            }.flowOn(dispatcher)
    }

    internal suspend fun getVirtualStockCommodityValidTimeList(commodityIds: List<String>): List<VirtualStockCommodityValidTime> {
        // The ids go as one JSON array string matched on the CommKey field, and getOrThrow raises
        // any failure to the caller.
        return GetTargetUseCase(repository = repository)(
            VirtualStockCommodityValidTime::class.informationKey(),
            listOf("CommKey"),
            gson.toJson(commodityIds),
            emptyList(),
            CacheStrategy.Plus(1L, TimeUnit.SECONDS)
        ).getOrThrow()
            .filterIsInstance<VirtualStockCommodityValidTime>()
            .sortedBy { it.commKey }
    }
}
