/*
 * Builds, for each stock id, a live list of per-price bid, ask and neutral volumes for intraday
 * odd-lot trading. A snapshot of price statistics is fetched when the stream starts and again on
 * each expiry event. Realtime stock calculation ticks are merged into the same cached list, and
 * each entry carries the serial number of the last record that changed it. Both paths write
 * through one BehaviorProcessor under its lock, and subscribers receive values only from that
 * processor. One shared stream per stock id stays in a map until its upstream ends, when the
 * realtime subscription is undone and the entry is dropped.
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
import com.privovio.publicfeature.additionalinformation.sporadicstockcalculation.SporadicStockCalculation
import com.privovio.publicfeature.additionalinformation.sporadicstockpricestatistics.SporadicStockPriceStatistics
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
 * 各個盤中零股股票的價量統計資料
 * API:
 * Stock Calculation
 * Price Statistics
 */
internal class OddLotPriceStatisticRepositoryImpl(
    stockCalculationRepository: AdditionalInformationRepository,
    priceStatisticsRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : PriceStatisticRepository {
    /**
     * Holds the debug switch and the log tag that all instances share; the tag is the class's
     * simple name, resolved lazily on first use.
     */
    companion object {
        private const val DEBUG = false
        private val TAG by lazy { OddLotPriceStatisticRepositoryImpl::class.java.simpleName }
    }

    /**
     * 用來輔助將 [SporadicStockCalculation] 資料的作更新 (併入 [RepositoryPriceStatistic] 之內)
     * @property data [RepositoryPriceStatistic] 資料
     * @property serialNumber [RepositoryPriceStatistic] source 的來源 [SporadicStockCalculation] 所來源的 [SporadicStockPriceStatistics]
     * 或是 [SporadicStockCalculation] 的 serialNumber
     */
    private data class TimedPriceStatistic(val data: RepositoryPriceStatistic, val serialNumber: Long)

    /**
     * 各個股票對應 [PriceStatisticRepository.getData] 所產生的資料流
     */
    private val subscriptionMap: MutableMap<String, Flowable<List<RepositoryPriceStatistic>>> = mutableMapOf()

    /**
     * [AdditionalInformation.getInformationKey] for [SporadicStockCalculation]
     */
    private val stockCalculationSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        subscribeUseCase = SubscribeUseCase(stockCalculationRepository),
        getTargetUseCase = GetTargetUseCase(stockCalculationRepository)
    )

    /**
     * Undoes the realtime subscription made through stockCalculationSubscribeUseCase; doFinally
     * calls it with the same listener, key, provider, path and stock id so that the two calls
     * match.
     */
    private val stockCalculationUnsubscribeUseCase = UnsubscribeUseCase(
        repository = stockCalculationRepository
    )

    /**
     * Key name path passed with the stock id when subscribing to and unsubscribing from realtime
     * stock calculation data.
     */
    private val stockCalculationKeyNamePath = listOf("Commodity", "CommKey")

    /**
     * [AdditionalInformation.getInformationKey] for [SporadicStockPriceStatistics]
     */
    private val getPriceStatUseCase = GetMultipleUseCase(priceStatisticsRepository)

    /**
     * Returns the shared stream for stockId and creates it on first use, so all subscribers of one
     * id share a single upstream: the fetch and the realtime subscription run once per id, however
     * many subscribers attach.
     */
    override fun getData(stockId: String): Flowable<List<RepositoryPriceStatistic>> {
        /**
         * Deferring moves the map lookup to subscribe time, so a subscriber that arrives after an
         * old stream has torn down and removed its entry gets a newly built stream.
         */
        return Flowable.defer {
            // This lock covers both the lookup and the insert, and doFinally takes the same lock
            // before it removes the entry, so two first subscribers cannot build two streams for
            // one id.
            synchronized(subscriptionMap) {
                val product = subscriptionMap.getOrPut(stockId) {
                    // Holds the merged list with serial numbers. Its current value is the cache
                    // that both update paths read, and a new subscriber gets the latest list at
                    // once.
                    val priceStatisticsProcessor = BehaviorProcessor.create<List<TimedPriceStatistic>>()
                    val isTerminated = AtomicBoolean(false)
                    // Errors from the realtime listener and from the fetch path both end up here.
                    // The flag lets only the first one reach the processor, so the processor never
                    // gets a second onError.
                    val tryEmitError = { throwable: Throwable ->
                        if (!isTerminated.getAndSet(true)) {
                            priceStatisticsProcessor.onError(throwable)
                        }
                    }
                    // Every change to the cached list goes through here. Locking on the processor
                    // makes reading the current value, computing the new list and offering it one
                    // step, so a realtime tick and a fetch result that arrive together cannot
                    // start from the same old list. A processor with no value yet counts as an
                    // empty list.
                    fun updateProcessor(block: (BehaviorProcessor<List<TimedPriceStatistic>>, List<TimedPriceStatistic>) -> Unit) {
                        synchronized(priceStatisticsProcessor) {
                            val currentValue = priceStatisticsProcessor.value ?: listOf()
                            block(priceStatisticsProcessor, currentValue)
                        }
                    }

                    val stockCalculationListener = object : AdditionalInformationTargetListener {

                        /**
                         * 與 [getPriceStatUseCase] 回來的 [SporadicStockPriceStatistics] 其內的 [SporadicStockCalculation] 做合併
                         *
                         * @param stockCalculation [SporadicStockCalculation]
                         */
                        private fun mergeStockCalculation(stockCalculation: SporadicStockCalculation) {
                            // Merges one tick into the cache by its closePrice. If an entry for
                            // that price exists, dealAmount is added to the volume that
                            // transactionType selects; if the price is new, a new entry is added.
                            updateProcessor { processor, cachedList ->
                                val targetIndex =
                                    cachedList.firstOrNull { it.data.price == stockCalculation.closePrice }

                                // An existing entry is updated only when the tick's serialNumber
                                // is larger than the entry's. Example: an entry at price 10.5 with
                                // bidVolume 100 and serial 5, plus a tick with closePrice 10.5,
                                // type 0, dealAmount 20 and serial 7, gives bidVolume 120 with
                                // serial 7. The same tick with serial 5 changes nothing, and
                                // nothing is offered.
                                if (targetIndex != null) {
                                    // Type 0 adds to bid volume, 1 to ask volume and 2 to neutral
                                    // volume; any other type yields null, and the tick is dropped.
                                    val priceStatistic = when (stockCalculation.transactionType) {
                                        0 -> {
                                            targetIndex.takeIf { it.serialNumber < stockCalculation.serialNumber }
                                                ?.let {
                                                    val target = it.data
                                                    val newBidVolume =
                                                        target.bidVolume + stockCalculation.dealAmount
                                                    TimedPriceStatistic(
                                                        data = target.copy(
                                                            bidVolume = newBidVolume
                                                        ),
                                                        serialNumber = stockCalculation.serialNumber
                                                    )
                                                }
                                        }

                                        1 -> {
                                            targetIndex.takeIf { it.serialNumber < stockCalculation.serialNumber }
                                                ?.let {
                                                    val target = it.data
                                                    val newAskVolume =
                                                        target.askVolume + stockCalculation.dealAmount
                                                    TimedPriceStatistic(
                                                        data = target.copy(
                                                            askVolume = newAskVolume
                                                        ),
                                                        serialNumber = stockCalculation.serialNumber
                                                    )
                                                }
                                        }

                                        2 -> {
                                            targetIndex.takeIf { it.serialNumber < stockCalculation.serialNumber }
                                                ?.let {
                                                    val target = it.data
                                                    val newNeutralVolume =
                                                        target.neutralVolume + stockCalculation.dealAmount
                                                    TimedPriceStatistic(
                                                        data = target.copy(
                                                            neutralVolume = newNeutralVolume
                                                        ),
                                                        serialNumber = stockCalculation.serialNumber
                                                    )
                                                }
                                        }

                                        else -> null
                                    }

                                    // The old entry is removed and the updated one appended, so
                                    // the changed price moves to the end of the list. remove takes
                                    // out the first element that equals the matched entry.
                                    priceStatistic?.let {
                                        val list = cachedList.toMutableList().apply {
                                            remove(targetIndex)
                                            add(it)
                                        }.toList()
                                        processor.offer(list)
                                    }
                                } else {
                                    // With no entry at this price, a new one is built from the
                                    // tick alone. Here type 0 goes to bid, 1 to ask, and every
                                    // other type, not only 2, goes to neutral. Example: closePrice
                                    // 11, type 3 and dealAmount 50 add an entry with neutralVolume
                                    // 50 and the tick's serial number.
                                    val volume = stockCalculation.dealAmount
                                    val newPriceStatistic = when (stockCalculation.transactionType) {
                                        0 -> {
                                            RepositoryPriceStatistic(
                                                price = stockCalculation.closePrice,
                                                bidVolume = volume,
                                                askVolume = 0,
                                                neutralVolume = 0
                                            )
                                        }

                                        1 -> {
                                            RepositoryPriceStatistic(
                                                price = stockCalculation.closePrice,
                                                bidVolume = 0,
                                                askVolume = volume,
                                                neutralVolume = 0
                                            )
                                        }

                                        else -> {
                                            RepositoryPriceStatistic(
                                                price = stockCalculation.closePrice,
                                                bidVolume = 0,
                                                askVolume = 0,
                                                neutralVolume = volume
                                            )
                                        }
                                    }
                                    val new = TimedPriceStatistic(
                                        data = newPriceStatistic,
                                        serialNumber = stockCalculation.serialNumber
                                    )
                                    val list = cachedList.toMutableList().apply { add(new) }.toList()
                                    processor.offer(list)
                                }
                            }
                        }

                        // A listener error terminates the processor through tryEmitError, which
                        // ends the shared stream for every subscriber.
                        override fun onError(throwable: Throwable) {
                            tryEmitError(throwable)
                        }

                        // Pushed updates are merged only when they are SporadicStockCalculation;
                        // other information types are ignored.
                        override fun onInformation(information: AdditionalInformation) {
                            when (information) {
                                is SporadicStockCalculation -> mergeStockCalculation(information)
                                else -> {}
                            }
                        }

                        // Looks for the first SporadicStockCalculation whose commKey equals this
                        // stock id and merges only that one; the inner data shadows the parameter.
                        override fun onLatest(data: List<AdditionalInformation>) {
                            val data = data.filterIsInstance<SporadicStockCalculation>().firstOrNull { it.commKey == stockId }
                            if(data != null) {
                                mergeStockCalculation(data)
                            }
                        }

                        // Subscribe results are only logged; a failed subscribe does not put an
                        // error on the stream.
                        override fun onSubscribeFailed() {
                            logDebugMessage("onSubscribeFailed: $stockId")
                        }

                        override fun onSubscribed() {
                            logDebugMessage("onSubscribed: $stockId")
                        }
                    }

                    // Fetch path: onStart emits once, so the first fetch runs on subscription, and
                    // each expiry event for SporadicStockPriceStatistics starts another. mapLatest
                    // cancels a fetch still in progress when a newer event arrives.
                    val priceStatisticDataSource = rxFlowable {
                        expiredEventManageUseCase(SporadicStockPriceStatistics::class)
                            .onStart {
                                // 立即初始化
                                emit(Unit)
                            }
                            .mapLatest {
                                // Requests price statistics whose CommKey is stockId, with a
                                // one-minute cache strategy. getOrThrow turns a failed result into
                                // an exception, which ends this flow and reaches doOnError below.
                                // Each record becomes an entry at its deal price: inner volume
                                // goes to bid, outer to ask, and neutral stays neutral, with the
                                // record's serial number kept.
                                val getPriceStatResult = getPriceStatUseCase(
                                    SporadicStockPriceStatistics::class.informationKey(),
                                    listOf("CommKey"),
                                    stockId,
                                    listOf(),
                                    CacheStrategy.Plus(1, TimeUnit.MINUTES)
                                ).getOrThrow()
                                    .filterIsInstance<SporadicStockPriceStatistics>()
                                    .map {
                                        val timedPriceStatistic = TimedPriceStatistic(
                                            data = RepositoryPriceStatistic(
                                                price = it.dealPrice,
                                                bidVolume = it.innerVolume,
                                                askVolume = it.outerVolume,
                                                neutralVolume = it.neutralVolume
                                            ),
                                            serialNumber = it.serialNumber
                                        )

                                        timedPriceStatistic
                                    }
                                getPriceStatResult
                            }
                            .collect {
                                trySend(it)
                            }

                    }
                        .doOnNext { priceStatistic ->
                            updateProcessor { processor, cachedList ->
                                if (priceStatistic.isNotEmpty()) {
                                    // On first load, a non-empty snapshot replaces the empty
                                    // cache. Otherwise snapshot and cache entries are pooled,
                                    // sorted by serial number from high to low, and only the first
                                    // entry per price is kept. Example: snapshot 10.5/serial 4 and
                                    // 11/serial 6 with cached 10.5/serial 7 give 10.5/7 then 11/6.
                                    val newList = if (cachedList.isEmpty())
                                        priceStatistic
                                    else (priceStatistic + cachedList)
                                        .sortedByDescending { it.serialNumber }
                                        .distinctBy { it.data.price }

                                    processor.offer(newList)
                                } else {
                                    // An empty snapshot clears the cache, including entries that
                                    // were built from realtime ticks.
                                    processor.offer(emptyList())
                                }
                            }
                        }
                        .doOnError { tryEmitError(it) }
                        .onErrorReturnItem(listOf())
                        .switchMap { Flowable.never<List<RepositoryPriceStatistic>>() }

                    // Holds the stream built below so that doFinally can compare it by identity
                    // with the map entry. It is assigned in also before defer returns the stream,
                    // which is before anything can subscribe.
                    lateinit var sharedStream: Flowable<List<RepositoryPriceStatistic>>
                    // Subscribers get the processor's lists with serial numbers stripped. The
                    // fetch path is merged in only so that it runs: its items are swapped for
                    // Flowable.never, and a fetch error goes to tryEmitError and is then replaced
                    // by an empty list, so the merge sees no error from it directly.
                    // onBackpressureLatest keeps only the newest list for a slow subscriber.
                    Flowable.merge(
                        priceStatisticsProcessor.onBackpressureLatest().map { it.map { timedStatistic -> timedStatistic.data } },
                        priceStatisticDataSource
                    )
                        .doOnSubscribe {
                            logDebugMessage("mergedSource doOnSubscribe: $stockId")

                            // Registers the realtime listener when the shared upstream is first
                            // subscribed. The stock id is passed as the key value and also as a
                            // one-element JSON array string.
                            stockCalculationSubscribeUseCase(
                                stockCalculationListener,
                                SporadicStockCalculation::class.informationKey(),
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
                            // Runs once when the shared upstream ends, whether by completion, by
                            // error, or because the last subscriber left replayingShare.
                            logDebugMessage("mergedSource doFinally: $stockId")

                            // Removes the same listener registration that doOnSubscribe made.
                            stockCalculationUnsubscribeUseCase(
                                stockCalculationListener,
                                SporadicStockCalculation::class.informationKey(),
                                ProviderType.I_REALTIME_PROVIDER,
                                stockCalculationKeyNamePath,
                                stockId
                            )

                            // When the shared stream tears down, dropping the entry makes the next
                            // getData build a new processor. A processor that has already
                            // terminated cannot emit again. A newer stream's entry is kept.
                            synchronized(subscriptionMap) {
                                if (subscriptionMap[stockId] === sharedStream) {
                                    subscriptionMap.remove(stockId)
                                }
                            }
                        }
                        .replayingShare()
                        .also {
                            // replayingShare keeps one upstream subscription for all subscribers
                            // and hands the last list to each new one. The shared stream is stored
                            // here and is also the value getOrPut stores.
                            sharedStream = it
                            subscriptionMap[stockId] = it
                        }
                }

                // Returns the stored or newly built stream from the defer lambda while the map
                // lock is still held.
                return@defer product
            }
        }
    }

    /**
     * Log printing
     */
    private fun logDebugMessage(message: String) {
        // Log.v is reached only when DEBUG is true; the hashCode prefix distinguishes lines from
        // different repository instances.
        if (DEBUG) {
            Log.v(TAG, "${hashCode()} $message")
        }
    }
}
