/*
 * Merges InternationalFuturesCorrectionDayK pushes for one stock into the repository's shared
 * per-stock cache map under the repository mutex. A new map is published only for a missing entry
 * or a higher serial number. Subscription callbacks record the stock in the subscribe set under
 * the correction Day K class. The first error sets the shared termination flag and fails the error
 * processor.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.model.AdditionalInformationTargetListener
import com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk.InternationalFuturesCorrectionDayK
import com.privovio.publicfeature.instanttick.Tick
import io.reactivex.processors.PublishProcessor
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.atomic.AtomicBoolean

class CorrectionDayKInformationListener(
    private val isTerminated: AtomicBoolean,
    private val errorProcessor: PublishProcessor<List<Tick>>,
    private val repository: InternationalFuturesInstantTickRepositoryImpl,
    private val stockId: String
) : AdditionalInformationTargetListener {
    override fun onLatest(data: List<AdditionalInformation>) {

    }

    /**
     * Information of any other type is skipped. Merging happens asynchronously on the repository's
     * compute scope.
     */
    override fun onInformation(information: AdditionalInformation) {
        (information as? InternationalFuturesCorrectionDayK)?.let { correctionDayK ->
            repository.computeScope.launch {
                // Locking keeps the read of the current map and the offer of its replacement
                // together, so concurrent pushes cannot overwrite each other's results.
                repository.cacheMutex.withLock {
                    // An empty map stands in when the processor has not emitted yet.
                    val rootMap = repository.cachedProcessor.value ?: emptyMap()
                    val cache = rootMap[stockId]
                    // Only publish when there is no cache yet or the incoming data is newer
                    (if (cache == null) {
                        InternationalFuturesInstantTickRepositoryImpl.MediatorCacheData(stockId)
                            .update(correctionDayK)
                    } else if (cache.serialNum < correctionDayK.serialNumber) {
                        cache.update(correctionDayK)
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
        repository.logDebugMessage("correctionDayK onSubscribed: $stockId")
        repository.updateSubscribeSet(stockId, true, InternationalFuturesCorrectionDayK::class)
    }

    override fun onSubscribeFailed() {
        repository.logDebugMessage("correctionDayK onSubscribeFailed: $stockId")
        repository.updateSubscribeSet(stockId, true, InternationalFuturesCorrectionDayK::class)
    }

    override fun onError(throwable: Throwable) {
        // Only the listener that flips the flag from false forwards its error, so the processor
        // receives at most one.
        if (isTerminated.getAndSet(true).not()) {
            errorProcessor.onError(throwable)
        }
    }
}
