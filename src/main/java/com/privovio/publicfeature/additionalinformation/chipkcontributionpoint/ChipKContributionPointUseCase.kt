/*
 * Keeps one live list of contribution entries, at most one per stock id, built from an initial
 * fetch plus realtime pushes and shared by every collector. invoke either reuses the cached shared
 * Flowable or builds a new one, made of a BehaviorProcessor sink and a listener whose callbacks
 * fold incoming entries into the sink's latest list. The listener is registered when the first
 * collector arrives and unregistered after the last one leaves. cachedSource is read and written
 * only under the instance lock and is cleared on teardown, so the next collector rebuilds the sink
 * and the listener.
 */
package com.privovio.publicfeature.additionalinformation.chipkcontributionpoint

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.exception.WebSocketRetryFailedException
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationAllListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetAllAfterSubscribeAllUseCase
import com.privovio.domain_additionalinformation.usecase.GetAllUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow
import timber.log.Timber

/**
 * 取得有效籌碼K貢獻度資料。
 *
 * @param repository 處理的資料來源
 */
class ChipKContributionPointUseCase(
    repository: AdditionalInformationRepository
) {
    /**
     * Set when a source is built and reset to null in doFinally; while set, every invoke returns
     * this same instance.
     */
    private var cachedSource: Flowable<List<ChipKContributionPoint>>? = null

    private val subscribeUseCase = GetAllAfterSubscribeAllUseCase(
        SubscribeUseCase(repository),
        GetAllUseCase(repository)
    )
    private val unsubscribeUseCase = UnsubscribeUseCase(repository)
    private val cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)

    /**
     * 取得有效籌碼K貢獻度資料。
     *
     * @return 有效籌碼K貢獻度資料
     */
    operator fun invoke(): Flow<List<ChipKContributionPoint>> {
        // Deferring moves the cache check to subscription time, so a Flow obtained earlier still
        // picks up whatever source is current when it is collected.
        return Flowable.defer {
            synchronized(this@ChipKContributionPointUseCase) {
                val existingSource = cachedSource
                if (existingSource != null) {
                    return@defer existingSource
                }

                val sink = BehaviorProcessor.create<List<ChipKContributionPoint>>()
                // Lets at most one error reach the sink; WebSocketRetryFailedException is never
                // forwarded, so that failure leaves the stream open.
                val isTerminated = AtomicBoolean(false)
                val listener = object : AdditionalInformationAllListener {
                    override fun onError(throwable: Throwable) {
                        if (throwable !is WebSocketRetryFailedException && !isTerminated.getAndSet(true)) {
                            sink.onError(throwable)
                        }
                    }

                    override fun onInformation(information: AdditionalInformation) {
                        logDebugMessage("WebSocket即時: $information")

                        (information as? ChipKContributionPoint)?.let { instant ->
                            synchronized(sink) {
                                // A comply entry is inserted at the front, and distinctBy then
                                // keeps only that first occurrence per stockId. Example:
                                // [2330(w=1)] plus a push of 2330(w=2, comply) gives [2330(w=2),
                                // 2330(w=1)], which becomes [2330(w=2)]. A non-comply push for
                                // 2330 then yields [].
                                val updatedList = sink.value.orEmpty().toMutableList()
                                if (instant.isComply) {
                                    updatedList.add(0, instant)
                                } else {
                                    val existingEntry =
                                        updatedList.firstOrNull { item -> item.stockId == instant.stockId }
                                    if (existingEntry != null) updatedList.remove(existingEntry)
                                }
                                // Every push emits a fresh list, even when nothing changed, for
                                // example a removal of an absent stockId.
                                sink.offer(updatedList.distinctBy { item -> item.stockId })
                            }
                        }
                    }

                    override fun onLatest(data: List<AdditionalInformation>) {
                        logDebugMessage("API回補: $data")

                        val castResult = data.filterIsInstance<ChipKContributionPoint>()
                        // An empty or non-matching backfill emits nothing, so collectors wait for
                        // the first push.
                        if (castResult.isNotEmpty()) {
                            synchronized(sink) {
                                val updatedList = sink.value.orEmpty().toMutableList()
                                // Entries are applied in list order, and each comply entry goes to
                                // index 0. As a result, backfill [2330, 2317] ends as [2317,
                                // 2330], and for a repeated stockId the last one in data wins.
                                castResult.forEach { instant ->
                                    if (instant.isComply) {
                                        updatedList.add(0, instant)
                                    } else {
                                        val existingEntry =
                                            updatedList.firstOrNull { item ->
                                                item.stockId == instant.stockId
                                            }
                                        if (existingEntry != null) updatedList.remove(existingEntry)
                                    }
                                }
                                sink.offer(updatedList.distinctBy { item -> item.stockId })
                            }
                        }
                    }

                    override fun onSubscribeFailed() {
                        logDebugMessage("subscribe failed")
                    }

                    override fun onSubscribed() {
                        logDebugMessage("subscribe success")
                    }
                }
                // The same listener and sink serve every collector while this source is cached.
                // The hooks below run once when the first collector subscribes and once after the
                // last collector ends.
                val newSource = sink
                    .onBackpressureLatest()
                    .doOnSubscribe {
                        // Realtime subscription and the initial fetch are requested together,
                        // using the one-minute cache strategy; unsubscribe passes no strategy.
                        subscribeUseCase.invoke(
                            listener,
                            ChipKContributionPoint::class.informationKey(),
                            ProviderType.I_REALTIME_PROVIDER,
                            cacheStrategy = cacheStrategy
                        )
                    }
                    .doFinally {
                        // Must pass the same listener instance that was subscribed, which is the
                        // reason it is created once per source.
                        unsubscribeUseCase.invoke(
                            listener,
                            ChipKContributionPoint::class.informationKey(),
                            ProviderType.I_REALTIME_PROVIDER
                        )
                        // Done under the same lock as the check in invoke, so a later collector
                        // builds a new listener instead of joining a source whose listener is
                        // already unregistered.
                        synchronized(this@ChipKContributionPointUseCase) {
                            cachedSource = null
                        }
                    }
                    .share()
                // Assigned before the lock is released, so concurrent first callers share this one
                // source.
                cachedSource = newSource
                newSource
            }
        }.asFlow()
    }

    private fun logDebugMessage(message: String) {
        // DEBUG is a compile-time false, so with this setting the messages, which include full
        // data lists, are not logged.
        if (DEBUG) {
            Timber.tag(TAG).d(message)
        }
    }

    companion object {
        /**
         * 如果為true: 顯示詳細debug log
         */
        private const val DEBUG = false
        private val TAG by lazy { "ChipKContributionPointUseCase" }
    }
}
