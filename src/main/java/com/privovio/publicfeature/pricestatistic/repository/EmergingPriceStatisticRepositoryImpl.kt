/*
 * Builds, for each stock id, one shared stream of per-price volume statistics that combines a
 * historical snapshot with live trade ticks. The snapshot is fetched when the stream starts and
 * again on each expiry event. Live ticks arrive through a listener that is registered when the
 * stream is subscribed. Both sources read and replace the same BehaviorProcessor state under a
 * lock, and subscribers receive that state with the serial numbers stripped. When the shared
 * stream ends, the listener is unregistered and the stream's cache entry is dropped, but only if
 * the entry still holds this exact instance, so the next getData call builds a fresh pipeline.
 */
package com.privovio.publicfeature.pricestatistic.repository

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
import com.privovio.publicfeature.additionalinformation.emergingstockcalculation.EmergingStockCalculation
import com.privovio.publicfeature.additionalinformation.emergingstockpricestatistics.EmergingStockPriceStatistics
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
 * 主要分 2 個來源合併:
 * StockCalculation: 即時服務來源
 * PriceStatistics: 歷史統計來源
 *
 * @param stockCalculationRepository Additional Information Server Proxy Repository: 即時服務 (websocket) 資料來源
 * @param priceStatisticsRepository Additional Information Data Repository: 歷史統計來源，依照 expire 去更新資料
 * @param expiredEventManageUseCase Additional Information Data Repository 其中一個 processing chain，用來監聽 expire 去更新資料
 * */
class EmergingPriceStatisticRepositoryImpl(
    stockCalculationRepository: AdditionalInformationRepository,
    priceStatisticsRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : PriceStatisticRepository {

    companion object {
        /**
         * With DEBUG false, logDebugMessage prints nothing and TAG is never evaluated.
         */
        private const val DEBUG = false
        private val TAG by lazy {
            "PriceStatisticRepositoryImpl"
        }
    }

    //region Stock Calculation Resource
    private val stockCalculationSubscribeUseCase: GetTargetAfterSubscribeTargetUseCase =
        GetTargetAfterSubscribeTargetUseCase(
            subscribeUseCase = SubscribeUseCase(stockCalculationRepository),
            getTargetUseCase = GetTargetUseCase(stockCalculationRepository)
        )

    /**
     * doFinally calls this with the same listener and key arguments that the subscribe call used,
     * so the unsubscribe names the same registration.
     */
    private val stockCalculationUnsubscribeUseCase: UnsubscribeUseCase =
        UnsubscribeUseCase(stockCalculationRepository)

    /**
     * The same path is passed to both subscribe and unsubscribe. The shared repository is expected
     * to locate the stock id through this path.
     */
    private val stockCalculationKeyNamePath = listOf<String>(
        "Commodity",
        "CommKey"
    )
    //endregion

    //region Price Statistic Resource
    private val getPriceStatUseCase: GetMultipleUseCase =
        GetMultipleUseCase(priceStatisticsRepository)
    //endregion

    private val subscriptionMap: MutableMap<String, Flowable<List<RepositoryPriceStatistic>>> =
        mutableMapOf()

    /**
     * Flowable.defer moves the cache lookup to subscription time. A caller that keeps the returned
     * Flowable therefore gets the live pipeline, or a newly built one after the earlier pipeline
     * has been removed.
     */
    override fun getData(stockId: String): Flowable<List<RepositoryPriceStatistic>> {
        return Flowable.defer<List<RepositoryPriceStatistic>> {
            // The lock makes concurrent first subscribers for the same stockId share one pipeline
            // instead of each building one. doFinally takes the same lock when it removes the
            // entry.
            synchronized(subscriptionMap) {
                subscriptionMap[stockId] ?: run {
                    // This processor holds the whole current state, one entry per price. It has no
                    // value until the first offer.
                    val priceStatisticsProcessor =
                        BehaviorProcessor.create<List<TimedPriceStatistic>>()

                    // Both the live listener and the snapshot fetch can fail. The flag lets only
                    // the first error terminate the processor; later errors are dropped.
                    val hasError = AtomicBoolean(false)
                    val tryEmitError: (Throwable) -> Unit = { throwable ->
                        if (!hasError.getAndSet(true)) {
                            priceStatisticsProcessor.onError(throwable)
                        }
                    }

                    // Each read-modify-offer runs under the processor's lock. Without it, a live
                    // tick and a snapshot arriving together could both read the same old list, and
                    // one update would overwrite the other.
                    val updateProcessor: ((
                        BehaviorProcessor<List<TimedPriceStatistic>>,
                        List<TimedPriceStatistic>
                    ) -> Unit) -> Unit = { block ->
                        synchronized(priceStatisticsProcessor) {
                            // Before the first offer the value is null, so merges start from an
                            // empty list.
                            val currentValue = priceStatisticsProcessor.value ?: listOf()
                            block(priceStatisticsProcessor, currentValue)
                        }
                    }

                    val stockCalculationListener =
                        object : AdditionalInformationTargetListener {

                            override fun onError(throwable: Throwable) {
                                tryEmitError(throwable)
                            }

                            // A single live item is merged only when it is an
                            // EmergingStockCalculation; anything else is ignored.
                            override fun onInformation(information: AdditionalInformation) {
                                (information as? EmergingStockCalculation)?.let {
                                    mergeStockCalculation(it)
                                }
                            }

                            // From a batch of latest items, only the first calculation whose
                            // commKey equals stockId is merged.
                            override fun onLatest(data: List<AdditionalInformation>) {
                                data.filterIsInstance<EmergingStockCalculation>()
                                    .firstOrNull { stockCalc ->
                                        (stockCalc.commKey == stockId)
                                    }?.let { stockCalculation ->
                                        mergeStockCalculation(stockCalculation)
                                    }
                            }

                            // Subscribe failure and success are only logged; neither one changes
                            // the stream or its state.
                            override fun onSubscribeFailed() {
                                logDebugMessage("onSubscribeFailed: $stockId")
                            }

                            override fun onSubscribed() {
                                logDebugMessage("onSubscribed: $stockId")
                            }

                            private fun mergeStockCalculation(
                                stockCalculation: EmergingStockCalculation
                            ) {
                                updateProcessor { _, currentState ->
                                    // 找出與現在成交價相同的 PriceStatistic
                                    var targetStat: RepositoryPriceStatistic? = null
                                    // find assigns targetStat for every element it visits and
                                    // stops at the first match. So whenever matchedStat is
                                    // non-null, targetStat is that match's data.
                                    val matchedStat = currentState.find { stat ->
                                        targetStat = stat.data
                                        (targetStat?.price == stockCalculation.closePrice)
                                    }

                                    val stat: TimedPriceStatistic? = if (matchedStat != null) {
                                        // Only a tick with a strictly newer serial number is
                                        // applied. Example: a stored entry with serial 100 ignores
                                        // tick 100. Tick 101 of type 0 with dealAmount 5 raises
                                        // bidVolume from 20 to 25 and stores serial 101.
                                        if (matchedStat.serialNumber < stockCalculation.serialNumber) {
                                            // 與 StockCalculation 做單號比較，只接受較新的單號
                                            val updatedStat = when (stockCalculation.transactionType) {
                                                // Type 0 adds dealAmount to bidVolume, type 1 to
                                                // askVolume and type 2 to neutralVolume. Any other
                                                // type yields null, and the state is left unchanged.
                                                0 /* sell order, 外盤成交 */ -> targetStat?.copy(
                                                    bidVolume = stockCalculation.dealAmount + (targetStat?.bidVolume
                                                        ?: 0)
                                                )

                                                1 /* buy order, 內盤成交 */ -> targetStat?.copy(
                                                    askVolume = stockCalculation.dealAmount + (targetStat?.askVolume
                                                        ?: 0)
                                                )

                                                2 /* neutral order, 平盤成交 */ -> targetStat?.copy(
                                                    neutralVolume = stockCalculation.dealAmount + (targetStat?.neutralVolume
                                                        ?: 0)
                                                )

                                                else -> null
                                            }
                                            // 與現在成交價相同的 PriceStatistic 根據 transactionType 更新內外盤
                                            if (updatedStat != null) {
                                                TimedPriceStatistic(
                                                    data = updatedStat,
                                                    serialNumber = stockCalculation.serialNumber
                                                )
                                            } else {
                                                null
                                            }
                                        } else {
                                            null
                                        }
                                    } else {
                                        // 找不到現在成交價相同的 PriceStatistic 新增一筆資料
                                        when (stockCalculation.transactionType) {
                                            0 /* sell order, 外盤成交 */ -> {
                                                TimedPriceStatistic(
                                                    data = RepositoryPriceStatistic(
                                                        price = stockCalculation.closePrice,
                                                        bidVolume = stockCalculation.dealAmount,
                                                        askVolume = 0,
                                                        neutralVolume = 0
                                                    ),
                                                    serialNumber = stockCalculation.serialNumber
                                                )
                                            }

                                            1 /* buy order, 內盤成交 */ -> {
                                                TimedPriceStatistic(
                                                    data = RepositoryPriceStatistic(
                                                        price = stockCalculation.closePrice,
                                                        bidVolume = 0,
                                                        askVolume = stockCalculation.dealAmount,
                                                        neutralVolume = 0
                                                    ),
                                                    serialNumber = stockCalculation.serialNumber
                                                )
                                            }

                                            else -> {
                                                TimedPriceStatistic(
                                                    data = RepositoryPriceStatistic(
                                                        price = stockCalculation.closePrice,
                                                        bidVolume = 0,
                                                        askVolume = 0,
                                                        neutralVolume = stockCalculation.dealAmount
                                                    ),
                                                    serialNumber = stockCalculation.serialNumber
                                                )
                                            }
                                        }
                                    }

                                    // A replaced entry is removed and its update is appended at
                                    // the end; new prices are appended too. The list therefore
                                    // keeps no price order.
                                    if (stat != null) {
                                        val updatedStates = currentState.toMutableList().apply {
                                            matchedStat?.let {
                                                remove(it)
                                            }
                                            add(stat)
                                        }
                                        priceStatisticsProcessor.offer(updatedStates.toList())
                                    }
                                }
                            }
                        }

                    // onStart emits Unit so the first fetch runs right away, and each expiry event
                    // triggers another. mapLatest cancels a fetch that is still running when a
                    // newer event arrives. getOrThrow turns a failed result into an error of this
                    // Flowable.
                    val fetchDayTradePriceStatisticsTask = rxFlowable {
                        expiredEventManageUseCase(EmergingStockPriceStatistics::class)
                            .onStart {
                                // 起手式
                                emit(Unit)
                            }.mapLatest {
                                val key = EmergingStockPriceStatistics::class.informationKey()

                                // Historical rows are requested for CommKey equal to stockId, with
                                // no extra filters, under a one-minute cache strategy.
                                val stats = getPriceStatUseCase(
                                    key,
                                    listOf("CommKey"),
                                    stockId,
                                    emptyList(),
                                    CacheStrategy.Plus(1, TimeUnit.MINUTES)
                                ).getOrThrow()

                                // Each row keeps its serial number. A live tick at the same price
                                // then applies only if its serial is larger.
                                stats.filterIsInstance<EmergingStockPriceStatistics>().map {
                                    TimedPriceStatistic(
                                        data = RepositoryPriceStatistic(
                                            it.dealPrice,
                                            it.innerVolume,
                                            it.outerVolume,
                                            it.neutralVolume
                                        ),
                                        serialNumber = it.serialNumber
                                    )
                                }
                            }.collect {
                                trySend(it)
                            }
                    }

                    // An empty snapshot clears all state, including live-built entries. A
                    // non-empty snapshot is kept as-is over empty state. Otherwise both lists are
                    // joined, sorted by serial number from high to low, and the first entry per
                    // price is kept. Example: snapshot price 10 serial 50 and live price 10 serial
                    // 60 keep the live entry, while a price 11 row found only in the snapshot is
                    // kept.
                    val getMultipleSource = fetchDayTradePriceStatisticsTask
                        .doOnNext { newData ->
                            updateProcessor { _, currentState ->
                                val targetResult = if (newData.isEmpty()) {
                                    emptyList<TimedPriceStatistic>()
                                } else {
                                    if (currentState.isEmpty()) {
                                        newData
                                    } else {
                                        newData.plus(currentState)
                                            .sortedByDescending { it.serialNumber }
                                            .distinctBy { it.data.price }
                                    }
                                }

                                priceStatisticsProcessor.offer(targetResult)
                            }
                        }
                        .doOnError {
                            // The fetch error is sent into the processor, so subscribers see it on
                            // the processor branch of the merge.
                            tryEmitError(it)
                        }
                        .onErrorReturnItem(emptyList())
                        .switchMap {
                            // onErrorReturnItem turns the error into normal completion, and
                            // switchMap to never then emits nothing and never completes. This
                            // branch runs only for its side effects and never ends the merge on
                            // its own.
                            Flowable.never<List<RepositoryPriceStatistic>>()
                        }

                    // lateinit lets the doFinally lambda compare against the stream it belongs to,
                    // even though the reference is assigned only after the chain is built.
                    lateinit var mergedSource: Flowable<List<RepositoryPriceStatistic>>
                    // All output comes from the processor branch. onBackpressureLatest keeps only
                    // the newest list for a slow consumer.
                    mergedSource = Flowable.merge(
                        priceStatisticsProcessor
                            .onBackpressureLatest()
                            .map { newData ->
                                newData.map { it.data }
                            },
                        getMultipleSource
                    )
                        .doOnSubscribe {
                            // This runs once per upstream connection behind replayingShare, not
                            // once per subscriber. It registers the live listener for this stock,
                            // passing the id as a one-element JSON array string.
                            logDebugMessage("mergedSource doOnSubscribe: $stockId")

                            val value = JSONArray().apply {
                                put(stockId)
                            }.toString()

                            stockCalculationSubscribeUseCase(
                                stockCalculationListener,
                                EmergingStockCalculation::class.informationKey(),
                                ProviderType.I_REALTIME_PROVIDER,
                                stockCalculationKeyNamePath,
                                stockId,
                                value,
                                cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
                            )
                        }
                        .doFinally {
                            // This runs on error, on completion, or when the last shared
                            // subscriber cancels. It unregisters the live listener and then drops
                            // the cache entry.
                            logDebugMessage("mergedSource doFinally: $stockId")

                            stockCalculationUnsubscribeUseCase(
                                stockCalculationListener,
                                EmergingStockCalculation::class.informationKey(),
                                ProviderType.I_REALTIME_PROVIDER,
                                stockCalculationKeyNamePath,
                                stockId
                            )

                            synchronized(subscriptionMap) {
                                // The identity check keeps a newer pipeline for the same stockId
                                // from being removed by an older one that is finishing.
                                if (subscriptionMap[stockId] === mergedSource) {
                                    subscriptionMap.remove(stockId)
                                }
                            }
                        }
                        .replayingShare()

                    // The stream is cached while the map lock is still held, so later subscribers
                    // reuse it until its doFinally removes it.
                    subscriptionMap[stockId] = mergedSource
                    mergedSource
                }
            }
        }
    }

    /**
     * Prints to standard output only when DEBUG is true.
     */
    private fun logDebugMessage(message: String) {
        if (DEBUG) {
            println("[$TAG] $message")
        }
    }

    /**
     * Pairs a statistic with the serial number of the last update applied to it. The snapshot
     * merge uses that serial to pick the newer entry per price, and the live merge uses it to drop
     * older ticks.
     */
    private data class TimedPriceStatistic(
        val data: RepositoryPriceStatistic,
        val serialNumber: Long
    )
}
