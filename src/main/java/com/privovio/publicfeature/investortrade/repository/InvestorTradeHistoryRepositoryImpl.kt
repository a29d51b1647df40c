/*
 * Builds one shared stream of investor trade history for each stock id by combining a realtime
 * stock-calculation subscription with batches fetched from a wholesaler/retail tick repository.
 * Each stream owns a BehaviorProcessor, and both sources write into it through a locked
 * read-merge-offer step, so subscribers only ever receive the processor's list. The tick fetch
 * runs at start and again on each expiry event. The realtime subscription opens when the shared
 * stream gets its first subscriber and closes in doFinally, which also drops the map entry so that
 * a later call builds a fresh stream.
 */
package com.privovio.publicfeature.investortrade.repository

import android.util.Log
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationTargetListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetMultipleUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetAfterSubscribeTargetUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation
import com.privovio.publicfeature.additionalinformation.stockwholesalerretail.StockWholesalerRetail
import com.privovio.publicfeature.extension.getMinuteIndex
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.rxFlowable
import org.json.JSONArray

/**
 * Each of the two repositories is used only through the use cases built from it below.
 * expiredEventManageUseCase supplies the events that trigger a refetch of tick batches.
 */
class InvestorTradeHistoryRepositoryImpl(
    stockCalculationRepository: AdditionalInformationRepository,
    wholesalerRetailStockTickRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : InvestorTradeHistoryRepository {

    /**
     * Both parts are built over stockCalculationRepository. This use case is invoked once per
     * shared stream, in doOnSubscribe, with that stream's calculationListener.
     */
    private val stockCalculationSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        subscribeUseCase = SubscribeUseCase(
            repository = stockCalculationRepository
        ),
        getTargetUseCase = GetTargetUseCase(
            repository = stockCalculationRepository
        )
    )
    /**
     * Called in doFinally with the same listener, key, providerType, keyNamePath and value as the
     * subscribe call, so the two calls pair up.
     */
    private val stockCalculationUnsubscribeUseCase =
        UnsubscribeUseCase(stockCalculationRepository)
    private val stockCalculationKeyNamePath = listOf(
        "Commodity",
        "CommKey"
    )

    /**
     * Called once when the tick source starts and again for every expiry event.
     */
    private val getWholesalerRetailStockTickUseCase = GetMultipleUseCase(
        repository = wholesalerRetailStockTickRepository
    )
    private val wholesalerRetailStockTickKeyNamePath =
        listOf("CommKey")

    /**
     * Holds at most one shared Flowable per stockId. It is read and written only while holding its
     * own monitor, both in getData and in doFinally.
     */
    private val subscriptionMap =
        mutableMapOf<String, Flowable<List<RepositoryInvestorTrade>>>()

    override fun getData(
        stockId: String
    ): Flowable<List<RepositoryInvestorTrade>> {
        // defer performs the map lookup at subscription time, not at call time. A Flowable
        // returned earlier can therefore attach to a newer stream after the old one has ended.
        return Flowable.defer {
            synchronized(subscriptionMap) {
                // On a cache hit every caller gets the same replayingShare instance. Otherwise a
                // new pipeline is built and registered before the lock is released.
                subscriptionMap[stockId] ?: run {
                    val processor =
                        BehaviorProcessor.create<List<RepositoryInvestorTrade>>()
                    // After a terminal error, later errors from either source are dropped rather
                    // than sent to an already terminated processor.
                    val isTerminated = AtomicBoolean(false)
                    // Only the first error terminates the processor
                    val tryEmitError: (Throwable) -> Unit = { throwable ->
                        if (!isTerminated.getAndSet(true)) {
                            processor.onError(throwable)
                        }
                    }

                    // The read of processor.value and the following offer happen under one lock.
                    // Without it, a realtime update and a tick batch arriving together could each
                    // merge into the same old list, and one would overwrite the other.
                    val updateProcessor: ((BehaviorProcessor<List<RepositoryInvestorTrade>>, List<RepositoryInvestorTrade>) -> Unit) -> Unit =
                        { block ->
                            synchronized(processor) {
                                // Before the first offer the processor has no value, so the merge
                                // starts from an empty list.
                                block(processor, processor.value ?: emptyList())
                            }
                        }

                    val calculationListener = object : AdditionalInformationTargetListener {
                        override fun onError(throwable: Throwable) {
                            tryEmitError(throwable)
                        }

                        // Any information that is not a StockCalculation is ignored.
                        override fun onInformation(information: AdditionalInformation) {
                            (information as? StockCalculation)?.let { mergeStockCalculation(it) }
                        }

                        override fun onLatest(data: List<AdditionalInformation>) {
                            // Only the first item whose commKey equals stockId is merged. If no
                            // item matches, nothing changes.
                            val stockCalculation = data.firstOrNull {
                                (it as? StockCalculation)?.commKey == stockId
                            } as? StockCalculation
                            stockCalculation?.let { mergeStockCalculation(it) }
                        }

                        // Subscribe results are only logged; a failed subscribe does not end the
                        // stream.
                        override fun onSubscribeFailed() {
                            logDebugMessage("onSubscribeFailed: $stockId")
                        }

                        override fun onSubscribed() {
                            logDebugMessage("onSubscribed: $stockId")
                        }

                        // Keeps the newest record of each minute
                        private fun mergeStockCalculation(stockCalculation: StockCalculation) {
                            updateProcessor { processor, cachedList ->
                                val trade = RepositoryInvestorTrade(
                                    stockCalculation.majorTotalVolume,
                                    stockCalculation.majorBuyVolume,
                                    stockCalculation.majorSellVolume,
                                    stockCalculation.majorVolume,
                                    stockCalculation.retailTotalVolume,
                                    stockCalculation.retailBuyVolume,
                                    stockCalculation.retailSellVolume,
                                    stockCalculation.retailVolume,
                                    stockCalculation.dealTimeInMillis
                                )
                                // distinctBy keeps the first element for each key, and after the
                                // descending sort that element is the latest one. Example: if the
                                // cached trade at 1000 and the new trade at 2000 share a
                                // getMinuteIndex value, only 2000 remains.
                                processor.offer(
                                    (cachedList + trade)
                                        .sortedByDescending { it.timeInMillis }
                                        .distinctBy { it.timeInMillis.getMinuteIndex() }
                                )
                            }
                        }
                    }

                    // Bridges a coroutine Flow into Rx. onStart emits once so the first fetch
                    // happens at once, and mapLatest cancels a fetch still running when a newer
                    // expiry event arrives.
                    val wholesalerRetailSource = rxFlowable<List<RepositoryInvestorTrade>> {
                        expiredEventManageUseCase(StockWholesalerRetail::class)
                            .onStart { emit(Unit) }
                            .mapLatest {
                                // getOrThrow turns a failed result into an exception, which ends
                                // the Flow and reaches doOnError below.
                                getWholesalerRetailStockTickUseCase(
                                    StockWholesalerRetail::class.informationKey(),
                                    wholesalerRetailStockTickKeyNamePath,
                                    stockId,
                                    emptyList(),
                                    CacheStrategy.Plus(1, TimeUnit.MINUTES)
                                ).getOrThrow()
                                    .filterIsInstance<StockWholesalerRetail>()
                                    .map { retail ->
                                        RepositoryInvestorTrade(
                                            retail.majorTotalVolume,
                                            retail.majorBuyVolume,
                                            retail.majorSellVolume,
                                            retail.majorVolume,
                                            retail.retailTotalVolume,
                                            retail.retailBuyVolume,
                                            retail.retailSellVolume,
                                            retail.retailVolume,
                                            retail.timeInMillis
                                        )
                                    }
                            }
                            .collect { trySend(it) }
                    }
                        .doOnNext { investorTrades ->
                            updateProcessor { processor, cachedList ->
                                if (investorTrades.isNotEmpty()) {
                                    // A batch is merged with the same newest-per-minute rule as a
                                    // realtime update, so overlapping times collapse to one entry.
                                    processor.offer(
                                        (cachedList + investorTrades)
                                            .sortedByDescending { it.timeInMillis }
                                            .distinctBy { it.timeInMillis.getMinuteIndex() }
                                    )
                                } else {
                                    // An empty batch clears the whole history, including trades
                                    // merged earlier from the realtime listener.
                                    processor.offer(emptyList())
                                }
                            }
                        }
                        .doOnError { throwable -> tryEmitError(throwable) }
                        .onErrorReturnItem(emptyList())
                        .switchMap { Flowable.never<List<RepositoryInvestorTrade>>() }

                    // Assigned in the also block before the stream can be subscribed. doFinally
                    // compares identity against it so it removes only its own map entry.
                    lateinit var sharedStream: Flowable<List<RepositoryInvestorTrade>>
                    // 即時更新
                    val mergedSource = Flowable.merge(
                        processor.onBackpressureLatest().map { investorTrades -> investorTrades.sortedBy { it.timeInMillis } },
                        wholesalerRetailSource
                    )
                        .doOnSubscribe {
                            // replayingShare subscribes upstream only for the first subscriber, so
                            // the realtime subscription is opened once per shared stream.
                            logDebugMessage("mergedSource doOnSubscribe: $stockId")
                            // Wraps the id in a one-element JSON array, for example "2330" becomes
                            // ["2330"].
                            val commKey = JSONArray().put(stockId).toString()
                            stockCalculationSubscribeUseCase(
                                listener = calculationListener,
                                key = StockCalculation::class.informationKey(),
                                providerType = ProviderType.I_REALTIME_PROVIDER,
                                keyNamePath = stockCalculationKeyNamePath,
                                value = stockId,
                                apiValue = commKey,
                                cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
                            )
                        }
                        .doFinally {
                            // Runs when the last subscriber cancels or when the processor errors.
                            // Either way it releases the realtime listener and the cache entry.
                            logDebugMessage("mergedSource doFinally: $stockId")
                            // 取消所有訂閱
                            stockCalculationUnsubscribeUseCase(
                                listener = calculationListener,
                                key = StockCalculation::class.informationKey(),
                                providerType = ProviderType.I_REALTIME_PROVIDER,
                                keyNamePath = stockCalculationKeyNamePath,
                                value = stockId
                            )
                            // 解除訂閱 map
                            synchronized(subscriptionMap) {
                                // Removing under the same lock as getData means a concurrent call
                                // sees either the old shared stream or none, and then builds a new
                                // one. A newer stream's entry is kept.
                                if (subscriptionMap[stockId] === sharedStream) {
                                    subscriptionMap.remove(stockId)
                                }
                            }
                        }
                    // The tick source only writes to the processor and never emits, so downstream
                    // values come from the processor alone. The processor side is sorted ascending
                    // by time, and onBackpressureLatest lets a slow subscriber receive only the
                    // newest list.
                    mergedSource
                        .replayingShare()
                        .also {
                            sharedStream = it
                            subscriptionMap[stockId] = it
                        }
                }
            }
        }
    }

    // 是否顯示除錯訊息
    companion object {
        /**
         * With DEBUG false, logDebugMessage does nothing.
         */
        private const val DEBUG = false
        /**
         * Tag for Log.d when debug logging is enabled.
         */
        private val TAG: String by lazy { "InvestorTradeHistoryRepositoryImpl" }
    }

    // 輸出除錯訊息
    private fun logDebugMessage(message: String) {
        // Messages are built by callers even when DEBUG is false; only the Log.d call is skipped.
        if (DEBUG) {
            Log.d(TAG, message)
        }
    }

}
