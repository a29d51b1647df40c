/*
 * Builds one shared stream of one-minute price bars per warrant stock id. A candlestick snapshot
 * is fetched when the chain connects and again on each expiry signal, and realtime deal ticks are
 * folded into the bars between fetches. Both paths write into one BehaviorProcessor while holding
 * that processor's lock, so its current value is the single cache that subscribers see. The fetch
 * pipeline sends nothing downstream itself; it only updates the cache and reports its first error.
 * Chains stay in a map guarded by its own lock while connected, and the last disconnect removes
 * the entry so that a later getData call builds a fresh chain.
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
import com.privovio.publicfeature.additionalinformation.warrantcalculation.WarrantCalculation
import com.privovio.publicfeature.additionalinformation.warrantcandlestick.WarrantCandlestick
import com.privovio.publicfeature.extension.getMinuteIndex
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.rxFlowable
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * 權證的分價表其式是：
 * 1. 打一次 [WarrantCandlestick] 的 API，
 * 2. 聽 [WarrantCalculation] 的成交量與成交價，融入 K 棒
 *
 * 每當 [expiredEventManageUseCase] 發出過期通知時，
 * 會重打 [WarrantCandlestick] 的 API 取得最新資料
 *
 * @param stockCalculationRepository 用以取得 [WarrantCalculation]
 * @param candlestickChartStockCommodityRepository 用以取得 [WarrantCandlestick]
 * @param expiredEventManageUseCase 用以管理是否過期了
 */
class WarrantMinutePriceRepositoryImpl(
    stockCalculationRepository: AdditionalInformationRepository,
    candlestickChartStockCommodityRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : MinutePriceRepository {

    companion object {
        /**
         * Evaluated only on first access; it is used solely as the prefix of debug log lines.
         */
        private val TAG: String by lazy { WarrantMinutePriceRepositoryImpl::class.java.simpleName }
        /**
         * Because this is a compile-time false constant, logDebugMessage prints nothing.
         */
        private const val DEBUG = false
    }

    /**
     * Shared by every chain this instance builds and called from doOnSubscribe with the chain's
     * own listener, so each connection registers its listener separately.
     */
    private val stockCalculationSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        SubscribeUseCase(stockCalculationRepository),
        GetTargetUseCase(stockCalculationRepository),
    )

    /**
     * Paired with the subscribe call. doFinally must pass the same listener, key, provider, key
     * path and stock id so that it removes what doOnSubscribe registered.
     */
    private val stockCalculationUnsubscribeUseCase = UnsubscribeUseCase(stockCalculationRepository)

    /**
     * Passed unchanged to both the subscribe and the unsubscribe call, which keeps the two calls
     * matched.
     */
    private val stockCalculationKeyNamePath = listOf(
        "Commodity",
        "CommKey"
    )

    /**
     * Used only for the candlestick snapshot fetch inside mapLatest, with a 30-second cache
     * strategy.
     */
    private val getCandlestickUseCase = GetMultipleUseCase(candlestickChartStockCommodityRepository)

    /** 訊息 log，僅在 DEBUG 時輸出 */
    private fun logDebugMessage(message: String) {
        if (DEBUG) {
            Timber.d("$TAG: $message")
        }
    }

    /** 紀錄每檔股票的訂閱鏈 */
    private val subscriptionMap: MutableMap<String, Flowable<List<RepositoryMinutePrice>>> =
        mutableMapOf()

    /**
     * Needed because the snapshot pipeline uses mapLatest.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun getData(stockId: String): Flowable<List<RepositoryMinutePrice>> {
        // defer moves the map lookup to subscribe time. A subscriber arriving after an entry was
        // removed therefore gets a newly built chain, not a disconnected one.
        return Flowable.defer {
            // The same lock guards connectionCount in doOnSubscribe and doFinally. Creating,
            // counting and removing an entry therefore cannot interleave.
            synchronized(subscriptionMap) {
                subscriptionMap[stockId] ?: run {
                    val dataProcessor = BehaviorProcessor.create<List<RepositoryMinutePrice>>()
                    /** 錯誤通知是不是發生過了 */
                    val isErrorNotified = AtomicBoolean(false)
                    // Live upstream connections of this chain and the chain itself, used to keep
                    // the map entry while the chain is connected again.
                    val connectionCount = AtomicInteger(0)
                    // Set only after replayingShare has built the chain. doFinally compares it by
                    // identity so that it never removes an entry belonging to a newer chain for
                    // the same stock.
                    var sharedChain: Flowable<List<RepositoryMinutePrice>>? = null
                    /** 錯誤要且只能被發送出去一次！ */
                    val tryEmitError: (Throwable) -> Unit = { throwable: Throwable ->
                        if (isErrorNotified.getAndSet(true).not()) {
                            // Any error ends the processor and, through merge, every current
                            // subscriber. Later errors from either source are dropped.
                            dataProcessor.onError(throwable)
                        }
                    }

                    fun dataLock(
                        block: (
                            dataProcessor: BehaviorProcessor<List<RepositoryMinutePrice>>,
                            cache: List<RepositoryMinutePrice>
                        ) -> Unit
                    ) {
                        // Every read-modify-offer of the bar list runs under this lock. Without
                        // it, a realtime tick and a snapshot merge could each read the same old
                        // list and one update would overwrite the other.
                        synchronized(dataProcessor) {
                            // The processor has no value before the first offer, so an empty list
                            // stands in for an empty cache.
                            val cachedList = dataProcessor.value ?: listOf()
                            block(dataProcessor, cachedList)
                        }
                    }

                    val stockCalculationListener =
                        object : AdditionalInformationTargetListener {

                            // Realtime subscription errors share the single error path with
                            // snapshot fetch errors.
                            override fun onError(throwable: Throwable) {
                                tryEmitError(throwable)
                            }

                            // Items that are not WarrantCalculation are ignored.
                            override fun onInformation(information: AdditionalInformation) {
                                (information as? WarrantCalculation)?.let { stockCalculation ->
                                    mergeStockCalculation(stockCalculation)
                                }
                            }

                            // Only the first entry whose commKey matches this chain's stock id is
                            // merged; the others belong to other stocks.
                            override fun onLatest(data: List<AdditionalInformation>) {
                                data.asSequence()
                                    .filterIsInstance<WarrantCalculation>()
                                    .find { it.commKey == stockId }?.let { stockCalculation: WarrantCalculation ->
                                        mergeStockCalculation(stockCalculation)
                                    }
                            }

                            // A failed subscription is only logged; it reaches neither the
                            // processor nor the subscribers.
                            override fun onSubscribeFailed() {
                                logDebugMessage("onSubscribeFailed: $stockId")
                            }

                            override fun onSubscribed() {
                                logDebugMessage("onSubscribed: $stockId")
                            }

                            // Folds one deal into the cached bars. A deal is handled in one of
                            // three ways: it opens a new bar, it updates the last bar, or it is
                            // dropped. Deals for an earlier minute index, and deals in the same
                            // minute whose time is not newer than the last bar's time, change
                            // nothing.
                            private fun mergeStockCalculation(stockCalculation: WarrantCalculation) {
                                dataLock { dataProcessor, cachedList ->
                                    val minuteIndex =
                                        getMinuteIndex(stockCalculation.dealTimeInMillis)
                                    // The first bar opens with all four prices equal to the deal's
                                    // close price, and the deal amount as its volume.
                                    if (cachedList.isEmpty()) {
                                        RepositoryMinutePrice(
                                            index = minuteIndex,
                                            volume = stockCalculation.dealAmount,
                                            high = stockCalculation.closePrice,
                                            low = stockCalculation.closePrice,
                                            open = stockCalculation.closePrice,
                                            close = stockCalculation.closePrice,
                                            timeInMillis = stockCalculation.dealTimeInMillis
                                        ).let {
                                            cachedList + it
                                        }.let {
                                            dataProcessor.offer(it)
                                        }
                                    } else {
                                        // Only the last bar is compared, so a late tick for an
                                        // earlier minute cannot alter the history.
                                        val latestIndexData = cachedList.last()
                                        // A later minute appends a bar and leaves gaps unfilled.
                                        // For example, a last index of 5 and a tick at index 7
                                        // give bars 5 and 7.
                                        if (latestIndexData.index < minuteIndex) {
                                            // 快取中最後一筆的 index 小於新的 minuteIndex，把新的一分鐘加上去
                                            RepositoryMinutePrice(
                                                index = minuteIndex,
                                                volume = stockCalculation.dealAmount,
                                                high = stockCalculation.closePrice,
                                                low = stockCalculation.closePrice,
                                                open = stockCalculation.closePrice,
                                                close = stockCalculation.closePrice,
                                                timeInMillis = stockCalculation.dealTimeInMillis
                                            ).let {
                                                cachedList + it
                                            }.let {
                                                dataProcessor.offer(it)
                                            }
                                        } else if (latestIndexData.index == minuteIndex &&
                                            latestIndexData.timeInMillis < stockCalculation.dealTimeInMillis
                                        ) {
                                            // 同一個 index，而且時間比較新
                                            val high =
                                                max(
                                                    stockCalculation.closePrice,
                                                    latestIndexData.high
                                                )
                                            // Example: the last bar has high 1.20, low 1.10 and
                                            // volume 300, and a newer tick arrives at 1.25 with
                                            // amount 50. The result is high 1.25, low 1.10, close
                                            // 1.25 and volume 350; open stays unchanged.
                                            val low =
                                                min(
                                                    stockCalculation.closePrice,
                                                    latestIndexData.low
                                                )
                                            // copy keeps the bar's index and open price, so the
                                            // bar still starts at its first deal.
                                            val latestUpdateIndexData = latestIndexData.copy(
                                                volume = latestIndexData.volume + stockCalculation.dealAmount,
                                                high = high,
                                                low = low,
                                                close = stockCalculation.closePrice,
                                                timeInMillis = stockCalculation.dealTimeInMillis
                                            )

                                            (cachedList.dropLast(1) + latestUpdateIndexData).let {
                                                dataProcessor.offer(it)
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    // Bridges the coroutine expiry flow into an Rx Flowable. The block runs only
                    // when this Flowable is subscribed, and that happens through the merged chain.
                    val miniMinuteListener = rxFlowable<List<RepositoryMinutePrice>> {
                        // 其實這裡面只是宣告 block 被變數接住，尚未真正執行
                        expiredEventManageUseCase(
                            WarrantCandlestick::class,
                        )
                            /**
                             * 需要小小初始化一下，不然因為下方的 mapLatest 關係，會等到收到過期通知才執行，
                             * 所以要手動丟一次來觸發它執行
                             */
                            .onStart {
                                // The Unit emitted here starts the first fetch on connection
                                // instead of waiting for an expiry signal.
                                emit(Unit)
                            }
                            // 有訊號了，要來打最新的資料呀
                            .mapLatest {
                                // Payload for the fetch. It asks for bars of a one-minute interval
                                // for this stock id.
                                val payload = JSONObject()
                                    .put("Commodity", stockId)
                                    .put("MinuteInterval", 1).toString()
                                // getOrThrow turns a failed result into an exception. The
                                // exception ends the flow and reaches doOnError below. mapLatest
                                // cancels a fetch still in flight when a newer expiry signal
                                // arrives.
                                getCandlestickUseCase(
                                    WarrantCandlestick::class.informationKey(),
                                    listOf("Key"),
                                    payload,
                                    listOf(),
                                    CacheStrategy.Plus(30, TimeUnit.SECONDS)
                                ).getOrThrow().filterIsInstance<WarrantCandlestick>().sortedBy {
                                    // The snapshot is sorted by minute index, the same order the
                                    // realtime merge relies on when it reads the last bar.
                                    it.index
                                }.map { slice ->
                                    RepositoryMinutePrice(
                                        index = slice.index,
                                        open = slice.open,
                                        high = slice.high,
                                        low = slice.low,
                                        close = slice.close,
                                        volume = slice.amountInRange,
                                        timeInMillis = slice.time
                                    )
                                }
                            }.collect { data ->
                                this@rxFlowable.trySend(data)
                            }
                    }

                    // Merges the snapshot into the cache under the same lock the realtime merge
                    // uses.
                    miniMinuteListener.doOnNext { list ->
                        // 我要存底啊~
                        dataLock { dataProcessor, cachedList ->
                            if (list.isNotEmpty()) {
                                // With an empty cache, the sorted snapshot is used as it is.
                                val noDuplicateList = if (cachedList.isEmpty()) {
                                    list
                                } else {
                                    // 新資料放前面，重複的 index 以新資料為準
                                    val combinedList = list + cachedList
                                    // distinctBy keeps the first occurrence of each index, and the
                                    // snapshot comes first, so the snapshot wins. Example: cache
                                    // indices 1, 2, 3 and snapshot 1, 2 give the snapshot's bars 1
                                    // and 2 plus the cached bar 3.
                                    val dropDuplicatedList = combinedList.distinctBy {
                                        it.index
                                    }
                                    // Sorting again is needed because bars kept from the cache
                                    // follow the snapshot in the combined list.
                                    dropDuplicatedList.sortedBy { it.index }
                                }

                                dataProcessor.offer(noDuplicateList)
                            } else {
                                // An empty snapshot is offered as it is, so the cache, and what
                                // subscribers see, becomes an empty list.
                                dataProcessor.offer(list)
                            }
                        }
                    }.doOnError { throwable: Throwable ->
                        tryEmitError(throwable)
                    }.onErrorReturnItem(
                        listOf()
                    ).switchMap {
                        // 攔截上游的結束訊號，如果有錯誤狀況，dataProcessor 會先 emit exception 出來
                        Flowable.never<List<RepositoryMinutePrice>>()
                    }.let { upStream ->
                        Flowable.merge(dataProcessor.onBackpressureLatest(), upStream)
                    }.doOnSubscribe {
                        logDebugMessage("mergedSource doOnSubscribe: $stockId")
                        // Counted under the map lock so that the removal check in doFinally sees a
                        // consistent count.
                        synchronized(subscriptionMap) { connectionCount.incrementAndGet() }
                        // The realtime subscription payload is a JSON array holding only this
                        // stock id.
                        val payload = JSONArray()
                            .put(stockId)
                            .toString()
                        // Runs for each upstream connection, which replayingShare opens for the
                        // first subscriber. New ticks and any latest data then flow into the
                        // listener.
                        stockCalculationSubscribeUseCase(
                            stockCalculationListener,
                            WarrantCalculation::class.informationKey(),
                            ProviderType.I_REALTIME_PROVIDER,
                            stockCalculationKeyNamePath,
                            stockId,
                            payload,
                            cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
                        )
                    }.doFinally {
                        logDebugMessage("mergedSource doFinally: $stockId")
                        // Runs when the chain terminates or its last subscriber cancels. It
                        // removes the listener registered in doOnSubscribe.
                        stockCalculationUnsubscribeUseCase(
                            stockCalculationListener,
                            WarrantCalculation::class.informationKey(),
                            ProviderType.I_REALTIME_PROVIDER,
                            stockCalculationKeyNamePath,
                            stockId
                        )
                        synchronized(subscriptionMap) {
                            // The entry is removed only when no connection remains and the map
                            // still holds this exact chain, so a chain built later for the same id
                            // is left alone.
                            if (connectionCount.decrementAndGet() == 0 && subscriptionMap[stockId] === sharedChain) {
                                subscriptionMap.remove(stockId)
                            }
                        }
                    }.replayingShare().let {
                        // replayingShare shares one upstream connection and replays the latest
                        // list to each new subscriber. The result is stored before it is returned,
                        // so callers holding the map lock get this same instance.
                        sharedChain = it
                        subscriptionMap[stockId] = it
                        it
                    }
                }
            }
        }
    }

}
