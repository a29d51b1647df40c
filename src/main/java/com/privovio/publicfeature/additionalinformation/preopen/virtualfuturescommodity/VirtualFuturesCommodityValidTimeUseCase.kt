/*
 * Streams the valid-time records for the given commodity ids. One query runs when collection
 * starts, and another runs each time the expired-event flow for this type emits. Each query goes
 * through GetTargetUseCase, filtered on CommKey with the ids encoded as JSON. It keeps only
 * VirtualFuturesCommodityValidTime results and sorts them by commKey. All of this runs on the
 * injected dispatcher, Dispatchers.Default if none is given.
 */
package com.privovio.publicfeature.additionalinformation.preopen.virtualfuturescommodity

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import java.util.concurrent.TimeUnit

/**
 * 取得虛擬期貨有效時間
 */
class VirtualFuturesCommodityValidTimeUseCase(
    private val repository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val gson: Gson,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    operator fun invoke(
        commodityIds: List<String>
    ): Flow<List<VirtualFuturesCommodityValidTime>> {
        // The value the event flow emits is ignored; each emission only triggers a fresh query.
        return expiredEventManageUseCase(VirtualFuturesCommodityValidTime::class)
            .map {
                getVirtualFuturesCommodityValidTimeList(commodityIds)
            }
            .onStart {
                // Without this step, collectors would get no list until the first expiry event.
                val first = getVirtualFuturesCommodityValidTimeList(commodityIds)
                emit(first)
            }.flowOn(dispatcher)
    }

    /**
     * 取得虛擬期貨有效時間
     */
    private suspend fun getVirtualFuturesCommodityValidTimeList(
        commodityIds: List<String>
    ): List<VirtualFuturesCommodityValidTime> {
        // A new GetTargetUseCase is built per call; getOrThrow rethrows a failed result, which
        // ends the flow.
        return GetTargetUseCase(
            repository = repository
        ).invoke(
            VirtualFuturesCommodityValidTime::class.informationKey(),
            listOf("CommKey"),
            gson.toJson(commodityIds),
            emptyList(),
            CacheStrategy.Plus(1, TimeUnit.SECONDS)
        )
            .getOrThrow()
            .filterIsInstance<VirtualFuturesCommodityValidTime>()
            .sortedBy { it.commKey }
    }
}
