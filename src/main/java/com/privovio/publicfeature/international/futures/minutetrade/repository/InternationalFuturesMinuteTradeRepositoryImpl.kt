/*
 * Builds, for each stock id, one shared stream of one-minute bars for an international futures
 * contract by joining a fetched candlestick history with live tick updates. getData makes one
 * replaying shared Flowable per stockId and caches it in subscriptionMap under a lock. A
 * BehaviorProcessor holds the current bar list. A config source reloads history whenever the
 * candlestick data expires and merges it into that list, while a realtime listener folds each tick
 * into the last bar or appends a new bar. The first subscription registers the listener, and the
 * final teardown unregisters it and drops the map entry.
 */
package com.privovio.publicfeature.international.futures.minutetrade.repository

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
import com.privovio.publicfeature.additionalinformation.internationalfuturescalculation.InternationalFuturesCalculation
import com.privovio.publicfeature.additionalinformation.internationalfuturescandlestick.InternationalFuturesCandlestick
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.rxFlowable
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * 國際期貨分K資料
 */
internal class InternationalFuturesMinuteTradeRepositoryImpl(
    calculationRepository: AdditionalInformationRepository,
    candlestickChartRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : InternationalFuturesMinuteTradeRepository {
    companion object {
        /**
         * TAG is read only by logDebugMessage, and only while DEBUG is true.
         */
        private val TAG by lazy { InternationalFuturesMinuteTradeRepositoryImpl::class.java.simpleName }

        // 開啟/關閉 debug 模式
        private const val DEBUG = false
    }


    /**
     * Subscribes the realtime calculation feed and reads the current target from the same
     * calculationRepository. The unsubscribe use case on the next line must get the same key,
     * provider type and key path to undo it.
     */
    private val usaStockCalculationSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        subscribeUseCase = SubscribeUseCase(repository = calculationRepository),
        getTargetUseCase = GetTargetUseCase(repository = calculationRepository)
    )
    private val usaStockCalculationUnsubscribeUseCase = UnsubscribeUseCase(calculationRepository)
    /**
     * Passed as cacheStrategy when the realtime feed is subscribed, allowing cached values up to
     * five minutes old.
     */
    private val usaStockCalculationStrategy = CacheStrategy.Plus(5, TimeUnit.MINUTES) // 由 模組端控制取值策略
    /**
     * Shared by the subscribe and unsubscribe calls so both address the same entry.
     */
    private val usaStockCalculationKeyNamePath = listOf("Commodity", "CommKey")

    /**
     * Fetches the candlestick history from the second repository, keyed by the path on the next
     * line.
     */
    private val getCandlestickUseCase = GetMultipleUseCase(repository = candlestickChartRepository)
    private val candlestickKeyNamePath = listOf("Key")

    // 儲存 stockId 與 即時報價接口 的 Map
    private val subscriptionMap: MutableMap<String, Flowable<List<RepositoryInternationalFuturesMinuteTrade>>> =
        mutableMapOf()

    /**
     * defer postpones the map lookup to subscription time. A Flowable returned earlier therefore
     * builds a fresh entry if its old one was removed by teardown in the meantime.
     */
    override fun getData(stockId: String): Flowable<List<RepositoryInternationalFuturesMinuteTrade>> {
        return Flowable.defer {
            synchronized(subscriptionMap) {
                // Only the first subscription for a stockId runs this block. Later ones reuse the
                // cached shared stream until its teardown removes it.
                subscriptionMap.getOrPut(key = stockId, defaultValue = {
                    // A processor to handle emit data
                    val processor: BehaviorProcessor<List<RepositoryInternationalFuturesMinuteTrade>> =
                        BehaviorProcessor.create()

                    // Ensure that the error event is emitted only once
                    val isTerminated = AtomicBoolean(false)
                    val tryEmitError: (Throwable) -> Unit = { throwable ->
                        if (isTerminated.getAndSet(true).not()) {
                            // Both the realtime listener and the config source can fail. The flag
                            // lets only the first error reach the processor, because a processor
                            // takes a single terminal event.
                            processor.onError(throwable)
                        }
                    }

                    fun updateProcessor(updateBlock: BehaviorProcessor<List<RepositoryInternationalFuturesMinuteTrade>>.(old: List<RepositoryInternationalFuturesMinuteTrade>) -> Unit) {
                        // The listener and the history load can run on different threads. Locking
                        // here keeps each read-modify-write of the bar list whole, so one update
                        // cannot overwrite another.
                        synchronized(processor) {
                            // Before the first emission the processor has no value, so merging
                            // starts from an empty list.
                            val old = processor.value ?: emptyList()
                            updateBlock(processor, old)
                        }
                    }

                    val calculationListener = object : AdditionalInformationTargetListener {

                        // Any InternationalFuturesCalculation delivered here is merged. Other
                        // information types are ignored.
                        override fun onInformation(information: AdditionalInformation) {
                            when (information) {
                                is InternationalFuturesCalculation -> mergeStockCalculation(
                                    stockCalculation = information
                                )
                            }
                        }

                        override fun onSubscribed() {
                            logDebugMessage(message = "onSubscribed: $stockId")
                        }

                        override fun onError(throwable: Throwable) {
                            tryEmitError(throwable)
                        }

                        // Merges only the first snapshot entry whose commKey equals stockId. If
                        // none matches, nothing happens.
                        override fun onLatest(data: List<AdditionalInformation>) {
                            data.firstOrNull { information ->
                                information is InternationalFuturesCalculation && information.commKey == stockId
                            }?.let { calculation ->
                                mergeStockCalculation(stockCalculation = calculation as InternationalFuturesCalculation)
                            }
                        }

                        override fun onSubscribeFailed() {
                            logDebugMessage(message = "onSubscribeFailed: $stockId")
                        }

                        // Handles three cases by bar index: no bars yet, a newer index that starts
                        // a new bar, or the same index with a later timestamp that updates the
                        // last bar. Ticks with a lower index, or with the same index and a
                        // timestamp that is not later, are dropped.
                        private fun mergeStockCalculation(stockCalculation: InternationalFuturesCalculation) {
                            updateProcessor { oldValue ->
                                if (oldValue.isEmpty()) {
                                    // Add a new item
                                    offer(
                                        listOf(
                                            RepositoryInternationalFuturesMinuteTrade(
                                                index = stockCalculation.index,
                                                volume = stockCalculation.dealAmount,
                                                open = stockCalculation.dealPrice,
                                                high = stockCalculation.dealPrice,
                                                low = stockCalculation.dealPrice,
                                                close = stockCalculation.dealPrice,
                                                timeInMillis = stockCalculation.timeStamp
                                            )
                                        )
                                    )
                                } else {
                                    // Only the last bar is compared, which relies on the list
                                    // being sorted by index.
                                    val lastData = oldValue.last()
                                    // For example, if the last bar has index 5 and a tick has
                                    // index 6, a new bar opens with open, high, low and close all
                                    // set to the tick price.
                                    if (lastData.index < stockCalculation.index) {
                                        // A new data have been received
                                        val newItem = RepositoryInternationalFuturesMinuteTrade(
                                            index = stockCalculation.index,
                                            volume = stockCalculation.dealAmount,
                                            open = stockCalculation.dealPrice,
                                            high = stockCalculation.dealPrice,
                                            low = stockCalculation.dealPrice,
                                            close = stockCalculation.dealPrice,
                                            timeInMillis = stockCalculation.timeStamp
                                        )
                                        // The new index is greater than the last one, so appending
                                        // keeps the list sorted.
                                        offer(oldValue + newItem)
                                    } else if (lastData.index == stockCalculation.index && lastData.timeInMillis < stockCalculation.timeStamp) {
                                        // Update the last data item
                                        val high = stockCalculation.dealPrice.coerceAtLeast(lastData.high)
                                        // For example, take a last bar with high 101, low 99 and
                                        // volume 10, and a later tick at price 102 with amount 3.
                                        // It becomes high 102, low 99, close 102 and volume 13.
                                        val low = stockCalculation.dealPrice.coerceAtMost(lastData.low)
                                        val newItem = lastData.copy(
                                            volume = lastData.volume + stockCalculation.dealAmount,
                                            close = stockCalculation.dealPrice,
                                            high = high,
                                            low = low,
                                            timeInMillis = stockCalculation.timeStamp
                                        )
                                        // Replace the last item with the new one
                                        offer(oldValue.dropLast(1) + newItem)
                                    }
                                }
                            }
                        }
                    }

                    val configSource: Flowable<List<RepositoryInternationalFuturesMinuteTrade>> =
                        rxFlowable {
                            // 觀察 最新分鐘K 是否到期
                            expiredEventManageUseCase.invoke(InternationalFuturesCandlestick::class)
                                .onStart {
                                    // Without this seed the history would load only after the
                                    // first expiry event.
                                    emit(Unit) // to get data right now
                                }
                                .mapLatest {
                                    // 目標物件檢查與更新 (有使用快取資料)
                                    val executeJsonBody = JSONObject()
                                        .put("Commodity", stockId)
                                        .put("MinuteInterval", 1)
                                        .toString()
                                    // mapLatest cancels a fetch still running when a new expiry
                                    // arrives. getOrThrow turns a failed fetch into an exception,
                                    // which ends the flow and reaches doOnError below.
                                    val getMultiple =
                                        getCandlestickUseCase.invoke(
                                            key = InternationalFuturesCandlestick::class.informationKey(),
                                            keyNamePath = candlestickKeyNamePath,
                                            value = executeJsonBody,
                                            processingSteps = emptyList(),
                                            strategy = CacheStrategy.Plus(
                                                30,
                                                TimeUnit.SECONDS
                                            ) // 允許使用快取資料的時間/計數單位
                                        ).getOrThrow()

                                    // Keeps only candlestick items and sorts them by index so
                                    // later merges can rely on order. amountInRange becomes the
                                    // bar volume.
                                    return@mapLatest getMultiple.filterIsInstance<InternationalFuturesCandlestick>()
                                        .sortedBy { it.index }
                                        .map { item ->
                                            RepositoryInternationalFuturesMinuteTrade(
                                                index = item.index,
                                                volume = item.amountInRange,
                                                open = item.openPrice,
                                                high = item.highestPrice,
                                                low = item.lowestPrice,
                                                close = item.closePrice,
                                                timeInMillis = item.timestamp
                                            )
                                        }
                                }
                                .collect {
                                    // Forwards each mapped history list to the Rx side, where it
                                    // is merged into the processor.
                                    this.trySend(it)
                                }
                        }
                            // Merge initial data to processor
                            .doOnNext { data ->
                                updateProcessor { old ->
                                    if (data.isNotEmpty()) {
                                        // With no live bars yet, the fetched history replaces the
                                        // empty list as it is.
                                        if (old.isEmpty()) {
                                            // Update processor value
                                            offer(data)
                                        } else {
                                            // distinctBy keeps the first occurrence, so a fetched
                                            // bar wins over a live bar with the same index. For
                                            // example, fetched indices [1,2,3] and live indices
                                            // [3,4] give [1,2,3 fetched,4 live].
                                            val appendData = (data + old)
                                                .distinctBy { it.index }
                                                .sortedBy { it.index }
                                            // Update processor value
                                            offer(appendData)
                                        }
                                    } else {
                                        // Update processor value
                                        offer(emptyList())
                                    }
                                }
                            }
                            .doOnError {
                                // The error reaches subscribers through the processor half of the
                                // merge, not through this source.
                                tryEmitError(it)
                            }
                            // 永不結束，避免 onComplete() 導致 mergedSource 中止訂閱接口
                            .onErrorReturnItem(emptyList())
                            .switchMap {
                                // Each history list has already gone into the processor, so
                                // switching to a stream that never emits keeps those lists from
                                // reaching subscribers twice. It also keeps this source from
                                // completing, even after an error is replaced by an empty list.
                                Flowable.never()
                            }

                    lateinit var sharedSource: Flowable<List<RepositoryInternationalFuturesMinuteTrade>>

                    val mergedSource = Flowable.merge(processor.onBackpressureLatest(), configSource)
                        .doOnSubscribe {
                            // replayingShare subscribes upstream only once for all its
                            // subscribers, so this registers the realtime listener once per shared
                            // lifetime.
                            logDebugMessage(message = "mergedSource doOnSubscribe: $stockId")
                            // 訂閱即時接口
                            val key = JSONArray()
                                .put(stockId)
                                .toString()
                            // apiValue is a JSON array string holding stockId, while value is the
                            // bare stockId.
                            usaStockCalculationSubscribeUseCase.invoke(
                                listener = calculationListener,
                                key = InternationalFuturesCalculation::class.informationKey(),
                                providerType = ProviderType.I_REALTIME_PROVIDER,
                                keyNamePath = usaStockCalculationKeyNamePath,
                                value = stockId,
                                apiValue = key,
                                cacheStrategy = usaStockCalculationStrategy
                            )
                        }
                        .doFinally {
                            // Runs when the last subscriber cancels or the merged stream
                            // terminates. It unregisters the listener with the same arguments that
                            // were used to register it.
                            logDebugMessage(message = "mergedSource doFinally: $stockId")
                            // 取消訂閱即時接口
                            usaStockCalculationUnsubscribeUseCase.invoke(
                                listener = calculationListener,
                                key = InternationalFuturesCalculation::class.informationKey(),
                                providerType = ProviderType.I_REALTIME_PROVIDER,
                                keyNamePath = usaStockCalculationKeyNamePath,
                                value = stockId
                            )

                            // 移除 subscriptionMap 中的 stockId
                            synchronized(subscriptionMap) {
                                // The identity check means only this stream's own entry is
                                // removed. A newer stream cached for the same stockId after this
                                // one is left in place. sharedSource is assigned before any
                                // subscription, so it is always set by the time this runs.
                                if (subscriptionMap[stockId] === sharedSource) {
                                    subscriptionMap.remove(stockId)
                                }
                            }
                        }

                    mergedSource
                        .replayingShare()
                        .apply {
                            // 有新的訂閱者，紀錄到集合
                            sharedSource = this
                            // getOrPut stores this same instance again when the block returns, so
                            // the two writes agree.
                            subscriptionMap[stockId] = this
                        }
                })
            }
        }
    }

    /**
     * Logs only while DEBUG is true, and is a no-op otherwise.
     */
    private fun logDebugMessage(message: String) {
        if (DEBUG) {
            Timber.tag(TAG).d(message)
        }
    }
}
