/*
 * Builds one shared stream per stock id of one-minute price bars for an emerging stock, combining
 * a fetched candlestick history with live trade calculations pushed to a listener. getData keeps
 * each shared stream in subscriptionMap, and a BehaviorProcessor holds the current bar list that
 * both sources rewrite under a lock. Subscribing to the merged stream registers the live listener.
 * Teardown unregisters it and drops the map entry. The history is fetched again on every expiry
 * event, and any error except WebSocketRetryFailedException ends the stream once.
 */
package com.privovio.publicfeature.minutetrade.repository.price

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.exception.WebSocketRetryFailedException
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationTargetListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetMultipleUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetAfterSubscribeTargetUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.emergingstockcalculation.EmergingStockCalculation
import com.privovio.publicfeature.additionalinformation.emergingstockcandlestick.EmergingStockCandlestick
import com.privovio.publicfeature.extension.getMinuteIndex
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.rxFlowable
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

/**
 * 興櫃分 K repository
 */
class EmergingMinutePriceRepositoryImpl(
    stockCalculationRepository: AdditionalInformationRepository,
    candlestickChartStockCommodityRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : MinutePriceRepository {

    /**
     * Registers the listener for live calculations and also hands it the current target data;
     * called from doOnSubscribe in getData.
     */
    private val stockCalculationSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        subscribeUseCase = SubscribeUseCase(stockCalculationRepository),
        getTargetUseCase = GetTargetUseCase(stockCalculationRepository)
    )
    /**
     * Paired with the subscribe use case in doFinally, using the same listener, key, provider and
     * header values so the exact registration is removed.
     */
    private val stockCalculationUnsubscribeUseCase =
        UnsubscribeUseCase(stockCalculationRepository)
    /**
     * Header key path under which the live source is told which commodity the stock id names.
     */
    private val stockCalculationKeyNamePath = listOf(
        "Commodity",
        "CommKey"
    )
    /**
     * Fetches the candlestick history for the whole session in one request.
     */
    private val getCandlestickUseCase = GetMultipleUseCase(candlestickChartStockCommodityRepository)

    /**
     * Key 為 [commKey]
     * Value 為資料源
     */
    private val subscriptionMap =
        mutableMapOf<String, Flowable<List<RepositoryMinutePrice>>>()

    /**
     * Callers subscribing to the same stockId share one upstream while it is alive, and a late
     * subscriber gets the latest bar list replayed.
     */
    override fun getData(stockId: String): Flowable<List<RepositoryMinutePrice>> {
        // defer makes the map lookup happen at subscribe time, so a stream torn down earlier is
        // not reused.
        return Flowable.defer {
            // Guards the check-then-insert so two concurrent callers cannot build two sources for
            // one stockId.
            synchronized(subscriptionMap) {
                subscriptionMap[stockId] ?: run {
                    // Holds the authoritative bar list; each update reads its last value and
                    // offers a whole new list, never a mutated one.
                    val processor = BehaviorProcessor.create<List<RepositoryMinutePrice>>()

                    // Makes sure processor.onError is called at most once, even if both the
                    // listener and the history fetch fail.
                    val isTerminated = AtomicBoolean(false)

                    // WebSocketRetryFailedException is dropped here and the stream stays open; any
                    // other first error terminates the processor and so the merged stream.
                    val tryEmitError: (Throwable) -> Unit = { error ->
                        if (error !is WebSocketRetryFailedException &&
                            !isTerminated.getAndSet(true)
                        ) {
                            processor.onError(error)
                        }
                    }

                    // Serialises every read-modify-offer on the processor, because live
                    // calculations and history results arrive on different threads and would
                    // otherwise overwrite each other's bars. A processor with no value yet is
                    // treated as an empty list.
                    val updateProcessor: ((BehaviorProcessor<List<RepositoryMinutePrice>>, List<RepositoryMinutePrice>) -> Unit) -> Unit =
                        { action ->
                            // Update processor using synchronized block
                            synchronized(processor) {
                                val currentList = processor.value.orEmpty()
                                action(processor, currentList)
                            }
                        }

                    // Receives live calculations for this stockId and folds each into the last bar
                    // or a new bar.
                    val stockCalculationListener = object :
                        AdditionalInformationTargetListener {
                        override fun onError(throwable: Throwable) {
                            tryEmitError(throwable)
                        }

                        override fun onInformation(information: AdditionalInformation) {
                            if (information is EmergingStockCalculation) {
                                mergeStockCalculation(information)
                            }
                        }

                        // Only the entry whose commKey equals stockId is merged; others in the
                        // batch are ignored.
                        override fun onLatest(data: List<AdditionalInformation>) {
                            data.filterIsInstance<EmergingStockCalculation>()
                                .find { it.commKey == stockId }
                                ?.let(this::mergeStockCalculation)
                        }

                        override fun onSubscribeFailed() {
                            logDebugMessage("onSubscribeFailed: $stockId")
                        }

                        override fun onSubscribed() {
                            logDebugMessage("onSubscribed: $stockId")
                        }

                        // Example with last bar index 5, high 10, low 9: a calculation at index 6
                        // appends a new bar, while one at index 5 with a later time and price 11
                        // gives high 11, low 9, close 11 and adds its dealAmount to the volume. An
                        // earlier index, or the same index at an equal or older time, changes
                        // nothing, which stops replayed or duplicate trades from being counted
                        // twice.
                        private fun mergeStockCalculation(stockCalculation: EmergingStockCalculation) {
                            updateProcessor { processor, cacheList ->
                                val emergingStockCalculationMinuteIndex =
                                    getMinuteIndex(stockCalculation.dealTimeInMillis)
                                // With no bars yet, a single bar is built whose open, high, low
                                // and close all equal the trade price.
                                if (cacheList.isEmpty()) {
                                    // 沒資料，做成切麵
                                    val minutePrice = RepositoryMinutePrice(
                                        index = emergingStockCalculationMinuteIndex.toInt(),
                                        volume = stockCalculation.dealAmount,
                                        open = stockCalculation.closePrice,
                                        high = stockCalculation.closePrice,
                                        low = stockCalculation.closePrice,
                                        close = stockCalculation.closePrice,
                                        timeInMillis = stockCalculation.dealTimeInMillis
                                    )
                                    processor.offer(listOf(minutePrice))
                                } else {
                                    // 有資料，判斷資料所相應的 index，再做處理
                                    val firstCandlestick = cacheList.last()
                                    val firstCandlestickIndex = firstCandlestick.index
                                    // The comparison is against the last bar only; bars before it
                                    // are never touched by live data.
                                    if (firstCandlestickIndex < emergingStockCalculationMinuteIndex) {
                                        // 最後一根 index 比較小，新增一根
                                        val minutePrice = RepositoryMinutePrice(
                                            index = emergingStockCalculationMinuteIndex.toInt(),
                                            volume = stockCalculation.dealAmount,
                                            open = stockCalculation.closePrice,
                                            high = stockCalculation.closePrice,
                                            low = stockCalculation.closePrice,
                                            close = stockCalculation.closePrice,
                                            timeInMillis = stockCalculation.dealTimeInMillis
                                        )
                                        processor.offer(cacheList + minutePrice)
                                    } else if (firstCandlestickIndex == emergingStockCalculationMinuteIndex &&
                                        firstCandlestick.timeInMillis < stockCalculation.dealTimeInMillis
                                    ) {
                                        // 跟最後時間根資訊對比，並且近期資訊時間較晚
                                        val price = stockCalculation.closePrice
                                        // Open is kept from the existing bar; only high, low,
                                        // close, volume and time move.
                                        val high = max(price, firstCandlestick.high)
                                        val low = min(price, firstCandlestick.low)
                                        // 更新最後一根數據
                                        val minutePrice = firstCandlestick.copy(
                                            volume = firstCandlestick.volume + stockCalculation.dealAmount,
                                            high = high,
                                            low = low,
                                            close = price,
                                            timeInMillis = stockCalculation.dealTimeInMillis
                                        )
                                        // Replaces the last bar in place and keeps the order by
                                        // index.
                                        processor.offer(cacheList.dropLast(1) + minutePrice)
                                    }
                                }
                            }
                        }
                    }
                    // Bridges the coroutine Flow of history results into an Rx Flowable so it can
                    // be merged with the processor.
                    val fetchCandlestickSource = rxFlowable {
                        // onStart triggers the first fetch immediately, and each expiry event
                        // triggers another; mapLatest cancels a fetch still running when a newer
                        // event arrives.
                        expiredEventManageUseCase.invoke(EmergingStockCandlestick::class)
                            .onStart { emit(Unit) }
                            .mapLatest {
                                // Asks for one-minute candlesticks of this commodity.
                                val requestBody = JSONObject().put("Commodity", stockId)
                                    .put("MinuteInterval", 1)
                                // getOrThrow turns a failed result into an exception, which ends
                                // this flow and reaches doOnError below.
                                val informationDataList = getCandlestickUseCase.invoke(
                                    EmergingStockCandlestick::class.informationKey(),
                                    listOf("Key"),
                                    requestBody.toString(),
                                    listOf(),
                                    CacheStrategy.Plus(30, TimeUnit.SECONDS)
                                ).getOrThrow()
                                // Sorted by index so the list matches the order that live merging
                                // assumes, with the last element being the latest minute.
                                informationDataList.filterIsInstance<EmergingStockCandlestick>()
                                    .sortedBy { it.index }
                                    .map { candlestick ->
                                        RepositoryMinutePrice(
                                            index = candlestick.index,
                                            volume = candlestick.amountInRange,
                                            open = candlestick.open,
                                            high = candlestick.high,
                                            low = candlestick.low,
                                            close = candlestick.close,
                                            timeInMillis = candlestick.time
                                        )
                                    }
                            }
                            .collect {
                                // trySend does not suspend; if a result cannot be queued it is
                                // dropped rather than blocking the fetch.
                                trySend(it)
                            }
                    }
                        .doOnNext { candlestickList ->
                            updateProcessor { processor, cacheList ->
                                if (candlestickList.isNotEmpty()) {
                                    // When both exist, history entries come first, so distinctBy
                                    // keeps the history bar for an index also present in the
                                    // cache. Example: history indices 1,2,3 and cache 3,4 give
                                    // 1,2,3,4, with bar 3 from history and bar 4 from live data.
                                    val mergeList = if (cacheList.isEmpty()) {
                                        // 沒紀錄
                                        candlestickList
                                    } else {
                                        // 合併
                                        (candlestickList + cacheList).distinctBy {
                                            it.index
                                        }.sortedBy { it.index }
                                    }

                                    // An empty history result offers an empty list and so clears
                                    // any bars built from live data.
                                    processor.offer(mergeList)
                                } else {
                                    // 歷史資料為空 (一般為沒資料)
                                    processor.offer(listOf())
                                }
                            }
                        }.doOnError {
                            // Errors from the fetch are routed into the processor so subscribers
                            // see them there.
                            tryEmitError(it)
                        }
                        .onErrorReturnItem(listOf())
                        .switchMap {
                            // This source never emits to the merge itself; its results reach
                            // subscribers only through the processor, and after an error it
                            // becomes a silent never-ending source.
                            Flowable.never<List<RepositoryMinutePrice>>()
                        }

                    // Assigned before any subscription can happen, so doFinally can always read
                    // it.
                    lateinit var sharedSource: Flowable<List<RepositoryMinutePrice>>

                    // onBackpressureLatest lets a slow subscriber skip to the newest bar list
                    // instead of failing on overflow.
                    Flowable.merge(processor.onBackpressureLatest(), fetchCandlestickSource)
                        .doOnSubscribe {
                            logDebugMessage("mergedSource doOnSubscribe: $stockId")

                            // Live subscription starts only when the shared stream gets its first
                            // subscriber, so no listener is registered for a stream nobody
                            // observes.
                            val informationKey =
                                EmergingStockCalculation::class.informationKey()
                            val providerType = ProviderType.I_REALTIME_PROVIDER
                            val headerKeyPath = stockCalculationKeyNamePath
                            val headerKeyValue = stockId
                            // The request body is a JSON array holding the single stock id.
                            val request = JSONArray().put(stockId).toString()
                            val cacheStrategy =
                                CacheStrategy.Plus(1, TimeUnit.MINUTES)

                            stockCalculationSubscribeUseCase(
                                stockCalculationListener,
                                informationKey,
                                providerType,
                                headerKeyPath,
                                headerKeyValue,
                                request,
                                cacheStrategy = cacheStrategy
                            )
                        }
                        .doFinally {
                            logDebugMessage("mergedSource doFinally: $stockId")
                            val informationKey = EmergingStockCalculation::class.informationKey()
                            val providerType = ProviderType.I_REALTIME_PROVIDER
                            val headerKeyPath = stockCalculationKeyNamePath
                            val headerKeyValue = stockId

                            // Runs once the last subscriber leaves or the stream ends, so the
                            // listener stops receiving live data.
                            stockCalculationUnsubscribeUseCase(
                                stockCalculationListener,
                                informationKey,
                                providerType,
                                headerKeyPath,
                                headerKeyValue
                            )

                            // The entry is removed once the shared stream is torn down, so the
                            // next getData builds a fresh source instead of reusing a finished
                            // one. A newer source's entry is left alone.
                            synchronized(subscriptionMap) {
                                // Identity comparison ensures that only this source's own entry is
                                // removed.
                                if (subscriptionMap[stockId] === sharedSource) {
                                    subscriptionMap.remove(key = stockId)
                                }
                            }
                        }.replayingShare()
                        .also {
                            // Stored while still inside the synchronized block, so later getData
                            // calls for this stockId receive this same shared stream.
                            sharedSource = it
                            subscriptionMap[stockId] = it
                        }
                }
            }
        }
    }

    /**
     * Messages go to Timber under TAG only when DEBUG is true.
     */
    private fun logDebugMessage(message: String) {
        if (DEBUG) {
            Timber.tag(TAG).d(message)
        }
    }

    companion object {
        private const val DEBUG = false
        /**
         * Log tag used by logDebugMessage.
         */
        private val TAG by lazy {
            "EmergingMinutePriceRepositoryImpl"
        }
    }
}
