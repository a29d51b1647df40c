/*
 * Builds one live series of one-minute odd-lot price bars per stock id by combining minute bars
 * fetched from a candlestick source with realtime trade ticks that are folded into the newest bar.
 * Both inputs write into one BehaviorProcessor through a shared locked update step, and the
 * subscriber sees only what that processor emits. The resulting Flowable is shared with
 * replayingShare and cached in subscriptionMap, so later callers for the same id reuse it. The
 * realtime subscription opens when the shared stream connects and closes in doFinally, which also
 * drops the cache entry. An error from either input reaches subscribers at most once.
 */
package com.privovio.publicfeature.minutetrade.repository.price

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
import com.privovio.publicfeature.additionalinformation.sporadicstockcalculation.SporadicStockCalculation
import com.privovio.publicfeature.additionalinformation.sporadicstockcandlestick.SporadicStockCandlestick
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

/**
 * 零股即時一分K 包裝零股一分成交 & 零股歷史分K
 *
 * @param stockCalculationRepository 零股一分成交資料來源
 * @param candlestickChartStockCommodityRepository 零股歷史分K資料來源
 * @param expiredEventManageUseCase 資料過期管理 [DataSourceExpiredEventManageUseCase]
 */
class OddLotMinutePriceRepositoryImpl(
    stockCalculationRepository: AdditionalInformationRepository,
    candlestickChartStockCommodityRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : MinutePriceRepository {
    // 零股一分成交訂閱UseCase
    private val stockCalculationSubscribeUseCase =
        GetTargetAfterSubscribeTargetUseCase(
            SubscribeUseCase(stockCalculationRepository),
            GetTargetUseCase(stockCalculationRepository)
        )

    // 零股一分成交取消訂閱UseCase
    private val stockCalculationUnsubscribeUseCase =
        UnsubscribeUseCase(stockCalculationRepository)

    // 零股歷史分K UseCase
    private val getCandlestickUseCase =
        GetMultipleUseCase(repository = candlestickChartStockCommodityRepository)

    // key name
    private val stockCalculationKeyNamePath = listOf("Commodity", "CommKey")

    /**
     * Holds at most one shared stream per stock id; every read and write happens under a lock on
     * this map, both here and in doFinally.
     */
    private val subscriptionMap = mutableMapOf<String, Flowable<List<RepositoryMinutePrice>>>()

    override fun getData(stockId: String): Flowable<List<RepositoryMinutePrice>> {
        // defer moves the cache lookup to subscription time, so a stream that finished after
        // getData returned is not handed to a new subscriber.
        return Flowable.defer {
            synchronized(subscriptionMap) {
                // On a cache hit the existing shared stream is returned, and a late subscriber
                // gets its last list replayed by replayingShare.
                subscriptionMap[stockId] ?: run {
                    // Holds the current bar list for this stream; its value is null until the
                    // first emission, and the update step reads a null value as an empty list.
                    val subject = BehaviorProcessor.create<List<RepositoryMinutePrice>>()
                    // Shared by the tick listener and the candlestick path, so only the first
                    // failure calls onError; a second one is dropped instead of reaching an
                    // already terminated processor.
                    val dataError = AtomicBoolean(false)
                    fun tryEmitError(throwable: Throwable) {
                        if (!dataError.getAndSet(true)) {
                            subject.onError(throwable)
                        }
                    }

                    // Runs a read-modify-write on the processor's latest list; transform receives
                    // the processor so it can offer the replacement list itself.
                    fun updateProcessor(
                        transform: (
                            emitter: BehaviorProcessor<List<RepositoryMinutePrice>>,
                            currentList: List<RepositoryMinutePrice>
                        ) -> Unit
                    ) {
                        // Locking the processor keeps a tick merge and a candlestick merge from
                        // both reading the same old list and one overwriting the other's result.
                        synchronized(subject) {
                            transform(subject, subject.value ?: listOf())
                        }
                    }

                    val stockCalculationListener = object : AdditionalInformationTargetListener {
                        override fun onLatest(data: List<AdditionalInformation>) {
                            // From a batch, only the first SporadicStockCalculation whose commKey
                            // equals this stockId is merged; the other items in the batch are
                            // ignored.
                            data.firstOrNull {
                                it is SporadicStockCalculation && it.commKey == stockId
                            }.run {
                                (this as? SporadicStockCalculation)
                            }?.let {
                                mergeStockCalculation(stockCalculation = it)
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            tryEmitError(throwable)
                        }

                        // Single pushes are cast and merged directly, without the commKey match
                        // that onLatest applies.
                        override fun onInformation(information: AdditionalInformation) {
                            (information as? SporadicStockCalculation)?.run {
                                mergeStockCalculation(stockCalculation = this)
                            }
                        }

                        // Subscribe success and failure are only logged; a failed subscribe does
                        // not send an error to the stream.
                        override fun onSubscribeFailed() {
                            logDebugMessage("onSubscribeFailed: $stockId")
                        }

                        override fun onSubscribed() {
                            logDebugMessage("onSubscribed: $stockId")
                        }

                        /**
                         * 更新分K 合併最新的一分成交
                         *
                         * @param stockCalculation [SporadicStockCalculation] 零股一分成交
                         */
                        private fun mergeStockCalculation(stockCalculation: SporadicStockCalculation) {
                            // Folds one tick into the bar list. The tick's deal time is mapped to
                            // a minute index, which decides whether the tick starts a new bar,
                            // updates the last bar, or is dropped.
                            updateProcessor { emitter, currentList ->
                                val minuteIndex =
                                    stockCalculation.dealTimeInMillis.getMinuteIndex()

                                // 如果目前分K為空的話，放入第一個最新的一分成交
                                if (currentList.isEmpty()) {
                                    // With no bars yet, the tick becomes a single bar whose open,
                                    // high, low and close all equal its price.
                                    emitter.offer(
                                        listOf(
                                            RepositoryMinutePrice(
                                                index = minuteIndex,
                                                volume = stockCalculation.dealAmount,
                                                open = stockCalculation.closePrice,
                                                high = stockCalculation.closePrice,
                                                low = stockCalculation.closePrice,
                                                close = stockCalculation.closePrice,
                                                timeInMillis = stockCalculation.dealTimeInMillis
                                            )
                                        )
                                    )
                                    // Returns only from the update lambda, so the comparisons
                                    // below are skipped for this tick.
                                    return@updateProcessor
                                }

                                // 若不是第一個一分成交，就看最後一分成交是不是同一個
                                val lastPrice = currentList.last()
                                // Only the last bar is checked, so the list is assumed sorted by
                                // index. A tick whose index is below it, or that has the same
                                // index but no later time, changes nothing.
                                val lastIndex = lastPrice.index

                                // 下一分
                                // emit 複製分K同時，把最新一分成交加入
                                if (lastIndex < minuteIndex) {
                                    // Example: the last bar has index 5 and a tick lands at index
                                    // 6 with price 10.2 and amount 3. A new bar for index 6 is
                                    // added, with volume 3 and all four prices at 10.2.
                                    val latestPrice = RepositoryMinutePrice(
                                        index = minuteIndex,
                                        volume = stockCalculation.dealAmount,
                                        open = stockCalculation.closePrice,
                                        high = stockCalculation.closePrice,
                                        low = stockCalculation.closePrice,
                                        close = stockCalculation.closePrice,
                                        timeInMillis = stockCalculation.dealTimeInMillis
                                    )
                                    // A new list is offered rather than changing the old one, so a
                                    // list already sent downstream is not modified afterwards.
                                    emitter.offer(currentList + latestPrice)

                                    // 同一分，且最後一分成交的時間比目前成交來得早，就更新當下的 Candlestick
                                } else if (lastIndex == minuteIndex &&
                                    lastPrice.timeInMillis < stockCalculation.dealTimeInMillis
                                ) {
                                    // 更新最後一分成交
                                    val updatedLastPrice = lastPrice.copy(
                                        volume = lastPrice.volume + stockCalculation.dealAmount,
                                        high = max(stockCalculation.closePrice, lastPrice.high),
                                        low = min(stockCalculation.closePrice, lastPrice.low),
                                        close = stockCalculation.closePrice,
                                        timeInMillis = stockCalculation.dealTimeInMillis
                                    )

                                    // Example: the last bar is index 5 with high 10.5, low 10.0
                                    // and volume 7, and a later tick at index 5 has price 10.8 and
                                    // amount 2. The bar becomes high 10.8, low 10.0, close 10.8,
                                    // volume 9, and its open stays the same.
                                    emitter.offer(currentList.dropLast(1) + updatedLastPrice)
                                }
                            }
                        }
                    }

                    // Emits the fetched bar list once at start and again after each
                    // StockCandlestick expiry event; mapLatest cancels a fetch that is still
                    // running when a newer event arrives.
                    val stockCandlestickFlowable = rxFlowable {
                        // 開始時先撈一次零股歷史分K，之後每次收到 StockCandlestick 過期事件時重新撈取
                        expiredEventManageUseCase(StockCandlestick::class)
                            .onStart { emit(Unit) }
                            .mapLatest {
                                // Request key for this stock's one-minute bars, sent to the
                                // candlestick source as a JSON string.
                                val keyNameAndValue = JSONObject()
                                    // stockID
                                    .put("Commodity", stockId)
                                    // 1 分鐘K
                                    .put("MinuteInterval", 1)
                                    .toString()
                                // If getOrThrow throws, the exception ends this flow and comes out
                                // through doOnError below.
                                getCandlestickUseCase(
                                    SporadicStockCandlestick::class.informationKey(),
                                    listOf("Key"),
                                    keyNameAndValue,
                                    emptyList(),
                                    CacheStrategy.Plus(30, TimeUnit.SECONDS)
                                ).getOrThrow()
                                    .filterIsInstance<SporadicStockCandlestick>()
                                    .sortedBy {
                                        // Fetched bars are sorted by index here, because the tick
                                        // merge compares only against the last element.
                                        it.index
                                    }.map {
                                        RepositoryMinutePrice(
                                            index = it.index,
                                            volume = it.amountInRange,
                                            open = it.open,
                                            high = it.high,
                                            low = it.low,
                                            close = it.close,
                                            timeInMillis = it.time
                                        )
                                    }
                            }.collect {
                                // Hands each mapped list from the coroutine side to the Rx
                                // Flowable.
                                trySend(it)
                            }
                    }.doOnNext { minutePriceList ->
                        updateProcessor { emitter, currentList ->
                            if (minutePriceList.isNotEmpty()) {
                                // Fetched bars are put first, so distinctBy keeps the fetched bar
                                // wherever both lists share an index. Example: the current list
                                // has indexes 1, 2, 3 and the fetch returns 1 and 2. The result
                                // keeps the fetched 1 and 2 and the live bar 3.
                                val newList = when {
                                    // 舊分K為空，直接使用最新分K
                                    currentList.isEmpty() -> minutePriceList

                                    // 合併舊分K 和最新分K，依分鐘去重後排序
                                    else -> (minutePriceList + currentList)
                                        .distinctBy {
                                            // distinctBy keeps the first item for each minute
                                            // index.
                                            it.index
                                        }.sortedBy {
                                            it.index
                                        }
                                }
                                // Sorting by index after the merge keeps the last element the
                                // newest minute, which the tick merge relies on.
                                emitter.offer(newList)
                            } else {
                                // An empty fetch replaces the whole series with an empty list, and
                                // any bars built from ticks are discarded along with it.
                                emitter.offer(listOf())
                            }
                        }
                    }.doOnError(::tryEmitError).onErrorReturnItem(listOf())
                        .switchMap {
                            // The candlestick lists only update the processor as a side effect and
                            // are never emitted downstream themselves. Switching to never also
                            // keeps this branch from completing after an error turns into an empty
                            // list, so the merged stream stays open.
                            Flowable.never<List<RepositoryMinutePrice>>()
                        }

                    // Declared before it is assigned so that doFinally can capture it and compare
                    // it by identity with the cached entry.
                    lateinit var mergedSource: Flowable<List<RepositoryMinutePrice>>
                    // Only the processor branch emits lists, and onBackpressureLatest keeps just
                    // the newest list for a slow subscriber.
                    mergedSource = Flowable.merge(
                        subject.onBackpressureLatest(),
                        stockCandlestickFlowable
                    ).doOnSubscribe {
                        // This runs upstream of replayingShare, so the realtime subscription opens
                        // once per connection of the shared stream, not once per caller.
                        logDebugMessage("mergedSource doOnSubscribe: $stockId")

                        // 訂閱零股一分成交
                        stockCalculationSubscribeUseCase(
                            stockCalculationListener,
                            SporadicStockCalculation::class.informationKey(),
                            ProviderType.I_REALTIME_PROVIDER,
                            stockCalculationKeyNamePath,
                            stockId,
                            JSONArray().put(stockId).toString(),
                            cacheStrategy = CacheStrategy.Plus(
                                1,
                                TimeUnit.MINUTES
                            )
                        )
                    }
                        .doFinally {
                            logDebugMessage("mergedSource doFinally: $stockId")
                            // The unsubscribe uses the same listener, information key, provider
                            // and key path that were used to subscribe.
                            stockCalculationUnsubscribeUseCase(
                                stockCalculationListener,
                                SporadicStockCalculation::class.informationKey(),
                                ProviderType.I_REALTIME_PROVIDER,
                                stockCalculationKeyNamePath,
                                stockId
                            )

                            // Removal takes the same lock as creation, so it cannot interleave
                            // with a getData that is building or reading the entry. A newer
                            // stream's entry is left alone.
                            synchronized(subscriptionMap) {
                                // The identity check keeps a stream that finishes from removing an
                                // entry that a newer stream for the same id has already put in its
                                // place.
                                if (subscriptionMap[stockId] === mergedSource) {
                                    subscriptionMap.remove(stockId)
                                }
                            }
                        }.replayingShare()

                    // The entry is stored while the map lock from the outer synchronized block is
                    // still held, so two callers cannot build two streams for one id.
                    subscriptionMap[stockId] = mergedSource
                    mergedSource
                }
            }
        }
    }

    /**
     * Log.i is called only when DEBUG is true.
     */
    private fun logDebugMessage(message: String) {
        if (DEBUG) {
            Log.i(TAG, message)
        }
    }

    companion object {
        /**
         * 是否印出 debug log
         */
        private const val DEBUG = false

        /**
         * Lazy, so the class name is looked up only on first use.
         */
        private val TAG by lazy { OddLotMinutePriceRepositoryImpl::class.java.simpleName }
    }
}
