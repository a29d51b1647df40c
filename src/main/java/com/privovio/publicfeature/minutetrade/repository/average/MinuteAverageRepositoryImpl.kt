/*
 * Keeps one shared stream per stock id that emits its per-minute average price list, built from a
 * realtime calculation subscription merged with a repeatable query of minute averages. Both
 * sources write into one BehaviorProcessor, each doing a read, merge and offer under a lock on
 * that processor, so the held list is always the latest merged result. getData caches the stream
 * in subscriptionMap. The first subscriber starts the realtime subscription and the query. When
 * the shared upstream ends, it unsubscribes and removes the map entry. The first error from either
 * source is pushed once into the processor, which terminates the stream.
 */
package com.privovio.publicfeature.minutetrade.repository.average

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
import com.privovio.publicfeature.additionalinformation.stockaverageprice.StockAveragePrice
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation
import com.privovio.publicfeature.extension.getMinuteIndex
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.rxFlowable
import org.json.JSONArray
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The two repositories are only used to build the use cases below and are not kept as fields; the
 * expired-event use case is called each time a new stream is built.
 */
class MinuteAverageRepositoryImpl(
    /**
     * 報價 實作
     * */
    stockCalculationRepository: AdditionalInformationRepository,
    /**
     * 每一分鐘的均價 實作
     * */
    tickAveragePriceRepository: AdditionalInformationRepository,
    /**
     * 監控事件
     * */
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : MinuteAverageRepository {

    companion object {
        /**
         * While false, logDebugMessage returns at once and nothing is logged.
         */
        private const val DEBUG = false

        private val TAG by lazy { MinuteAverageRepositoryImpl::class.java.simpleName }
    }

    /**
     * Called from doOnSubscribe with calculationListener; stockCalculationUnsubscribeUseCase is
     * called in doFinally with the same listener, key, provider, path and stock id.
     */
    private val stockCalculationSubscribeUseCase =
        GetTargetAfterSubscribeTargetUseCase(
            SubscribeUseCase(stockCalculationRepository),
            GetTargetUseCase(stockCalculationRepository)
        )

    private val stockCalculationUnsubscribeUseCase =
        UnsubscribeUseCase(stockCalculationRepository)

    /**
     * The same path is passed to subscribe and unsubscribe, so both calls describe the same
     * target.
     */
    private val stockCalculationKeyNamePath: List<String> = listOf("Commodity", "CommKey")

    private val getTickAveragePriceUseCase =
        GetMultipleUseCase(tickAveragePriceRepository)

    /**
     * One shared stream per stock id; it is read and written only inside
     * synchronized(subscriptionMap), both in getData and in doFinally.
     */
    private val subscriptionMap = mutableMapOf<String, Flowable<List<RepositoryMinuteAverage>>>()

    override fun getData(stockId: String): Flowable<List<RepositoryMinuteAverage>> {
        // defer delays the map lookup until subscription, so a caller holding an old Flowable
        // still gets a fresh stream once the previous one has ended and removed its entry.
        return Flowable.defer {
            synchronized(subscriptionMap) {
                // The builder runs only when no entry exists, and it runs while holding the map
                // lock, so two callers for one stock id share one pipeline.
                subscriptionMap.getOrPut(stockId, defaultValue = {
                    val behaviorProcessor = BehaviorProcessor.create<List<RepositoryMinuteAverage>>()

                    val tryEmitErrorFlag = AtomicBoolean(false)
                    val tryEmitError: (Throwable) -> Unit =
                        throwable@{ throwable: Throwable ->
                            if (tryEmitErrorFlag.getAndSet(true)) return@throwable

                            // A BehaviorProcessor accepts only one terminal signal; the getAndSet
                            // flag lets only the first error from the listener or the query
                            // through and drops later ones.
                            behaviorProcessor.onError(throwable)
                        }

                    val updateProcessor: (block: (processor: BehaviorProcessor<List<RepositoryMinuteAverage>>,
                        cacheData: List<RepositoryMinuteAverage>) -> Unit) -> Unit =
                        { block ->
                            synchronized(behaviorProcessor) {
                                // The block receives the current value, or an empty list before
                                // the first offer, and runs under the processor lock so realtime
                                // and query merges never interleave their read and offer.
                                block(behaviorProcessor, behaviorProcessor.value.orEmpty())
                            }
                        }

                    val calculationListener = object : AdditionalInformationTargetListener {
                        override fun onError(throwable: Throwable) {
                            // Realtime subscription errors end the whole stream for every
                            // subscriber.
                            tryEmitError(throwable)
                        }

                        // Items that are not StockCalculation are ignored.
                        override fun onInformation(information: AdditionalInformation) {
                            (information as? StockCalculation)?.let(::mergeStockCalculation)
                        }

                        // Only the first StockCalculation whose commKey equals stockId is merged;
                        // other stocks in the batch are skipped.
                        override fun onLatest(data: List<AdditionalInformation>) {
                            (data.firstOrNull { information ->
                                (information as? StockCalculation)?.commKey == stockId
                            } as? StockCalculation)?.let(::mergeStockCalculation)
                        }

                        // Failure to subscribe is only logged and does not error the stream.
                        override fun onSubscribeFailed() {
                            logDebugMessage("onSubscribeFailed: $stockId")
                        }

                        override fun onSubscribed() {
                            logDebugMessage("onSubscribed: $stockId")
                        }

                        // Maps the deal time to a minute index and merges a single realtime tick
                        // against the last cached item only.
                        private fun mergeStockCalculation(stockCalculation: StockCalculation) {
                            updateProcessor { processor, cacheData ->
                                val index: Int = stockCalculation.dealTimeInMillis.getMinuteIndex()
                                // With nothing cached, the tick becomes a one-item list.
                                if (cacheData.isEmpty()) {
                                    processor.offer(
                                        listOf(
                                            RepositoryMinuteAverage(
                                                index,
                                                stockCalculation.averagePrice,
                                                stockCalculation.dealTimeInMillis
                                            )
                                        )
                                    )
                                    return@updateProcessor
                                }

                                val mergedList: List<RepositoryMinuteAverage> =
                                    cacheData.last().let { lastCacheItem ->
                                        val lastCacheItemIndex = lastCacheItem.index

                                        // A later minute is appended, e.g. last index 5 and tick
                                        // index 6 gives a list ending in 5, 6.
                                        if (lastCacheItemIndex < index) {
                                            cacheData + RepositoryMinuteAverage(
                                                index,
                                                stockCalculation.averagePrice,
                                                stockCalculation.dealTimeInMillis
                                            )
                                        } else if (lastCacheItemIndex == index) {
                                            // Within the same minute the last item is replaced
                                            // only by a newer deal time: last (5, t=1000) and tick
                                            // (5, t=1200) gives (5, t=1200), while (5, t=900) or
                                            // any index below 5 returns without offering, so
                                            // nothing is emitted.
                                            if (lastCacheItem.timeInMillis < stockCalculation.dealTimeInMillis) {
                                                cacheData.dropLast(1) + lastCacheItem.copy(
                                                    average = stockCalculation.averagePrice,
                                                    timeInMillis = stockCalculation.dealTimeInMillis
                                                )
                                            } else return@updateProcessor
                                        } else return@updateProcessor
                                    }
                                //目前有一份分鐘均價筆數 N
                                //非同步取得分鐘均價的資料時並行提供給訂閱端的即時資料筆數 M
                                //所以可能共接收了 N + M = Sum 筆分鐘均價資料
                                //又因為順序無法保證，所以可能為
                                // 1 5 6 2 3 4
                                //所以要判斷資料屬於時序後段的不具更新資格
                                // 1 5 5 2 3 2
                                processor.offer(mergedList)
                            }
                        }
                    }

                    val mergeQueryResult: (List<RepositoryMinuteAverage>) -> Unit = result@{ list ->
                        updateProcessor { processor, cacheData ->
                            if (list.isEmpty()) {
                                // An empty query result replaces the list with an empty one,
                                // discarding realtime items already cached.
                                processor.offer(emptyList())
                                return@updateProcessor
                            }

                            //如果目前尚無資料只需要塞入查詢結果
                            val result: List<RepositoryMinuteAverage> = if (cacheData.isEmpty()) {
                                // When cache data exists, the else branch keeps the newest item
                                // per minute and orders by index: query (3,t=100),(4,t=200) with
                                // cache (4,t=250),(5,t=300) gives (3,100),(4,250),(5,300).
                                list
                            } else {
                                (list + cacheData).sortedByDescending { it.timeInMillis }
                                    .distinctBy { it.index }
                                    .sortedBy { it.index }
                            }

                            //將查詢結果塞入 BehaviorProcessor
                            processor.offer(result)
                        }
                    }

                    val averagePriceSource = rxFlowable {
                        // onStart runs the query once at subscribe, and each expiry event for
                        // StockAveragePrice runs it again; mapLatest cancels an unfinished query
                        // when a newer event arrives.
                        expiredEventManageUseCase(StockAveragePrice::class)
                            .onStart { emit(Unit) }
                            .mapLatest {
                                // getOrThrow turns a failed result into an error on this flow; the
                                // items are then filtered, sorted by index and mapped before
                                // mergeQueryResult sees them.
                                getTickAveragePriceUseCase(
                                    /* informationKey = */ StockAveragePrice::class.informationKey(),
                                    /* stockInfoKeys = */ listOf("CommKey"),
                                    /* stockId = */ stockId,
                                    emptyList(),
                                    /* cacheStrategy = */ CacheStrategy.Plus(30, TimeUnit.SECONDS)
                                ).getOrThrow()
                                    .filterIsInstance<StockAveragePrice>()
                                    .sortedBy { information -> information.index }
                                    .map { information ->
                                        RepositoryMinuteAverage(
                                            information.index,
                                            information.averagePrice,
                                            information.timeInMillis
                                        )
                                    }
                            }
                            .collect { trySend(it) }
                    }
                        .doOnNext(mergeQueryResult)
                        .doOnError(tryEmitError)
                        //如果收盤查詢出錯不能阻斷後續動作
                        .onErrorReturnItem(emptyList())
                        .switchMap { Flowable.never<List<RepositoryMinuteAverage>>() }

                    lateinit var sharedStream: Flowable<List<RepositoryMinuteAverage>>
                    sharedStream = Flowable.merge(behaviorProcessor.onBackpressureLatest(), averagePriceSource)
                        .doOnSubscribe {
                            // The query branch never emits items into the merge. It writes only
                            // through mergeQueryResult, and each of its items is switched to a
                            // never-ending Flowable, so this branch never completes the merge.
                            logDebugMessage("mergedSource doOnSubscribe: $stockId")

                            // The stock id is wrapped in a JSON array string, e.g. "A" becomes
                            // ["A"].
                            val keyValue: String = JSONArray().put(stockId).toString()
                            // replayingShare subscribes upstream only for the first of several
                            // concurrent subscribers, so this subscription is made once per live
                            // stream; later subscribers get the last list replayed.
                            stockCalculationSubscribeUseCase(
                                calculationListener,
                                StockCalculation::class.informationKey(),
                                ProviderType.I_REALTIME_PROVIDER,
                                stockCalculationKeyNamePath,
                                stockId,
                                keyValue,
                                cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
                            )
                        }
                        .doFinally {
                            // Runs once when the shared upstream terminates or is disposed after
                            // its last subscriber leaves.
                            logDebugMessage("mergedSource doFinally: $stockId")

                            // Undoes the subscribe made in doOnSubscribe, so the listener stops
                            // receiving ticks for this stock.
                            stockCalculationUnsubscribeUseCase(
                                calculationListener,
                                StockCalculation::class.informationKey(),
                                ProviderType.I_REALTIME_PROVIDER,
                                stockCalculationKeyNamePath,
                                stockId,
                            )

                            // The entry is dropped so that the next getData builds a new processor
                            // instead of replaying this ended one. A newer stream's entry is kept.
                            synchronized(subscriptionMap) {
                                if (subscriptionMap[stockId] === sharedStream) {
                                    subscriptionMap.remove(stockId)
                                }
                            }
                        }
                        .replayingShare()
                    sharedStream
                })
            }
        }
    }

    private fun logDebugMessage(message: String) {
        // Guard keeps Log.d calls out while DEBUG is false.
        if (!DEBUG) return

        Log.d(TAG, message)
    }
}
