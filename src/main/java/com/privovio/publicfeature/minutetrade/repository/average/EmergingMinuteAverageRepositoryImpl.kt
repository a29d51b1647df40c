/*
 * Builds, for each stock id, one shared stream of per-minute average prices by combining a fetched
 * price history with live calculation updates from a realtime provider. getData returns a deferred
 * Flowable that finds or creates the source for an id in subscriptionMap. Each source has a
 * BehaviorProcessor holding the current list, and both the live listener and the fetch pipeline
 * write into it under its lock. The first subscription registers the realtime listener, and the
 * final teardown unregisters it and removes the map entry.
 */
package com.privovio.publicfeature.minutetrade.repository.average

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
import com.privovio.publicfeature.additionalinformation.emergingstockaverageprice.EmergingStockAveragePrice
import com.privovio.publicfeature.additionalinformation.emergingstockcalculation.EmergingStockCalculation
import com.privovio.publicfeature.extension.getMinuteIndex
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.rxFlowable
import org.json.JSONArray

/**
 * @suppress
 */
class EmergingMinuteAverageRepositoryImpl(
    stockCalculationRepository: AdditionalInformationRepository,
    tickAveragePriceRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : MinuteAverageRepository {
    /**
     * Invoked from doOnSubscribe to register calculationListener for this stock's realtime
     * calculation.
     */
    private val stockCalculationSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        subscribeUseCase = SubscribeUseCase(stockCalculationRepository),
        getTargetUseCase = GetTargetUseCase(stockCalculationRepository)
    )
    /**
     * Invoked from doFinally with the same listener, key, provider and path that were used to
     * subscribe.
     */
    private val stockCalculationUnsubscribeUseCase = UnsubscribeUseCase(stockCalculationRepository)
    /**
     * Key name path passed to both the subscribe and the unsubscribe calls.
     */
    private val stockCalculationKeyNamePath = listOf("Commodity", "CommKey")
    /**
     * Fetches the per-minute price history in mergedSource, matching on CommKey, with a 30-second
     * cache strategy.
     */
    private val getTickAveragePriceUseCase = GetMultipleUseCase(tickAveragePriceRepository)

    /**
     * Holds one shared source per stock id and is guarded by synchronizing on the map itself. A
     * doFinally removes an entry only while it still holds that same source instance.
     */
    private val subscriptionMap =
        mutableMapOf<String, Flowable<List<RepositoryMinuteAverage>>>()

    /**
     * defer runs the map lookup at each subscription rather than when getData is called.
     * Resubscribing to an old Flowable after teardown therefore finds or builds a current source.
     */
    override fun getData(stockId: String): Flowable<List<RepositoryMinuteAverage>> = Flowable.defer {
        synchronized(subscriptionMap) {
            subscriptionMap.getOrPut(stockId) {
                // Holds the latest merged list, which is the only data downstream subscribers
                // receive.
                val processor = BehaviorProcessor.create<List<RepositoryMinuteAverage>>()
                // Guarantees that only the first error from either input reaches the processor;
                // any later errors are dropped.
                val isTerminated = AtomicBoolean(false)
                val tryEmitError: (Throwable) -> Unit = { throwable ->
                    if (!isTerminated.getAndSet(true)) {
                        processor.onError(throwable)
                    }
                }
                // Performs a read-modify-write under the processor's lock so that live and fetched
                // updates cannot overwrite each other. A processor with no value yet is read as an
                // empty list.
                val updateProcessor: ((BehaviorProcessor<List<RepositoryMinuteAverage>>, List<RepositoryMinuteAverage>) -> Unit) -> Unit = { block ->
                    synchronized(processor) {
                        val value = processor.value ?: emptyList()
                        block.invoke(processor, value)
                    }
                }
                // The subscribe callbacks only log, while errors terminate the processor through
                // tryEmitError.
                val calculationListener = object : AdditionalInformationTargetListener {
                    override fun onSubscribed() {
                        logDebugMessage("onSubscribed: $stockId")
                    }

                    override fun onSubscribeFailed() {
                        logDebugMessage("onSubscribeFailed: $stockId")
                    }

                    override fun onError(throwable: Throwable) {
                        tryEmitError.invoke(throwable)
                    }

                    // Items that are not EmergingStockCalculation are ignored.
                    override fun onInformation(information: AdditionalInformation) {
                        (information as? EmergingStockCalculation)?.let {
                            mergeStockCalculation(it)
                        }
                    }

                    // Merges only the first item whose commKey equals stockId; if no item matches,
                    // nothing changes.
                    override fun onLatest(data: List<AdditionalInformation>) {
                        val stockCalculation =
                            data.firstOrNull { stockCalculation -> (stockCalculation as? EmergingStockCalculation)?.commKey == stockId } as? EmergingStockCalculation
                        stockCalculation?.let {
                            mergeStockCalculation(it)
                        }
                    }

                    // Updates only the last cached minute, using the minute index taken from
                    // dealTimeInMillis. For example, if the cached last entry has index 5 and time
                    // 1000, a calculation with index 6 is appended, and one with index 5 and time
                    // 1200 replaces the last entry. One with index 5 and time 900, or with index
                    // 4, is ignored.
                    private fun mergeStockCalculation(stockCalculation: EmergingStockCalculation) {
                        updateProcessor { processor, cachedList ->
                            val targetMinuteIndex = stockCalculation.dealTimeInMillis.getMinuteIndex()
                            if (cachedList.isEmpty()) {
                                processor.offer(
                                    listOf(
                                        RepositoryMinuteAverage(
                                            index = targetMinuteIndex,
                                            average = stockCalculation.averagePrice,
                                            timeInMillis = stockCalculation.dealTimeInMillis
                                        )
                                    )
                                )
                            } else {
                                // 修改最後一隻
                                // 當資料是最新, 已存在, 則更新該分鐘均價
                                // 當資料是最新, 需新增資料, 則新增一筆資料
                                // 當資料時間早於現有資料, 則略過不更新
                                val last = cachedList.last()
                                val lastMinuteIndex = last.index
                                // Appending only larger indexes keeps the list in ascending index
                                // order.
                                if (lastMinuteIndex < targetMinuteIndex) {
                                    val newMinuteAverage = RepositoryMinuteAverage(
                                        index = targetMinuteIndex,
                                        average = stockCalculation.averagePrice,
                                        timeInMillis = stockCalculation.dealTimeInMillis
                                    )
                                    processor.offer(cachedList + newMinuteAverage)
                                } else if (lastMinuteIndex == targetMinuteIndex && (last.timeInMillis < stockCalculation.dealTimeInMillis)) {
                                    val newLast = last.copy(
                                        average = stockCalculation.averagePrice,
                                        timeInMillis = stockCalculation.dealTimeInMillis
                                    )
                                    processor.offer((cachedList.dropLast(1) + newLast))
                                } else {
                                    // do nothing
                                }
                            }
                        }
                    }
                }

                // The fetch side emits nothing downstream of its own. Each result is written into
                // the processor, and then switchMap turns it into never. On error, the fetch side
                // first pushes the error into the processor, then recovers to an empty list, and
                // so it never completes. As a result, every item and the only terminal error reach
                // subscribers through processor.onBackpressureLatest.
                val mergedSource = let {
                    // rxFlowable bridges the coroutine Flow into a Flowable, which is cancelled
                    // when the Flowable is disposed.
                    rxFlowable {
                        // Each expiry event for EmergingStockAveragePrice triggers a refetch.
                        // onStart emits Unit so that the first fetch runs right away, and
                        // mapLatest cancels a fetch still in progress when a newer event arrives.
                        expiredEventManageUseCase.invoke(EmergingStockAveragePrice::class)
                            .onStart {
                                emit(Unit)
                            }
                            .mapLatest {
                                val result = getTickAveragePriceUseCase.invoke(
                                    EmergingStockAveragePrice::class.informationKey(),
                                    listOf("CommKey"),
                                    stockId,
                                    emptyList(),
                                    CacheStrategy.Plus(30, TimeUnit.SECONDS)
                                )
                                // getOrThrow rethrows a failed fetch, which ends the flow and
                                // reaches doOnError. Sorting by index produces the ascending order
                                // that mergeStockCalculation relies on.
                                result.getOrThrow().filterIsInstance<EmergingStockAveragePrice>()
                                    .sortedBy { it.index }
                                    .map {
                                    RepositoryMinuteAverage(
                                        index = it.index,
                                        average = it.averagePrice,
                                        timeInMillis = it.timeInMillis
                                    )
                                }
                            }
                            .collect {
                                trySend(it)
                            }
                    }.doOnNext { minutePrices ->
                        updateProcessor { processor, cachedList ->
                            if (minutePrices.isNotEmpty()) {
                                // The newest entry by time is kept for an index already cached.
                                // Example: fetched [1, 2] plus cached [2, 3] gives fetched 1, the
                                // newer of the two 2s, then cached 3.
                                val newList = if (cachedList.isEmpty()) {
                                    minutePrices
                                } else {
                                    // Sorting by time in descending order puts the newest entry
                                    // for each index first, so distinctBy keeps that entry. The
                                    // final sort by index then restores ascending order.
                                    minutePrices.plus(cachedList).sortedByDescending { minutePrice ->
                                        minutePrice.timeInMillis
                                    }.distinctBy { minutePrice ->
                                        minutePrice.index
                                    }.sortedBy { minutePrice ->
                                        minutePrice.index
                                    }
                                }
                                processor.offer(newList)
                            } else {
                                // An empty fetch result replaces the cached list, including any
                                // live entries already merged.
                                processor.offer(emptyList())
                            }
                        }
                    }.doOnError { throwable ->
                        tryEmitError.invoke(throwable)
                    }.onErrorReturnItem(
                        emptyList()
                    ).switchMap {
                        // never equals never complete
                        Flowable.never<List<RepositoryMinuteAverage>>()
                    }.let { twseMinuteTrade ->
                        Flowable.merge(
                            // 當WebSocket有資料更新, 將資料推上去.
                            processor.onBackpressureLatest(),
                            // 當均價資料有更新, 將資料推上去.
                            twseMinuteTrade
                        )
                    }
                }
                // lateinit lets the doFinally lambda refer to the very instance it belongs to, so
                // the identity check below can compare against it.
                lateinit var sharedSource: Flowable<List<RepositoryMinuteAverage>>
                // These hooks sit before replayingShare, so they run once per upstream connection
                // and not once per subscriber. replayingShare shares that connection, replays the
                // last list to late subscribers, and disposes upstream when the last subscriber
                // leaves.
                sharedSource = mergedSource.doOnSubscribe {
                    logDebugMessage("mergedSource doOnSubscribe: $stockId")
                    // Subscribe from WS
                    stockCalculationSubscribeUseCase.invoke(
                        calculationListener,
                        EmergingStockCalculation::class.informationKey(),
                        ProviderType.I_REALTIME_PROVIDER,
                        stockCalculationKeyNamePath,
                        stockId,
                        JSONArray().put(stockId).toString(),
                        cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
                    )
                }.doFinally {
                    // Runs when the shared upstream is cancelled or terminates, including after an
                    // error from the processor.
                    logDebugMessage("mergedSource doFinally: $stockId")
                    // Unsubscribe from WS
                    stockCalculationUnsubscribeUseCase.invoke(
                        calculationListener,
                        EmergingStockCalculation::class.informationKey(),
                        ProviderType.I_REALTIME_PROVIDER,
                        stockCalculationKeyNamePath,
                        stockId
                    )
                    // The identity check keeps a newer source that was created for the same id
                    // after this one from being removed.
                    synchronized(subscriptionMap) {
                        if (subscriptionMap[stockId] === sharedSource) {
                            subscriptionMap.remove(stockId)
                        }
                    }
                }.replayingShare()
                // Returned from getOrPut, so this same instance is stored in the map and handed to
                // every caller until teardown.
                sharedSource
            }
        }
    }

    private fun logDebugMessage(message: String) {
        // DEBUG is a compile-time false, so nothing is logged unless it is changed.
        if (DEBUG) {
            android.util.Log.d(TAG, message)
        }
    }

    companion object {

        private const val DEBUG = false
        private val TAG by lazy {
            "EmergingMinuteAverageRepositoryImpl"
        }
    }
}
