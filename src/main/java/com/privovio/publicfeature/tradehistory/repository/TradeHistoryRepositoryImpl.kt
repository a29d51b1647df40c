/*
 * Builds one shared trade-history stream per stock id. It merges a first page of ticks, realtime
 * calculation pushes and older pages fetched on demand into a single list, newest first. getData
 * stores the shared Flowable in subscriptionMap, so callers for the same id reuse one stream and
 * get its latest list replayed. Every source writes into one BehaviorProcessor through a locked
 * read-merge-offer step, and each processor value becomes a list of RepositoryTradeHistory items
 * whose Completable loads up to 100 older ticks from that item's serial. The realtime subscription
 * opens when the shared stream connects and closes when it finishes, and the map entry is dropped
 * once no connection is left.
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
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation
import com.privovio.publicfeature.additionalinformation.stocktick.StockTick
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
 * Implementation of [TradeHistoryRepository]
 *
 * @property stockCalculationRepository [StockCalculation] repository
 * @property stockTickRepository [StockTick] repository
 * @property expiredEventManageUseCase
 *  Use to manage datasource's expired event.
 */
internal class TradeHistoryRepositoryImpl(
    stockCalculationRepository: AdditionalInformationRepository,
    stockTickRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : TradeHistoryRepository {

    /**
     * Use to subscribe the [StockCalculation]
     */
    private val stockCalculationSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        subscribeUseCase = SubscribeUseCase(repository = stockCalculationRepository),
        getTargetUseCase = GetTargetUseCase(repository = stockCalculationRepository)
    )

    /**
     * Use to unsubscribe the [StockCalculation]
     */
    private val stockCalculationUnsubscribeUseCase = UnsubscribeUseCase(
        repository = stockCalculationRepository
    )

    /**
     * Contains the key name of [StockCalculation]
     */
    private val stockCalculationKeyNamePath = listOf("Commodity", "CommKey")

    /**
     * Use to get [StockTick]
     */
    private val getStockTickUseCase = GetOtherQueryUseCase(stockTickRepository)

    /**
     * Use to manage subscription.
     */
    private val subscriptionMap = mutableMapOf<String, Flowable<List<RepositoryTradeHistory>>>()

    /**
     * Get trade history information with [stockId]
     *
     * @param stockId A required argument. The target stock id.
     * @return [Flowable] of [RepositoryTradeHistory].
     */
    override fun getData(stockId: String): Flowable<List<RepositoryTradeHistory>> {
        // defer moves the map lookup to subscribe time, so a stream removed from the map in the
        // meantime is rebuilt rather than reused.
        return Flowable.defer {
            // The same lock guards the lookup, the insert below and the counter updates in
            // doOnSubscribe and doFinally, so two callers for one id cannot build two streams.
            synchronized(subscriptionMap) {
                var subscription = subscriptionMap[stockId]
                if (subscription != null) {
                    return@defer subscription
                } else {
                    // Holds the merged tick list for this stock. It starts with no value, which is
                    // why tryOffer reads value.orEmpty().
                    val stockTickProcessor = BehaviorProcessor.create<List<StockTick>>()
                    val isDisposed = AtomicBoolean(false)
                    // Number of live upstream connections of the shared stream, guarded by
                    // subscriptionMap.
                    var connectionCount = 0
                    // Only the first error reaches the processor. Later ones are dropped, because
                    // a processor that has received onError is terminal and the flag is never
                    // reset.
                    val tryEmitError = { throwable: Throwable ->
                        if (isDisposed.getAndSet(true).not()) {
                            stockTickProcessor.onError(throwable)
                        }
                    }

                    // The merge reads the current list and offers a new one. The processor lock
                    // makes that pair atomic, so a realtime push and a page load running at the
                    // same moment cannot overwrite each other's result.
                    val tryOffer = { block: (BehaviorProcessor<List<StockTick>>, List<StockTick>) -> Unit ->
                        synchronized(stockTickProcessor) {
                            block.invoke(stockTickProcessor, stockTickProcessor.value.orEmpty())
                        }
                    }

                    // Receives realtime StockCalculation updates for stockId from the subscription
                    // opened in doOnSubscribe.
                    val stockCalculationListener = object : AdditionalInformationTargetListener {
                        override fun onSubscribed() {
                            logDebugMessage("onSubscribed: $stockId")
                        }

                        override fun onInformation(information: AdditionalInformation) {
                            if (information !is StockCalculation) return
                            mergeStockCalculation(information)
                        }

                        // Only the snapshot entry whose commKey equals stockId is merged. If there
                        // is none, the call does nothing.
                        override fun onLatest(data: List<AdditionalInformation>) {
                            val stockCalculation =
                                data.filterIsInstance<StockCalculation>().find { calculation ->
                                    calculation.commKey == stockId
                                } ?: return
                            mergeStockCalculation(stockCalculation)
                        }

                        override fun onSubscribeFailed() {
                            logDebugMessage("onSubscribeFailed: $stockId")
                        }

                        // Any listener error terminates the shared stream for every subscriber.
                        override fun onError(throwable: Throwable) {
                            tryEmitError.invoke(throwable)
                        }

                        // Turns a calculation into a StockTick, using closePrice as the deal price
                        // and the transaction type as the inner/outer flag, so it can share the
                        // tick list.
                        private fun mergeStockCalculation(stockCalculation: StockCalculation) {
                            tryOffer { processor, value ->
                                val stockTick = StockTick(
                                    timeMillis = stockCalculation.dealTimeInMillis,
                                    serialNumber = stockCalculation.serialNumber,
                                    innerOuterFlag = stockCalculation.transactionType.toInt(),
                                    dealPrice = stockCalculation.closePrice,
                                    dealVolume = stockCalculation.dealAmount,
                                    bidPrice = stockCalculation.bidPrice,
                                    askPrice = stockCalculation.askPrice,
                                    commKey = stockCalculation.commKey,
                                    priceChanged = stockCalculation.priceChanged,
                                    quoteChanged = stockCalculation.priceChangedPercentage,
                                    totalVolume = stockCalculation.totalVolume
                                )
                                // distinctBy keeps the first item for each serial, so an existing
                                // entry wins over a new tick with the same serial. Example: value
                                // [s5 t=10, s4 t=8] plus s5 stays as it is, while plus s6 t=12
                                // gives [s6, s5, s4].
                                processor.offer((value + stockTick).distinctBy { registerStockTick ->
                                    registerStockTick.serialNumber
                                }.sortedByDescending { stockTick1 ->
                                    stockTick1.timeMillis
                                })
                            }
                        }
                    }

                    // Emits Singles rather than lists. The first is the initial page, and each
                    // later one comes from a StockTick expiry event.
                    val stockTickDataSource = rxFlowable {
                        expiredEventManageUseCase.invoke(StockTick::class).map {
                            // An expiry produces an empty list, which clears the processor below
                            // so that stale ticks are discarded.
                            Single.just(emptyList<StockTick>())
                        }.onStart {
                            // Int.MAX_VALUE as the base serial with limit 50 asks for the newest
                            // 50 ticks.
                            emit(
                                getStockTick(
                                    stockId = stockId,
                                    baseSerialNumber = Int.MAX_VALUE.toLong(),
                                    limit = 50
                                )
                            )
                        }.collect {
                            trySend(it)
                        }
                    }

                    // flatMapSingle subscribes to each Single as it arrives, so page results can
                    // land in any order. The merge sorts anyway.
                    val stockTickToMergeFlowable = stockTickDataSource.flatMapSingle {
                        it
                    }.doOnNext { list ->
                        tryOffer { processor, value ->
                            if (list.isNotEmpty()) {
                                processor.offer((value + list).distinctBy { stockTick ->
                                    stockTick.serialNumber
                                }.sortedByDescending { stockTick ->
                                    stockTick.timeMillis
                                })
                            } else {
                                // An empty list replaces the whole history rather than merging.
                                // After an expiry, the list is rebuilt from realtime pushes and
                                // later page loads.
                                processor.offer(emptyList())
                            }
                        }
                    }.doOnError {
                        // The error goes to the processor first and is then swallowed. switchMap
                        // to never() keeps this branch silent and open, so only its side effects
                        // on the processor matter and merge does not complete early.
                        tryEmitError.invoke(it)
                    }.onErrorReturnItem(emptyList()).switchMap {
                        Flowable.never<List<RepositoryTradeHistory>>()
                    }

                    // Every processor value that gets through rebuilds the whole list, each item
                    // carrying its own getOldData.
                    val registerStockTickFlowable = stockTickProcessor.onBackpressureLatest().map { registerStockTickList ->
                        registerStockTickList.map { registerStockTick ->
                            val type = getTradeType(registerStockTick.innerOuterFlag.toByte())
                            // Each item copies the tick's values. onBackpressureLatest above drops
                            // intermediate lists when the consumer is slow.
                            val registerPrice = registerStockTick.dealPrice
                            val registerVolume = registerStockTick.dealVolume
                            val registerTotalVolume = registerStockTick.totalVolume
                            val registerTime = registerStockTick.timeMillis
                            val registerBidPrice = registerStockTick.bidPrice
                            val registerAskPrice = registerStockTick.askPrice
                            // rxSingle is cold, so no request runs until a consumer subscribes to
                            // the item's Completable. Subscribing again repeats the request.
                            val completableSingle = getStockTick(
                                stockId = stockId,
                                baseSerialNumber = registerStockTick.serialNumber,
                                limit = 100
                            )
                            // A non-empty older page is merged into the processor, which rebuilds
                            // and re-emits the whole list.
                            val completable = completableSingle.doOnSuccess { stockTicks ->
                                if (stockTicks.isNotEmpty()) {
                                    tryOffer { processor, value ->
                                        processor.offer((value + stockTicks).distinctBy { it.serialNumber }.sortedByDescending { it.timeMillis })
                                    }
                                }
                            }.doOnError {
                                // doOnError does not swallow the error. The Completable's
                                // subscriber still gets it, and the shared stream is also
                                // terminated.
                                tryEmitError.invoke(it)
                            }.ignoreElement()
                            // Arguments are positional, so their order must match the
                            // RepositoryTradeHistory constructor.
                            RepositoryTradeHistory(
                                type,
                                registerPrice,
                                registerVolume,
                                registerTotalVolume,
                                registerTime,
                                registerBidPrice,
                                registerAskPrice,
                                completable
                            )
                        }
                    }

                    // The lambdas below read the captured subscription variable. It is assigned
                    // here, before any subscribe can run them.
                    subscription = Flowable.merge(
                        registerStockTickFlowable,
                        stockTickToMergeFlowable,
                    ).doOnSubscribe {
                        // replayingShare connects upstream on the first subscriber and disconnects
                        // after the last one leaves, so this runs once per connection, not once
                        // per caller.
                        logDebugMessage("mergedSource doOnSubscribe: $stockId")
                        // Counts the connection and puts the stream back in the map if an earlier
                        // doFinally removed it, so a reconnecting stream can be shared again.
                        synchronized(subscriptionMap) {
                            connectionCount++
                            subscription?.let { shared ->
                                if (subscriptionMap[stockId] == null) subscriptionMap[stockId] = shared
                            }
                        }
                        // Opens the realtime subscription for this stock on every connection,
                        // keyed by the Commodity/CommKey path and stockId, with a one-minute cache
                        // strategy.
                        stockCalculationSubscribeUseCase.invoke(
                            stockCalculationListener,
                            StockCalculation::class.informationKey(),
                            ProviderType.I_REALTIME_PROVIDER,
                            stockCalculationKeyNamePath,
                            stockId,
                            JSONArray().put(stockId).toString(),
                            cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
                        )
                    }.doFinally {
                        logDebugMessage("mergedSource doFinally: $stockId")
                        // Balances the subscribe in doOnSubscribe with the same listener, key and
                        // path.
                        stockCalculationUnsubscribeUseCase.invoke(
                            stockCalculationListener,
                            StockCalculation::class.informationKey(),
                            ProviderType.I_REALTIME_PROVIDER,
                            stockCalculationKeyNamePath,
                            stockId
                        )
                        // The identity check stops a finishing stream from removing a newer stream
                        // stored under the same id.
                        synchronized(subscriptionMap) {
                            connectionCount--
                            if (connectionCount == 0 && subscriptionMap[stockId] === subscription) {
                                subscriptionMap.remove(stockId)
                            }
                        }
                    }.replayingShare()
                    // Stored before anyone subscribes, so concurrent getData calls for this id get
                    // this same instance.
                    subscriptionMap[stockId] = subscription
                    subscription
                }
            }
        }
    }

    /**
     * Get the stock tick from [StockTick] data source.
     *
     * @param stockId The target stock id.
     * @param baseSerialNumber From this serial number, older trade history with [limit].
     * @param limit The amount of trade history wants to get.
     * @return [Single] of [List] of [StockTick].
     */
    private fun getStockTick(
        stockId: String,
        baseSerialNumber: Long,
        limit: Int
    ): Single<List<StockTick>> {
        // Cold Single: the request runs on each subscription. getOrThrow turns a failed result
        // into a Single error, and anything that is not a StockTick is filtered out.
        return rxSingle {
            val informationKey = StockTick::class.informationKey()
            // Both cache strategies here and in the realtime subscription are one minute. The
            // type-name strings identify the request and response schema for the query.
            getStockTickUseCase.invoke(
                informationKey,
                "SectionTransactionDetailsRequest<StockTick>",
                "IEnumerable<StockTick>",
                StockTickRequestPayload(
                    stockId,
                    baseSerialNumber,
                    limit
                ).toJson(),
                emptyList(),
                CacheStrategy.Plus(1, TimeUnit.MINUTES),
            ).getOrThrow().filterIsInstance<StockTick>()
        }
    }


    /**
     * Parse the transaction type to the trade type of [RepositoryTradeHistory].
     * Transaction type 0 maps to 2, 1 maps to 1, anything else maps to 0.
     * @param transactionType @see-also [StockTick.transactionType]
     * @return the trade type
     */
    private fun getTradeType(transactionType: Byte): Int {
        // Example: transaction type 0 gives 2, 1 gives 1, and 5 or -1 gives 0.
        return when (transactionType) {
            0.toByte() -> 2
            1.toByte() -> 1
            else -> 0
        }
    }

    private fun logDebugMessage(message: String) {
        // DEBUG is a compile-time false, so no message is ever logged unless it is changed.
        if (!DEBUG) return
        Log.d(TAG, message)
    }

    companion object {
        private const val DEBUG = false
        /**
         * The class simple name is computed on first use and reused afterwards.
         */
        private val TAG by lazy {
            TradeHistoryRepositoryImpl::class.java.simpleName
        }
    }
}
