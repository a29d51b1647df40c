/*
 * Receives calculation updates for one stock and merges them into the repository's shared cache,
 * which maps stock id to MediatorCacheData. Each update runs in the repository's computeScope and
 * holds cacheMutex, so concurrent updates never overwrite each other's read-modify-write. A new
 * map is published rather than mutating the old one. Errors are forwarded once to a shared error
 * processor, and subscription callbacks are logged and recorded in the repository's subscribe set.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.model.AdditionalInformationTargetListener
import com.privovio.publicfeature.additionalinformation.sporadicstockcalculation.SporadicStockCalculation
import com.privovio.publicfeature.instanttick.Tick
import com.privovio.publicfeature.instanttick.repository.OddLotInstantTickRepositoryImpl.MediatorCacheData
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal class OddLotInstantTickCalculationListener(
    private val isTerminated: AtomicBoolean,
    private val errorProcessor: PublishProcessor<List<Tick>>,
    private val repository: OddLotInstantTickRepositoryImpl,
    private val stockId: String
) : AdditionalInformationTargetListener {
    override fun onError(throwable: Throwable) {
        // getAndSet lets only the first error across listeners sharing this flag reach the
        // processor, because a processor accepts a single terminal signal.
        if (!isTerminated.getAndSet(true)) {
            errorProcessor.onError(throwable)
        }
    }

    override fun onInformation(information: AdditionalInformation) {
        if (information is SporadicStockCalculation) {
            repository.computeScope.launch {
                repository.cacheMutex.withLock {
                    val cacheData = repository.cachedProcessor.value ?: emptyMap()
                    val existData = cacheData[stockId]
                    // For example, a cached serialNum of 5 is updated by serial number 7. Serial
                    // numbers of 5 or 3 give null, and the cache is left unpublished.
                    val updatedCache = if (existData == null) {
                        MediatorCacheData(stockId).update(information)
                    } else if (existData.serialNum < information.serialNumber) {
                        // 這邊的邏輯看起來右點奇怪，如果他的值已經存在了，會去判斷 serialNumber 是不是比較新，
                        // 如果是新的，就用最新的 serialNumber 去 更新。
                        // 直覺看，應該會是當已經存在了，接下來來的資料 serialNumber 都會比較新，
                        // 不應該需要判斷 serialNumber 才去更新。
                        existData.update(information)
                    } else {
                        null
                    }
                    if (updatedCache != null) {
                        // The stored map is copied and replaced so earlier readers keep an
                        // unchanged snapshot.
                        repository.cachedProcessor.offer(
                            cacheData.toMutableMap().apply {
                                set(stockId, updatedCache)
                            }.toMap()
                        )
                    }
                }
            }
        }
    }

    override fun onSubscribeFailed() {
        repository.logDebugMessage("onSubscribeFailed: $stockId")
        repository.updateSubscribeSet(
            stockId,
            true
        )
    }

    override fun onSubscribed() {
        repository.logDebugMessage("onSubscribed: $stockId")
        repository.updateSubscribeSet(stockId, true)
    }

    override fun onLatest(data: List<AdditionalInformation>) {
        // no-op
    }
}
