/*
 * Receives calculation updates for one stock id and merges them into the repository's shared cache
 * map, which is keyed by stock id. Each update runs on the repository's compute scope under its
 * cache mutex, so reading, copying and re-offering the map happen one at a time. Errors go to the
 * shared error processor at most once, guarded by the shared terminated flag. Subscribe success
 * and subscribe failure both record this stock id in the repository's subscribe set.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.model.AdditionalInformationTargetListener
import com.privovio.publicfeature.additionalinformation.internationalindexcalculation.InternationalIndexCalculation
import com.privovio.publicfeature.instanttick.Tick
import com.privovio.publicfeature.instanttick.repository.InternationalIndexInstantTickRepositoryImpl.MediatorCacheData
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * Calculation 原始資料訂閱監聽器
 */
class CalculationSubscriptionListener(
    private val isTerminated: AtomicBoolean,
    private val errorProcessor: PublishProcessor<List<Tick>>,
    private val repository: InternationalIndexInstantTickRepositoryImpl,
    private val stockId: String
) : AdditionalInformationTargetListener {

    override fun onError(throwable: Throwable) {
        // getAndSet lets only the first error among listeners sharing this flag reach the
        // processor; later errors are dropped.
        if (!isTerminated.getAndSet(true)) {
            errorProcessor.onError(throwable)
        }
    }

    override fun onInformation(information: AdditionalInformation) {
        // Information of any other type is ignored.
        val calculation = information as? InternationalIndexCalculation ?: return
        repository.computeScope.launch {
            // Without the mutex, two updates could read the same map and one of them would be lost
            // when the other offers its copy.
            repository.cacheMutex.withLock {
                val map = (repository.cachedProcessor.value ?: emptyMap())
                val cacheData = map[stockId]
                val updateData = if (cacheData == null) {
                    //快取沒有資料，更新資料
                    MediatorCacheData(stockId).update(calculation)
                } else {
                    //快取有資料而且快取資料的序列號小於新資料，更新資料
                    if (cacheData.serialNum < calculation.serialNumber) {
                        // Example: a cached serial of 5 and a new serial of 7 update the entry; a
                        // new serial of 5 or 4 gives null, and the map is not re-offered.
                        cacheData.update(calculation)
                    } else {
                        null
                    }
                }
                if (updateData != null) {
                    // A fresh immutable copy is offered, and the map currently held is left
                    // unchanged.
                    val target = map.toMutableMap()
                    target[stockId] = updateData
                    repository.cachedProcessor.offer(target.toMap())
                }
            }
        }
    }

    override fun onSubscribeFailed() {
        repository.logDebugMessage("onSubscribeFailed: $stockId")
        // Failure is recorded with true, exactly as success is.
        repository.updateSubscribeSet(stockId, true, InternationalIndexCalculation::class)
    }

    override fun onSubscribed() {
        repository.logDebugMessage("onSubscribed: $stockId")
        repository.updateSubscribeSet(stockId, true, InternationalIndexCalculation::class)
    }

    override fun onLatest(data: List<AdditionalInformation>) {
        //沒有使用
    }
}
