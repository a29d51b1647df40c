/*
 * Builds one shared stream per stock id that lists volume by price level, combining a snapshot
 * fetched from a statistics repository with real-time trade records from a stock-calculation
 * repository. getData either reuses a cached replaying stream or builds a new one. In the new
 * stream, a BehaviorProcessor holds the current entries tagged with serial numbers, and both the
 * snapshot loop and the real-time listener rewrite that list under a lock on the processor. The
 * snapshot is fetched once at the start and again on each expiry event. The real-time subscription
 * opens when the shared stream first connects upstream and closes in doFinally, which also drops
 * the map entry.
 */
package com.privovio.publicfeature.pricestatistic.repository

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
import com.privovio.publicfeature.additionalinformation.stockpricestatistics.StockPriceStatistics
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.rxFlowable
import org.json.JSONArray
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Both repositories share one interface type, but the first is used only for live subscribe and
 * unsubscribe calls and the second only for the snapshot fetch, so swapping the arguments would
 * mix the two sources.
 */
class PriceStatisticRepositoryImpl(
    stockCalculationRepository: AdditionalInformationRepository,
    priceStatisticsRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : PriceStatisticRepository {
    /**
     * Subscribe and unsubscribe are built over the same stockCalculationRepository, so the
     * listener registered in doOnSubscribe is removed from that same repository in doFinally.
     */
    private val stockCalculationSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        subscribeUseCase = SubscribeUseCase(repository = stockCalculationRepository),
        getTargetUseCase = GetTargetUseCase(repository = stockCalculationRepository)
    )
    private val stockCalculationUnsubscribeUseCase =
        UnsubscribeUseCase(repository = stockCalculationRepository)
    private val stockCalculationKeyNamePath = listOf("Commodity", "CommKey")
    private val getPriceStatUseCase = GetMultipleUseCase(repository = priceStatisticsRepository)

    /**
     * Flowable.defer moves the map lookup to subscription time, so a subscriber that arrives after
     * an earlier stream for the id ended and was removed gets a freshly built stream.
     */
    override fun getData(stockId: String): Flowable<List<RepositoryPriceStatistic>> {
        return Flowable.defer {
            synchronized(subscriptionMap) {
                // Lookup and insertion share one lock, so two concurrent first subscribers for the
                // same id share one stream rather than opening two real-time subscriptions.
                subscriptionMap[stockId] ?: let {
                    val resultProcessor = BehaviorProcessor.create<List<TimedPriceStatistic>>()
                    // When both the snapshot loop and the listener fail, only the first throwable
                    // is passed to onError, and later ones are dropped.
                    val sourceErrorEmitted = AtomicBoolean(false)
                    val tryEmitError = { throwable: Throwable ->
                        if (!sourceErrorEmitted.getAndSet(true)) {
                            resultProcessor.onError(throwable)
                        }
                    }
                    // Every read-modify-write of the list runs while holding the processor's lock,
                    // reading the current value (empty before any offer). Without this, a snapshot
                    // merge and a trade merge could start from the same old list, and one would
                    // overwrite the other's update.
                    val sequentialUpdate: ((BehaviorProcessor<List<TimedPriceStatistic>>, List<TimedPriceStatistic>) -> Unit) -> Unit =
                        { method ->
                            synchronized(resultProcessor) {
                                val currentValue = resultProcessor.value.orEmpty()
                                method(resultProcessor, currentValue)
                            }
                        }
                    val stockCalculationTarget = object : AdditionalInformationTargetListener {
                        override fun onInformation(information: AdditionalInformation) {
                            (information as? StockCalculation)?.let(::mergeStockCalculation)
                        }

                        override fun onError(throwable: Throwable) {
                            tryEmitError(throwable)
                        }

                        override fun onSubscribed() {
                            logDebugMessage("onSubscribed: $stockId")
                        }

                        override fun onSubscribeFailed() {
                            logDebugMessage("onSubscribeFailed: $stockId")
                        }

                        // Only the first record in the batch whose commKey equals stockId is
                        // merged, and all other records are ignored.
                        override fun onLatest(data: List<AdditionalInformation>) {
                            (data.firstOrNull { (it as? StockCalculation)?.commKey == stockId } as? StockCalculation)
                                ?.let(::mergeStockCalculation)
                        }

                        // Folds one trade into the entry with the same close price. Example: an
                        // entry at 10.5 with bidVolume 100 and serial 5, merged with a trade at
                        // 10.5, type 0, dealAmount 20 and serial 7, becomes bidVolume 120 with
                        // serial 7. The same trade with serial 5 or lower leaves the entry
                        // unchanged.
                        private fun mergeStockCalculation(stockCalculation: StockCalculation) {
                            sequentialUpdate { method, timedPriceStatistics ->
                                val target = timedPriceStatistics.firstOrNull { it.data.price == stockCalculation.closePrice }
                                val transactionType = stockCalculation.transactionType
                                val dealAmount = stockCalculation.dealAmount
                                val mergedTimedPriceStatistic = if (target != null) {
                                    if (target.serialNumber < stockCalculation.serialNumber) {
                                        // For an existing price, only types 0, 1 and 2 add to bid,
                                        // ask or neutral volume; any other type yields null and
                                        // the list is left as it is.
                                        when (transactionType) {
                                            0.toByte() -> target.data.copy(bidVolume = target.data.bidVolume + dealAmount)
                                            1.toByte() -> target.data.copy(askVolume = target.data.askVolume + dealAmount)
                                            2.toByte() -> target.data.copy(neutralVolume = target.data.neutralVolume + dealAmount)
                                            else -> null
                                        }?.let {
                                            TimedPriceStatistic(
                                                data = it,
                                                serialNumber = stockCalculation.serialNumber
                                            )
                                        }
                                    } else {
                                        null
                                    }
                                } else {
                                    // A price not yet in the list starts a new entry that holds
                                    // dealAmount in one column (type 0 bid, type 1 ask, any other
                                    // value neutral), with the other columns at 0.
                                    when (transactionType) {
                                        0.toByte() -> RepositoryPriceStatistic(
                                            price = stockCalculation.closePrice,
                                            bidVolume = dealAmount,
                                            askVolume = 0L,
                                            neutralVolume = 0L
                                        )

                                        1.toByte() -> RepositoryPriceStatistic(
                                            price = stockCalculation.closePrice,
                                            bidVolume = 0L,
                                            askVolume = dealAmount,
                                            neutralVolume = 0L
                                        )

                                        else -> RepositoryPriceStatistic(
                                            price = stockCalculation.closePrice,
                                            bidVolume = 0L,
                                            askVolume = 0L,
                                            neutralVolume = dealAmount
                                        )
                                    }.let {
                                        TimedPriceStatistic(
                                            data = it,
                                            serialNumber = stockCalculation.serialNumber
                                        )
                                    }
                                }
                                // A null result means nothing changed, so nothing is offered and
                                // subscribers see no repeated list.
                                if (mergedTimedPriceStatistic != null) {
                                    val newTimedPriceStatistics = timedPriceStatistics
                                        .toMutableList()
                                        .apply {
                                            // Removing the old entry before appending keeps one
                                            // entry per price; the updated entry moves to the end
                                            // of the list.
                                            target?.let {
                                                remove(it)
                                            }
                                            add(mergedTimedPriceStatistic)
                                        }
                                        .toList()
                                    // BehaviorProcessor.offer stores and emits only when every
                                    // current subscriber has outstanding demand; the
                                    // onBackpressureLatest in the merge below requests without
                                    // limit.
                                    method.offer(newTimedPriceStatistics)
                                }
                            }
                        }
                    }
                    // Lets doFinally tell whether the map still points to this stream. It is
                    // assigned before any subscription can happen, because subscribing starts only
                    // after defer returns.
                    var sharedStream: Flowable<List<RepositoryPriceStatistic>>? = null
                    // 轉 Flowable
                    rxFlowable<List<TimedPriceStatistic>> {
                        // Each expiry event for the statistics type triggers a refetch. onStart
                        // adds one emission so the first fetch runs immediately, and mapLatest
                        // cancels a fetch still running when a newer event arrives.
                        expiredEventManageUseCase(StockPriceStatistics::class)
                            .onStart {
                                emit(Unit)
                            }
                            .mapLatest {
                                // getOrThrow turns a failed result into an exception, which ends
                                // the flow and reaches doOnError below.
                                getPriceStatUseCase(
                                    StockPriceStatistics::class.informationKey(),
                                    listOf("CommKey"),
                                    stockId,
                                    emptyList(),
                                    CacheStrategy.Plus(1, TimeUnit.MINUTES)
                                )
                                    .getOrThrow()
                                    .filterIsInstance<StockPriceStatistics>()
                                    .map {
                                        // innerVolume becomes bid and outerVolume becomes ask; the
                                        // serial number is kept so the entry can be compared with
                                        // real-time trades later.
                                        TimedPriceStatistic(
                                            data = RepositoryPriceStatistic(
                                                price = it.dealPrice,
                                                bidVolume = it.innerVolume,
                                                askVolume = it.outerVolume,
                                                neutralVolume = it.neutralVolume
                                            ),
                                            serialNumber = it.serialNumber
                                        )
                                    }
                            }
                            .collect { repositoryLevel1List ->
                                trySend(repositoryLevel1List)
                            }
                    }
                        .doOnNext { minutePriceStatistics ->
                            sequentialUpdate { method, timedPriceStatistics ->
                                if (minutePriceStatistics.isNotEmpty()) {
                                    // For each price, the entry with the highest serial is kept.
                                    // The sort is stable and the snapshot comes first, so on equal
                                    // serials the snapshot entry wins. Example: snapshot price 10
                                    // with serial 8 and current price 10 with serial 9 keep the
                                    // current entry, while prices found only on one side are all
                                    // kept, ordered by serial descending.
                                    method.offer(
                                        minutePriceStatistics.let {
                                            if (timedPriceStatistics.isEmpty()) {
                                                minutePriceStatistics
                                            } else {
                                                // 去除同價格重複部分
                                                (minutePriceStatistics + timedPriceStatistics)
                                                    .sortedByDescending { it.serialNumber }
                                                    .distinctBy { it.data.price }
                                            }
                                        }
                                    )
                                } else {
                                    // An empty snapshot clears the list, including entries built
                                    // from real-time trades.
                                    method.offer(emptyList())
                                }
                            }
                        }
                        .doOnError {
                            // Subscribers see the failure through resultProcessor;
                            // onErrorReturnItem then keeps this branch from sending the same error
                            // into the merge a second time.
                            tryEmitError(it)
                        }
                        .onErrorReturnItem(emptyList())
                        // 資料由 resultProcessor 發出，此處只保留訂閱
                        .switchMap {
                            // Each item is replaced by a Flowable that never emits or completes,
                            // so this branch only keeps the snapshot loop subscribed while the
                            // merged stream is held.
                            Flowable.never<List<RepositoryPriceStatistic>>()
                        }
                        .let {
                            // Subscribers get the processor's lists without serial numbers, and a
                            // slow consumer receives only the newest one. The merged stream ends
                            // only through the processor's error or through disposal.
                            Flowable.merge(
                                resultProcessor.onBackpressureLatest().map {
                                    it.map { timedLevel1 ->
                                        timedLevel1.data
                                    }
                                },
                                it
                            )
                        }
                        .doOnSubscribe {
                            logDebugMessage("mergedSource doOnSubscribe: $stockId")
                            // This runs once per upstream connection of replayingShare, so each
                            // shared stream has one real-time subscription; the parameter is the
                            // stock id wrapped in a one-element JSON array string.
                            stockCalculationSubscribeUseCase(
                                stockCalculationTarget,
                                StockCalculation::class.informationKey(),
                                ProviderType.I_REALTIME_PROVIDER,
                                stockCalculationKeyNamePath,
                                stockId,
                                JSONArray()
                                    .put(stockId)
                                    .toString(),
                                cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
                            )
                        }
                        .doFinally {
                            logDebugMessage("mergedSource doFinally: $stockId")
                            // This runs on error, on completion, or when replayingShare disposes
                            // upstream after its last subscriber leaves.
                            stockCalculationUnsubscribeUseCase(
                                stockCalculationTarget,
                                StockCalculation::class.informationKey(),
                                ProviderType.I_REALTIME_PROVIDER,
                                stockCalculationKeyNamePath,
                                stockId)
                            synchronized(subscriptionMap) {
                                // The entry is removed only if it is still this stream, so a
                                // different stream stored under the same id stays in place.
                                if (subscriptionMap[stockId] === sharedStream) {
                                    subscriptionMap.remove(stockId)
                                }
                            }
                        }
                        .replayingShare()
                        .apply {
                            sharedStream = this
                            // This runs while still holding the subscriptionMap lock taken above.
                            subscriptionMap[stockId] = this
                        }
                }
            }
        }
    }

    /**
     * A larger serial number counts as newer, both when folding in one trade and when merging a
     * snapshot.
     */
    private data class TimedPriceStatistic(
        val data: RepositoryPriceStatistic,
        val serialNumber: Long
    )

    /**
     * Holds one shared stream per stock id, and every access synchronizes on the map itself. It is
     * initialized during construction, before getData can run.
     */
    private val subscriptionMap = mutableMapOf<String, Flowable<List<RepositoryPriceStatistic>>>()

    @Suppress("SameParameterValue")
    private fun logDebugMessage(message: String) {
        /**
         * While DEBUG is false, calls return without logging; when it is true, messages are
         * written at error level.
         */
        if (DEBUG) {
            Log.e(TAG, message)
        }
    }

    companion object {
        private val TAG by lazy {
            "PriceStatisticRepositoryImpl"
        }

        private const val DEBUG = false
    }
}
