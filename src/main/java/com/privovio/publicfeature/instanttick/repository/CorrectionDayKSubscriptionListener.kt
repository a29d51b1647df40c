/*
 * Merges correction day-K updates for one stock id into the repository's shared cache map keyed by
 * stock id. Each update is launched on the repository's compute scope and holds the cache mutex
 * while it reads the map, decides and offers a new copy. Only the first error among listeners
 * sharing the terminated flag reaches the error processor. Both a successful subscribe and a
 * failed one mark the stock id in the repository's subscribe set under the correction day-K type.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.model.AdditionalInformationTargetListener
import com.privovio.publicfeature.additionalinformation.internationalindexcorrectiondayk.InternationalIndexCorrectionDayK
import com.privovio.publicfeature.instanttick.Tick
import com.privovio.publicfeature.instanttick.repository.InternationalIndexInstantTickRepositoryImpl.MediatorCacheData
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * CorrectionDayK 原始資料訂閱監聽器
 */
class CorrectionDayKSubscriptionListener(
    private val isTerminated: AtomicBoolean,
    private val errorProcessor: PublishProcessor<List<Tick>>,
    private val repository: InternationalIndexInstantTickRepositoryImpl,
    private val stockId: String
) : AdditionalInformationTargetListener {

    override fun onError(throwable: Throwable) {
        // The flag is set before the check completes, so a second error from this or any sibling
        // listener is swallowed.
        if (!isTerminated.getAndSet(true)) {
            errorProcessor.onError(throwable)
        }
    }

    override fun onInformation(information: AdditionalInformation) {
        // Anything that is not correction day-K data is skipped.
        val correctionDayK = information as? InternationalIndexCorrectionDayK ?: return
        repository.computeScope.launch {
            // Holding the lock keeps one update from overwriting another update's copy of the map.
            repository.cacheMutex.withLock {
                val map = (repository.cachedProcessor.value ?: emptyMap())
                val cacheData = map[stockId]
                val updateData = if (cacheData == null) {
                    //快取沒有資料，更新資料
                    MediatorCacheData(stockId).update(correctionDayK)
                } else {
                    //快取有資料而且快取資料的序列號小於新資料，更新資料
                    if (cacheData.serialNum < correctionDayK.serialNumber) {
                        // Example: cached serial 3 with incoming serial 8 updates the entry;
                        // incoming 3 or 2 gives null, leaving the cache as it is.
                        cacheData.update(correctionDayK)
                    } else {
                        null
                    }
                }
                if (updateData != null) {
                    // The entry is written into a copy, and only that copy is offered.
                    val target = map.toMutableMap()
                    target[stockId] = updateData
                    repository.cachedProcessor.offer(target.toMap())
                }
            }
        }
    }

    override fun onSubscribeFailed() {
        repository.logDebugMessage("correctionDayK onSubscribeFailed: $stockId")
        // A failed subscribe still marks the set with true.
        repository.updateSubscribeSet(stockId, true, InternationalIndexCorrectionDayK::class)
    }

    override fun onSubscribed() {
        repository.logDebugMessage("correctionDayK onSubscribed: $stockId")
        repository.updateSubscribeSet(stockId, true, InternationalIndexCorrectionDayK::class)
    }

    override fun onLatest(data: List<AdditionalInformation>) {
        //沒有使用
    }
}
