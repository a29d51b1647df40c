/*
 * Builds, per stock id, one shared live stream of odd-lot trade history that combines an initial
 * tick query, realtime SporadicStockCalculation pushes and older pages fetched on demand. A
 * BehaviorProcessor holds the merged tick list, and every source writes to it through
 * updateProcessor, which removes duplicate serial numbers and sorts the list newest first. The
 * list is mapped to RepositoryTradeHistory rows, and each row carries a Completable that loads up
 * to 100 more ticks starting at that row. The first subscriber registers the realtime listener;
 * when the shared stream ends, the listener is unregistered and the map entry is removed. Errors
 * from the listener, the tick queries or the page fetches reach the processor once and end the
 * stream, and expiry events for the tick data clear the list.
 */
package com.privovio.publicfeature.tradehistory.repository

import android.util.Log
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationTargetListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetOtherQueryUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetAfterSubscribeTargetUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.common.tick.StockTickRequestPayload
import com.privovio.publicfeature.additionalinformation.sporadicstockcalculation.SporadicStockCalculation
import com.privovio.publicfeature.additionalinformation.sporadicstocktick.SporadicStockTick
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.processors.BehaviorProcessor
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.rxFlowable
import kotlinx.coroutines.rx2.rxSingle
import org.json.JSONArray
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The calculation repository is used for push subscriptions and the tick repository for one-off
 * queries, so each use case here is bound to one of them.
 */
class OddLotTradeHistoryRepositoryImpl(
    stockCalculationRepository: AdditionalInformationRepository,
    stockTickRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : TradeHistoryRepository {
    companion object {
        private val TAG by lazy { "OddLotTradeHistoryRepositoryImpl" }

        /**
         * While DEBUG is false, logDebugMessage writes nothing.
         */
        private const val DEBUG = false
    }

    /**
     * Used in mergedSource's doOnSubscribe to register the per-stock calculation listener.
     */
    private val stockCalculationSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        SubscribeUseCase(stockCalculationRepository),
        GetTargetUseCase(stockCalculationRepository)
    )
    /**
     * Used in mergedSource's doFinally with the same listener and key arguments as the subscribe
     * call.
     */
    private val stockCalculationUnsubscribeUseCase = UnsubscribeUseCase(
        stockCalculationRepository
    )
    /**
     * Key path passed to both the subscribe and the unsubscribe call.
     */
    private val stockCalculationKeyNamePath = listOf("Commodity", "CommKey")
    private val getStockTickUseCase = GetOtherQueryUseCase(stockTickRepository)
    /**
     * Cache strategy for every getStockTick query, both the initial 50-tick fetch and the 100-tick
     * page fetches.
     */
    private val stockTickStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)

    /**
     * Holds one shared stream per stock id; it is read and written only while holding its own
     * monitor, here and in doFinally.
     */
    private val subscriptionMap = mutableMapOf<String, Flowable<List<RepositoryTradeHistory>>>()

    /**
     * Flowable.defer moves the map lookup to subscription time, so a Flowable returned earlier
     * still picks up whichever stream is current when it is subscribed. Repeated calls for the
     * same stock id share one pipeline while its entry exists.
     */
    override fun getData(stockId: String): Flowable<List<RepositoryTradeHistory>> =
        Flowable.defer {
                // The same lock guards the removal in doFinally, so a lookup and a teardown for
                // the same stock cannot interleave.
                synchronized(subscriptionMap) {
                    subscriptionMap.getOrPut(stockId) {
                        // 初次獲取到的資料
                        val behaviorProcessor = BehaviorProcessor.create<List<SporadicStockTick>>()
                        // 此 Flowable 只要有發生異常一律 Error Flowable 都會轉向此最初的來源
                        val initError = AtomicBoolean(false)
                        // A processor accepts only one terminal event, so only the first error
                        // reaches it and later ones are dropped.
                        val tryEmitError: (Throwable) -> Unit = {
                            if (initError.getAndSet(true) == false) {
                                behaviorProcessor.onError(it)
                            }
                        }

                        // Serialises read-modify-write on the processor so that concurrent pushes,
                        // page fetches and expiry resets cannot overwrite each other's lists.
                        fun updateProcessor(block: (BehaviorProcessor<List<SporadicStockTick>>, List<SporadicStockTick>) -> Unit) {
                            synchronized(behaviorProcessor) {
                                // Before the first offer the processor has no value, so the block
                                // starts from an empty list.
                                val cachedList = behaviorProcessor.value ?: emptyList()
                                block(behaviorProcessor, cachedList)
                            }
                        }

                        // Pushed calculations are turned into ticks and merged into the same list
                        // as the queried ticks.
                        val stockCalculationListener =
                            object : AdditionalInformationTargetListener {
                                override fun onError(throwable: Throwable) {
                                    tryEmitError(throwable)
                                }

                                override fun onInformation(information: AdditionalInformation) {
                                    val stockCalculation = information as? SporadicStockCalculation
                                    stockCalculation?.let { mergeStockCalculation(it) }
                                }

                                // A batch may hold entries for other stocks; only the first whose
                                // commKey equals stockId is merged, and a batch with no match
                                // changes nothing.
                                override fun onLatest(data: List<AdditionalInformation>) {
                                    val stockCalculation =
                                        data.firstOrNull { (it as? SporadicStockCalculation)?.commKey == stockId } as? SporadicStockCalculation
                                    stockCalculation?.let { mergeStockCalculation(it) }
                                }

                                override fun onSubscribed() {
                                    logDebugMessage("onSubscribed: $stockId")
                                }

                                override fun onSubscribeFailed() {
                                    logDebugMessage("onSubscribeFailed: $stockId")
                                }

                                // distinctBy keeps the first occurrence, and cachedList comes
                                // first, so a tick already cached wins over a pushed one with the
                                // same serialNumber. Example: times 100, 300, 200 end up ordered
                                // 300, 200, 100.
                                private fun mergeStockCalculation(stockCalculation: SporadicStockCalculation) {
                                    updateProcessor { processor, cachedList ->
                                        processor.offer(
                                            (cachedList + SporadicStockTick(
                                                serialNumber = stockCalculation.serialNumber,
                                                commKey = stockCalculation.commKey,
                                                dealPrice = stockCalculation.closePrice,
                                                dealVolume = stockCalculation.dealAmount,
                                                totalVolume = stockCalculation.totalVolume,
                                                quoteChanged = stockCalculation.priceChangedPercentage,
                                                priceChanged = stockCalculation.priceChanged,
                                                timeMillis = stockCalculation.dealTimeInMillis,
                                                innerOuterFlag = stockCalculation.transactionType.toInt(),
                                                bidPrice = stockCalculation.bidPrice,
                                                askPrice = stockCalculation.askPrice
                                            )).distinctBy {
                                                it.serialNumber
                                            }.sortedByDescending {
                                                it.timeMillis
                                            }
                                        )
                                    }
                                }
                            }
                        // Feeds the processor only as a side effect; after the switchMap below it
                        // never emits rows to the merged stream.
                        val initFetchTickSource = rxFlowable {
                            // Each expiry event for SporadicStockTick becomes a Single of an empty
                            // list, which the doOnNext below turns into clearing the cached list.
                            expiredEventManageUseCase.invoke(SporadicStockTick::class).map {
                                Single.just(emptyList<SporadicStockTick>())
                            }.onStart {
                                // The initial query asks for 50 ticks with Int.MAX_VALUE as the
                                // base serial number, and it is emitted before any expiry event is
                                // collected.
                                emit(
                                    getStockTick(
                                        stockId,
                                        baseSerialNumber = Int.MAX_VALUE.toLong(),
                                        target = 50
                                    )
                                )
                            }.collect {
                                // 有 start 因此這邊不會為空
                                trySend(it)
                            }
                        }.flatMapSingle { it }.doOnNext { stockTicks ->
                            updateProcessor { processor, cachedList ->
                                if (stockTicks.isNotEmpty()) {
                                    // New ticks go after the cached ones, so on a duplicate
                                    // serialNumber the cached tick is kept.
                                    processor.offer(
                                        (cachedList + stockTicks).distinctBy {
                                            it.serialNumber
                                        }.sortedByDescending {
                                            it.timeMillis
                                        }
                                    )
                                } else {
                                    // Both an expiry event and an empty initial result replace the
                                    // whole list with an empty one.
                                    processor.offer(emptyList())
                                }
                            }
                        }.doOnError {
                            // 任何錯誤都當作 error flowable
                            tryEmitError(it)
                        }.onErrorReturnItem(emptyList())
                            .switchMap {
                                // 上方有接觸過的 error 這邊一律都回傳永遠不會有資料，
                                // 藉此達到斷路效果
                                Flowable.never<List<RepositoryTradeHistory>>()
                            }
                        // Set once this pipeline has torn down; later upstream subscriptions go to a fresh one.
                        val torn = AtomicBoolean(false)
                        // Declared before mergedSource so doFinally can compare the map entry
                        // against it; it is assigned below before anything can subscribe.
                        lateinit var sharedSource: Flowable<List<RepositoryTradeHistory>>
                        // 合併轉換後 Source
                        val mergedSource = Flowable.merge(
                            behaviorProcessor.onBackpressureLatest().map { stockTicks ->
                                stockTicks.map {
                                    // Trade type comes from innerOuterFlag through getTradeType.
                                    // The last argument is a cold Completable: when subscribed, it
                                    // fetches 100 ticks using this row's serialNumber as the base.
                                    RepositoryTradeHistory(
                                        getTradeType(it.innerOuterFlag.toByte()),
                                        it.dealPrice,
                                        it.dealVolume,
                                        it.totalVolume,
                                        it.timeMillis,
                                        it.bidPrice,
                                        it.askPrice,
                                        getStockTick(
                                            stockId = stockId,
                                            baseSerialNumber = it.serialNumber,
                                            target = 100
                                        ).doOnSuccess { ticks ->
                                            if (ticks.isNotEmpty()) {
                                                // An empty page leaves the cache unchanged; a
                                                // non-empty page is merged with the same rule of
                                                // de-duplicating, then sorting newest first.
                                                updateProcessor { processor, cachedList ->
                                                    processor.offer(
                                                        (cachedList + ticks).distinctBy {
                                                            it.serialNumber
                                                        }.sortedByDescending {
                                                            it.timeMillis
                                                        }
                                                    )
                                                }
                                            }
                                        }.doOnError {
                                            // 任何錯誤都當作 error flowable
                                            tryEmitError(it)
                                        }.ignoreElement()
                                    )
                                }
                            },
                            initFetchTickSource
                        ).doOnSubscribe {
                            // Runs when replayingShare connects to upstream, that is, when the
                            // first subscriber arrives.
                            logDebugMessage("mergedSource doOnSubscribe: $stockId")
                            // The payload is a JSON array holding only the stock id, for example
                            // stock id "A1" gives ["A1"].
                            stockCalculationSubscribeUseCase.invoke(
                                stockCalculationListener,
                                SporadicStockCalculation::class.informationKey(),
                                ProviderType.I_REALTIME_PROVIDER,
                                stockCalculationKeyNamePath,
                                stockId,
                                JSONArray().apply {
                                    put(stockId)
                                }.toString(),
                                cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
                            )
                        }.doFinally {
                            logDebugMessage("mergedSource doFinally: $stockId")
                            // Called on completion, error or cancellation of the merged stream,
                            // using the same listener object registered in doOnSubscribe.
                            stockCalculationUnsubscribeUseCase.invoke(
                                stockCalculationListener,
                                SporadicStockCalculation::class.informationKey(),
                                ProviderType.I_REALTIME_PROVIDER,
                                stockCalculationKeyNamePath,
                                stockId
                            )
                            // Takes the same lock as getData, so a concurrent getData either
                            // gets the finishing stream, which then redirects to a new one, or
                            // builds a new one after removal.
                            synchronized(subscriptionMap) {
                                // Marks the pipeline as finished so a later upstream connection
                                // through sharedSource builds a new one.
                                torn.set(true)
                                // The identity check keeps this teardown from removing a newer
                                // stream that was already stored under the same stock id.
                                if (subscriptionMap[stockId] === sharedSource) {
                                    subscriptionMap.remove(stockId)
                                }
                            }
                        }
                        // The defer is evaluated each time replayingShare connects to upstream.
                        // replayingShare gives all current subscribers one upstream subscription
                        // and replays the latest list to anyone who joins later.
                        sharedSource = Flowable.defer<List<RepositoryTradeHistory>> {
                            // A subscription arriving after teardown starts from a fresh pipeline.
                            if (torn.get()) getData(stockId) else mergedSource
                        }.replayingShare()
                        // Stored in the map by getOrPut and returned for this and later getData
                        // calls for the same stock id.
                        sharedSource
                    }
                }
            }

    /**
     * rxSingle starts the query only on subscription. getOrThrow turns a failed result into an
     * error of the Single, and the result keeps only SporadicStockTick items.
     */
    private fun getStockTick(
        stockId: String,
        baseSerialNumber: Long,
        target: Int
    ) = rxSingle {
        // Besides the stock id, the payload carries the base serial number and the number of ticks
        // wanted.
        getStockTickUseCase.invoke(
            SporadicStockTick::class.informationKey(),
            "SectionTransactionDetailsRequest<SporadicStockTick>",
            "IEnumerable<SporadicStockTick>",
            StockTickRequestPayload(
                stockId,
                baseSerialNumber,
                target
            ).toJson(),
            emptyList(),
            stockTickStrategy
        ).getOrThrow().filterIsInstance<SporadicStockTick>()
    }

    /**
     * Maps 0 to 2, 1 to 1 and any other value to 0; for example, a flag of 5 gives 0.
     */
    private fun getTradeType(transactionType: Byte) = when {
        transactionType.toInt() == 0 -> 2
        transactionType.toInt() == 1 -> 1
        else -> 0
    }

    private fun logDebugMessage(msg: String) {
        if (DEBUG) {
            Log.i(TAG, msg)
        }
    }
}
