/*
 * Builds a live list of one-minute price bars per stock by combining a fetched candlestick history
 * with realtime trade calculations. getData gives every subscriber of a stockId one shared stream,
 * kept in subscriptionMap. That stream merges a BehaviorProcessor holding the current bar list
 * with a source that loads candlesticks at start and again on each candlestick expiry event.
 * Subscribing registers a realtime listener whose trades extend or adjust the last bar. When the
 * shared stream is torn down, it unsubscribes the listener and drops its map entry. Both the
 * history source and the listener change the bar list only under the processor's lock.
 */
package com.privovio.publicfeature.minutetrade.repository.price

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
import com.privovio.publicfeature.additionalinformation.stockcandlestick.StockCandlestick
import com.privovio.publicfeature.extension.getMinuteIndex
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.rxFlowable
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * The two repositories are used only to build the use cases below, and expiredEventManageUseCase
 * triggers the candlestick reloads.
 */
class MinutePriceRepositoryImpl(
    stockCalculationRepository: AdditionalInformationRepository,
    candlestickChartStockCommodityRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : MinutePriceRepository {

    companion object {
        /**
         * Constant switch: while false, logDebugMessage writes nothing.
         */
        private const val DEBUG = false

        private val TAG by lazy { "MinutePriceRepositoryImpl" }
    }

    /**
     * Subscribes to realtime trade calculations and then fetches the current target, invoked when
     * a shared stream gets its first subscriber.
     */
    private val stockCalculationSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        SubscribeUseCase(stockCalculationRepository),
        GetTargetUseCase(stockCalculationRepository)
    )
    private val stockCalculationUnsubscribeUseCase =
        UnsubscribeUseCase(stockCalculationRepository)
    /**
     * Key path paired with the stockId value when subscribing and unsubscribing trade
     * calculations.
     */
    private val stockCalculationKeyNamePath =
        listOf("Commodity", "CommKey")
    /**
     * Fetches a candlestick list for a JSON request body, used by the history source.
     */
    private val getCandlestickUseCase = GetMultipleUseCase(
        candlestickChartStockCommodityRepository
    )
    private val candlestickKeyNamePath = listOf("Key")

    /**
     * [stockId] to data stream Flowable
     */
    private val subscriptionMap: MutableMap<String, Flowable<List<RepositoryMinutePrice>>> =
        mutableMapOf()

    /**
     * Flowable.defer moves the map lookup to subscribe time, so a stream removed in doFinally is
     * rebuilt by the next subscriber instead of reusing the ended one.
     */
    override fun getData(
        stockId: String
    ): Flowable<List<RepositoryMinutePrice>> {
        return Flowable.defer {
            // Holding the map lock across getOrPut means concurrent first subscribers for one
            // stockId build exactly one stream.
            synchronized(subscriptionMap) {
                subscriptionMap.getOrPut(stockId) {
                    val processor =
                        BehaviorProcessor.create<List<RepositoryMinutePrice>>()

                    // Both the listener and the history source can report errors, and this flag
                    // lets only the first one reach the processor as its single onError.
                    val isTerminated = AtomicBoolean(false)
                    val tryEmitError: (Throwable) -> Unit = { throwable ->
                        if (!isTerminated.getAndSet(true)) {
                            processor.onError(throwable)
                        }
                    }
                    // Runs a read-modify-offer step while holding the processor lock, so a live
                    // trade and a history load cannot both read the same old list and overwrite
                    // each other's result.
                    val updateProcessor: (
                        (BehaviorProcessor<List<RepositoryMinutePrice>>, List<RepositoryMinutePrice>) -> Unit
                    ) -> Unit = { block ->
                        synchronized(processor) {
                            // Before anything has been offered, the block sees an empty list.
                            val currentData = processor.value ?: emptyList()
                            block(processor, currentData)
                        }
                    }

                    /**
                     * Handle merge dataList
                     */
                    val calculationListener = object : AdditionalInformationTargetListener {
                        override fun onError(throwable: Throwable) {
                            tryEmitError(throwable)
                        }

                        // Non-StockCalculation values are ignored, and here no commKey check is
                        // made, unlike onLatest.
                        override fun onInformation(information: AdditionalInformation) {
                            (information as? StockCalculation)?.let { calculation ->
                                mergeStockCalculation(calculation)
                            }
                        }

                        // Only the first StockCalculation whose commKey equals this stockId is
                        // merged.
                        override fun onLatest(data: List<AdditionalInformation>) {
                            (data.firstOrNull {
                                it is StockCalculation && it.commKey == stockId
                            } as? StockCalculation)?.let { calculation ->
                                mergeStockCalculation(calculation)
                            }
                        }

                        // A failed subscription is only logged and does not end the stream.
                        override fun onSubscribeFailed() {
                            logDebugMessage("onSubscribeFailed: $stockId")
                        }

                        override fun onSubscribed() {
                            logDebugMessage("onSubscribed: $stockId")
                        }

                        // Folds one trade into the bar list. Example: the last bar has index 570,
                        // high 10, low 9, and a trade arrives for minute 570 at 10.5 with a later
                        // time, so high becomes 10.5, low stays 9, close becomes 10.5 and the
                        // volumes add. A trade for minute 571 appends a new bar, and one for
                        // minute 569 is dropped.
                        private fun mergeStockCalculation(
                            stockCalculation: StockCalculation
                        ) {
                            updateProcessor { processor, currentDataList ->
                                val minuteIndex = stockCalculation.dealTimeInMillis.getMinuteIndex()

                                val updatedData = when {
                                    // The first trade seeds a bar whose open, high, low and close
                                    // all equal its closePrice.
                                    currentDataList.isEmpty() -> {
                                        val minute = RepositoryMinutePrice(
                                            index = minuteIndex,
                                            volume = stockCalculation.dealAmount,
                                            open = stockCalculation.closePrice,
                                            high = stockCalculation.closePrice,
                                            low = stockCalculation.closePrice,
                                            close = stockCalculation.closePrice,
                                            timeInMillis = stockCalculation.dealTimeInMillis
                                        )
                                        listOf(minute)
                                    }

                                    else -> {
                                        val lastMinute = currentDataList.last()
                                        when {
                                            // Only one bar is appended, so minutes with no trades
                                            // between the two indexes leave a gap.
                                            lastMinute.index < minuteIndex -> {
                                                // Create new minute data point
                                                val minute = RepositoryMinutePrice(
                                                    index = minuteIndex,
                                                    volume = stockCalculation.dealAmount,
                                                    open = stockCalculation.closePrice,
                                                    high = stockCalculation.closePrice,
                                                    low = stockCalculation.closePrice,
                                                    close = stockCalculation.closePrice,
                                                    timeInMillis = stockCalculation.dealTimeInMillis
                                                )
                                                currentDataList + minute
                                            }

                                            lastMinute.index == minuteIndex -> {
                                                // Only a strictly later trade time changes the bar,
                                                // so a trade with an equal or earlier time is
                                                // treated as already counted.
                                                if (lastMinute.timeInMillis < stockCalculation.dealTimeInMillis) {
                                                    val newHigh =
                                                        max(
                                                            stockCalculation.closePrice,
                                                            lastMinute.high
                                                        )
                                                    val newLow =
                                                        min(
                                                            stockCalculation.closePrice,
                                                            lastMinute.low
                                                        )
                                                    val updatedLastMinute =
                                                        lastMinute.copy(
                                                            volume = lastMinute.volume + stockCalculation.dealAmount,
                                                            high = newHigh,
                                                            low = newLow,
                                                            close = stockCalculation.closePrice,
                                                            timeInMillis = stockCalculation.dealTimeInMillis
                                                        )
                                                    // The open of the existing bar is kept and only the
                                                    // last bar is replaced.
                                                    currentDataList.dropLast(1) + updatedLastMinute
                                                } else {
                                                    null
                                                }
                                            }

                                            else -> null // Discard old data
                                        }
                                    }
                                }

                                // A null result means the list is unchanged, so nothing is
                                // emitted.
                                if (updatedData != null) {
                                    processor.offer(updatedData)
                                }
                            }
                        }
                    }

                    // Bridges a coroutine flow into Rx. onStart triggers the first load at once,
                    // and each expiry event triggers a reload. mapLatest cancels a fetch still
                    // running when a newer event arrives.
                    val minutePricesSource = rxFlowable {
                        expiredEventManageUseCase
                            .invoke(StockCandlestick::class)
                            .onStart { emit(Unit) }
                            .mapLatest {
                                // The request body names the stock and asks for one-minute
                                // candles.
                                val postData = JSONObject()
                                    .put(
                                        "Commodity",
                                        stockId
                                    )
                                    .put(
                                        "MinuteInterval",
                                        1
                                    )
                                    .toString()
                                // Results are cached for 30 seconds. getOrThrow turns a failed
                                // fetch into an exception, which ends the flow and reaches
                                // doOnError below. Candlesticks are sorted by index and mapped to
                                // bars, with amountInRange as the volume.
                                getCandlestickUseCase
                                    .invoke(
                                        key = StockCandlestick::class.informationKey(),
                                        keyNamePath = candlestickKeyNamePath,
                                        value = postData,
                                        processingSteps = emptyList(),
                                        strategy = CacheStrategy.Plus(30, TimeUnit.SECONDS)
                                    )
                                    .getOrThrow()
                                    .filterIsInstance<StockCandlestick>()
                                    .sortedBy { it.index }
                                    .map { stockCandlestick ->
                                        RepositoryMinutePrice(
                                            index = stockCandlestick.index,
                                            volume = stockCandlestick.amountInRange,
                                            open = stockCandlestick.open,
                                            high = stockCandlestick.high,
                                            low = stockCandlestick.low,
                                            close = stockCandlestick.close,
                                            timeInMillis = stockCandlestick.time
                                        )
                                    }
                            }
                            .collect { minutePriceList ->
                                trySend(minutePriceList)
                            }
                    }.doOnNext { minutePriceList ->
                        updateProcessor { processor, currentDataList ->
                            val updatedData = when {
                                // An empty history result replaces the whole list, including bars
                                // built from live trades.
                                minutePriceList.isEmpty() -> emptyList()
                                // With no live bars yet, the history is used as it is.
                                currentDataList.isEmpty() -> minutePriceList
                                else -> {
                                    // History comes first, so distinctBy keeps the history bar
                                    // when both have the same index. For example, history [570,
                                    // 571] and live [571, 572] give 570 and 571 from history and
                                    // 572 from live.
                                    val combineList = minutePriceList + currentDataList
                                    combineList.distinctBy { it.index }.sortedBy { it.index }
                                }
                            }
                            // The merged list is offered even when it equals the current value.
                            processor.offer(updatedData)
                        }
                    }.doOnError {
                        // Errors reach subscribers only through the processor. onErrorReturnItem
                        // then lets this source finish normally instead of failing the merge a
                        // second time.
                        tryEmitError(it)
                    }.onErrorReturnItem(emptyList())

                    // Mapping each item to never() hides the source's own lists, since subscribers
                    // read bars only from the processor. The merged stream therefore stays
                    // subscribed to the source and does not complete when the source finishes.
                    val dataStream = minutePricesSource.switchMap {
                        Flowable.never<List<RepositoryMinutePrice>>()
                    }

                    // Declared before assignment so that doFinally can compare the map entry with
                    // this exact stream.
                    lateinit var sharedStream: Flowable<List<RepositoryMinutePrice>>
                    // onBackpressureLatest lets a slow subscriber skip intermediate lists and
                    // receive the newest one.
                    sharedStream = Flowable.merge(
                        processor.onBackpressureLatest(),
                        dataStream
                    ).doOnSubscribe {
                        logDebugMessage("mergedSource doOnSubscribe: $stockId")
                        // The API value is a JSON array that holds the single stockId.
                        val subscribeData = JSONArray().put(stockId).toString()
                        // replayingShare connects upstream once, so this subscription runs when
                        // the first subscriber arrives, not for each subscriber.
                        stockCalculationSubscribeUseCase.invoke(
                            listener = calculationListener,
                            key = StockCalculation::class.informationKey(),
                            providerType = ProviderType.I_REALTIME_PROVIDER,
                            keyNamePath = stockCalculationKeyNamePath,
                            value = stockId,
                            apiValue = subscribeData,
                            cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
                        )
                    }.doFinally {
                        logDebugMessage("mergedSource doFinally: $stockId")
                        // The unsubscribe uses the same listener, key and value that were used to
                        // subscribe, so the matching registration is removed.
                        stockCalculationUnsubscribeUseCase.invoke(
                            listener = calculationListener,
                            key = StockCalculation::class.informationKey(),
                            providerType = ProviderType.I_REALTIME_PROVIDER,
                            keyNamePath = stockCalculationKeyNamePath,
                            value = stockId
                        )
                        synchronized(subscriptionMap) {
                            // The identity check stops a finishing stream from removing a newer
                            // stream that was already stored for the same stockId.
                            if (subscriptionMap[stockId] === sharedStream) {
                                subscriptionMap.remove(stockId)
                            }
                        }
                    }.replayingShare()
                    // This shared stream is the value that getOrPut stores and returns to every
                    // subscriber of this stockId.
                    sharedStream
                }
            }
        }
    }

    /**
     * Prefixes each message with TAG and logs it only when DEBUG is true.
     */
    private fun logDebugMessage(message: String) {
        if (DEBUG) {
            Timber.d("${TAG}: $message")
        }
    }
}
