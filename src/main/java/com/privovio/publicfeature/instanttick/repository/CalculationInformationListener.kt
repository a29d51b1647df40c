/*
 * Merges InternationalFuturesCalculation pushes for one stock into the repository's shared
 * per-stock cache map. It publishes a new map only when the stock has no entry yet or the push
 * carries a higher serial number. Subscription callbacks record the stock in the repository's
 * subscribe set for this data class. The first error sets a shared termination flag and fails the
 * error processor.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.model.AdditionalInformationTargetListener
import com.privovio.publicfeature.additionalinformation.internationalfuturescalculation.InternationalFuturesCalculation
import com.privovio.publicfeature.instanttick.Tick
import io.reactivex.processors.PublishProcessor
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.atomic.AtomicBoolean

class CalculationInformationListener(
    private val isTerminated: AtomicBoolean,
    private val errorProcessor: PublishProcessor<List<Tick>>,
    private val repository: InternationalFuturesInstantTickRepositoryImpl,
    private val stockId: String
) : AdditionalInformationTargetListener {
    override fun onLatest(data: List<AdditionalInformation>) {

    }

    /**
     * Other information types are ignored. The work runs on the repository's compute scope, so
     * this callback returns at once.
     */
    override fun onInformation(information: AdditionalInformation) {
        (information as? InternationalFuturesCalculation)?.let { calculation ->
            repository.computeScope.launch {
                // The mutex makes read, compare and offer one step, so two concurrent updates
                // cannot both start from the same old map and lose each other's entry.
                repository.cacheMutex.withLock {
                    // Before anything has been published the processor holds no value, so the
                    // cache starts from an empty map.
                    val rootMap = repository.cachedProcessor.value ?: emptyMap()
                    val cache = rootMap[stockId]
                    // Only publish when there is no cache yet or the incoming data is newer
                    (if (cache == null) {
                            InternationalFuturesInstantTickRepositoryImpl.MediatorCacheData(stockId).update(calculation)
                        } else if (cache.serialNum < calculation.serialNumber) {
                            // The comparison is strict: with a cached serialNum of 5, an incoming
                            // 5 is dropped and a 6 is applied.
                            cache.update(calculation)
                        } else null)?.also { newData ->
                            repository.cachedProcessor.offer(rootMap.toMutableMap().apply {
                                this[stockId] = newData
                            }.toMap())
                        }
                }
            }
        }
    }

    override fun onSubscribed() {
        repository.logDebugMessage("onSubscribed: $stockId")
        repository.updateSubscribeSet(stockId, true, InternationalFuturesCalculation::class)
    }

    override fun onSubscribeFailed() {
        repository.logDebugMessage("onSubscribeFailed: $stockId")
        repository.updateSubscribeSet(stockId, true, InternationalFuturesCalculation::class)
    }

    override fun onError(throwable: Throwable) {
        // getAndSet lets only the first caller through this flag reach the processor, so at most
        // one terminal error is sent.
        if (isTerminated.getAndSet(true).not()) {
            errorProcessor.onError(throwable)
        }
    }
}
