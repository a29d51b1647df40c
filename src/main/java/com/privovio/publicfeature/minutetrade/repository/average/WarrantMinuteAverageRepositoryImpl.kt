/*
 * Builds one shared stream per stock id that emits the per-minute average price list, combining
 * polled average prices with real-time calculation pushes. A BehaviorProcessor holds the current
 * list. Websocket callbacks and poll results both rewrite it under a lock on that processor, and
 * only the processor's output reaches subscribers. The first subscription registers the real-time
 * listener. Teardown unregisters it and drops the map entry, so a later getData rebuilds
 * everything. The first error from either side terminates the stream.
 */
package com.privovio.publicfeature.minutetrade.repository.average

import android.util.Log
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationTargetListener
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetMultipleUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetAfterSubscribeTargetUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.warrantaverageprice.WarrantAveragePrice
import com.privovio.publicfeature.additionalinformation.warrantcalculation.WarrantCalculation
import com.privovio.publicfeature.extension.getMinuteIndex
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
 * Warrant minute average prices, merged from polled average prices and real-time calculations.
 */
class WarrantMinuteAverageRepositoryImpl(
    stockCalculationRepository: AdditionalInformationRepository,
    tickAveragePriceRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : MinuteAverageRepository {
    /**
     * Registers the listener below for real-time calculation updates. It is invoked once per
     * shared stream from doOnSubscribe and paired with the unsubscribe use case in doFinally.
     */
    private val stockCalculationSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        subscribeUseCase = SubscribeUseCase(stockCalculationRepository),
        getTargetUseCase = GetTargetUseCase(stockCalculationRepository)
    )
    private val stockCalculationUnsubscribeUseCase = UnsubscribeUseCase(stockCalculationRepository)
    /**
     * Passed unchanged to both the subscribe call and the unsubscribe call below.
     */
    private val stockCalculationKeyNamePath = listOf(
        "Commodity",
        "CommKey",
    )

    /**
     * Fetches WarrantAveragePrice entries for one stock for the polling flow, which turns a failed
     * result into an exception.
     */
    private val getTickAveragePriceUseCase = GetMultipleUseCase(tickAveragePriceRepository)

    // Shared replaying source per stockId
    private val subscriptionMap =
        mutableMapOf<String, Flowable<List<RepositoryMinuteAverage>>>()

    /**
     * Returns a stream that emits the whole list for stockId, ascending by index, each time it
     * changes. Callers with the same id share one upstream.
     */
    override fun getData(stockId: String): Flowable<List<RepositoryMinuteAverage>> {
        // defer moves the map lookup to subscription time. A Flowable obtained earlier but
        // subscribed after the previous shared stream was torn down therefore creates a fresh
        // entry instead of reusing a finished one.
        return Flowable.defer {
            synchronized(subscriptionMap) {
                // The builder runs only when stockId has no entry. It only assembles operators, so
                // nothing is subscribed while the map lock is held.
                subscriptionMap.getOrPut(stockId) {
                    // Holds the current list for this stock and is the only branch whose values
                    // reach subscribers. Both update paths read its value as the base to merge
                    // into.
                    val behaviorProcessor =
                        BehaviorProcessor.create<List<RepositoryMinuteAverage>>()
                    // Prevents onError from being called more than once on the processor, since
                    // the websocket listener and the polling flow can both fail.
                    val attemptErrorPublished = AtomicBoolean(false)
                    // Runs each read-modify-offer step while holding the processor's monitor. This
                    // stops a websocket merge and a poll merge from reading the same old value and
                    // overwriting each other's result. A missing value, when nothing has been
                    // offered yet, is passed as an empty list.
                    val subscribeStateChange =
                        { function: (BehaviorProcessor<List<RepositoryMinuteAverage>>, List<RepositoryMinuteAverage>) -> Unit ->
                            synchronized(behaviorProcessor) {
                                val currentMinuteAverages =
                                    behaviorProcessor.value ?: emptyList()
                                function(behaviorProcessor, currentMinuteAverages)
                            }
                        }
                    // The first error from either source terminates the processor and therefore
                    // the shared stream; later errors are dropped.
                    val tryEmitError: (Throwable) -> Unit = { throwable ->
                        if (!attemptErrorPublished.getAndSet(true)) {
                            behaviorProcessor.onError(throwable)
                        }
                    }
                    val informationWebSocketListener =
                        object : AdditionalInformationTargetListener {
                            override fun onError(throwable: Throwable) {
                                tryEmitError(throwable)
                            }

                            // Pushed updates are merged without checking commKey, unlike the batch
                            // handling in onLatest.
                            override fun onInformation(information: AdditionalInformation) {
                                if (information is WarrantCalculation) {
                                    mergeStockCalculation(information)
                                }
                            }

                            // Only the first WarrantCalculation in the batch whose commKey equals
                            // stockId is merged; the rest are ignored.
                            override fun onLatest(data: List<AdditionalInformation>) {
                                data.filterIsInstance<WarrantCalculation>()
                                    .find { it.commKey == stockId }?.let {
                                        mergeStockCalculation(it)
                                    }
                            }

                            override fun onSubscribeFailed() {
                                logDebugMessage("onSubscribeFailed: $stockId")
                            }

                            override fun onSubscribed() {
                                logDebugMessage("onSubscribed: $stockId")
                            }

                            // Folds one calculation into the list by its minute index. A later
                            // minute appends, and the same minute with a newer deal time replaces
                            // the last entry. An earlier minute, or the same minute with an equal
                            // or older time, changes nothing. For example, with a last entry at
                            // index 5 and time t, index 6 appends, index 5 at t+1 replaces, and
                            // index 4 is ignored.
                            private fun mergeStockCalculation(stockCalculation: WarrantCalculation) {
                                subscribeStateChange { subject, currentMinuteAverages ->
                                    val currentMinuteIndex =
                                        stockCalculation.dealTimeInMillis.getMinuteIndex()

                                    // An empty list starts with this single entry, whatever its
                                    // index.
                                    if (currentMinuteAverages.isEmpty()) {
                                        val newItem = RepositoryMinuteAverage(
                                            index = currentMinuteIndex,
                                            average = stockCalculation.averagePrice,
                                            timeInMillis = stockCalculation.dealTimeInMillis
                                        )
                                        // The merge reads the processor through
                                        // onBackpressureLatest, so offer always stores the list.
                                        subject.offer(listOf(newItem))
                                    } else {
                                        // Only the last entry is compared, which relies on the
                                        // list being ascending by index; the poll path sorts by
                                        // index to keep that true.
                                        val lastAverage = currentMinuteAverages.last()
                                        val lastIndex = lastAverage.index
                                        when {
                                            lastIndex < currentMinuteIndex -> {
                                                val newItem = RepositoryMinuteAverage(
                                                    index = currentMinuteIndex,
                                                    average = stockCalculation.averagePrice,
                                                    timeInMillis = stockCalculation.dealTimeInMillis
                                                )
                                                val newList = currentMinuteAverages + newItem
                                                subject.offer(newList)
                                            }

                                            // Check if time is within the same minute and newer
                                            lastIndex == currentMinuteIndex && lastAverage.timeInMillis < stockCalculation.dealTimeInMillis -> {
                                                // Update the last item's price
                                                val newLastItem = lastAverage.copy(
                                                    average = stockCalculation.averagePrice,
                                                    timeInMillis = stockCalculation.dealTimeInMillis
                                                )
                                                val updatedList =
                                                    currentMinuteAverages.dropLast(1) + newLastItem
                                                subject.offer(updatedList)
                                            }

                                            else -> {
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    // Polling side: fetches and converts the average-price list once at start and
                    // again on every expiry event for WarrantAveragePrice.
                    val averagePriceFlowable = rxFlowable<List<RepositoryMinuteAverage>> {
                        expiredEventManageUseCase(WarrantAveragePrice::class)
                            .onStart { emit(Unit) }
                            .mapLatest {
                                // mapLatest cancels a fetch still running when a new expiry event
                                // arrives, so only the newest request delivers. getOrThrow turns a
                                // failed result into an exception that ends this flow and reaches
                                // doOnError below.
                                val information = getTickAveragePriceUseCase(
                                    WarrantAveragePrice::class.informationKey(),
                                    listOf("CommKey"),
                                    stockId,
                                    emptyList(),
                                    CacheStrategy.Plus(30, TimeUnit.SECONDS)
                                ).getOrThrow()

                                // Sorting by index gives the ascending order that
                                // mergeStockCalculation relies on when it reads the last entry.
                                information.filterIsInstance<WarrantAveragePrice>()
                                    .sortedBy { it.index }
                                    .map { averagePrice ->
                                        RepositoryMinuteAverage(
                                            index = averagePrice.index,
                                            average = averagePrice.averagePrice,
                                            timeInMillis = averagePrice.timeMillis,
                                        )
                                    }
                            }
                            .collect {
                                // trySend does not suspend; if the channel has no room, the list
                                // is not sent.
                                trySend(it)
                            }
                    }
                        .doOnNext { averagePrices ->
                            subscribeStateChange { subject, currentMinuteAverages ->
                                if (averagePrices.isNotEmpty()) {
                                    // With no real-time entries yet, the polled list is used as
                                    // is.
                                    val updatedList = if (currentMinuteAverages.isEmpty()) {
                                        averagePrices
                                    } else {
                                        // The newest entry by time is kept when a minute exists
                                        // in both, so a cached poll does not replace a newer
                                        // real-time value. For example, a poll with indexes 0..4
                                        // plus a real-time entry at 5 gives 0..5.
                                        averagePrices.plus(currentMinuteAverages)
                                            .sortedByDescending { it.timeInMillis }
                                            .distinctBy { it.index }.sortedBy { it.index }
                                    }
                                    subject.offer(updatedList)
                                } else {
                                    // An empty poll result clears the whole list, including
                                    // entries added from real-time calculations.
                                    subject.offer(emptyList())
                                }
                            }
                        }
                        .doOnError {
                            // The error is routed into the processor so that subscribers see it
                            // through that branch, and onErrorReturnItem keeps this branch from
                            // failing the merge itself. The switchMap after it maps every item to
                            // a Flowable that never emits or completes. This branch therefore
                            // contributes only its doOnNext side effects, and the merge can end
                            // only through the processor.
                            tryEmitError(it)
                        }
                        .onErrorReturnItem(emptyList())
                        .switchMap { Flowable.never<List<RepositoryMinuteAverage>>() }

                    // Assigned as soon as replayingShare returns, before anyone can subscribe. It
                    // is read in doFinally so the map entry is removed only while it still belongs
                    // to this stream.
                    lateinit var sharedSource: Flowable<List<RepositoryMinuteAverage>>

                    // Merging keeps the polling subscription alive for exactly as long as the
                    // shared stream. onBackpressureLatest lets a slow consumer skip straight to
                    // the newest list.
                    val mergedSource = Flowable.merge<List<RepositoryMinuteAverage>>(
                        behaviorProcessor.onBackpressureLatest(),
                        averagePriceFlowable
                    )
                        .doOnSubscribe {
                            logDebugMessage("mergedSource doOnSubscribe: $stockId")
                            // The subscribe call receives the stock id both as given and as a
                            // one-element JSON array string.
                            val jsonString = JSONArray().put(stockId).toString()
                            stockCalculationSubscribeUseCase.invoke(
                                informationWebSocketListener,
                                WarrantCalculation::class.informationKey(),
                                ProviderType.I_REALTIME_PROVIDER,
                                stockCalculationKeyNamePath,
                                stockId,
                                jsonString,
                                cacheStrategy = CacheStrategy.Plus(1L, TimeUnit.MINUTES)
                            )
                        }
                        .doFinally {
                            // Unregister listener
                            logDebugMessage("mergedSource doFinally: $stockId")
                            // Runs when the shared upstream completes, fails or is cancelled;
                            // replayingShare cancels it when the last subscriber leaves.
                            stockCalculationUnsubscribeUseCase.invoke(
                                informationWebSocketListener,
                                WarrantCalculation::class.informationKey(),
                                ProviderType.I_REALTIME_PROVIDER,
                                stockCalculationKeyNamePath,
                                stockId
                            )
                            // Remove subscription from map so it can be recreated if needed
                            synchronized(subscriptionMap) {
                                // Runs under the same lock as getOrPut, so a concurrent getData
                                // cannot see a half-removed entry. A newer stream's entry is kept.
                                if (subscriptionMap[stockId] === sharedSource) {
                                    subscriptionMap.remove(stockId)
                                }
                            }
                        }
                    // replayingShare subscribes upstream once for all subscribers and replays the
                    // last list to each new one, so late subscribers get the current state
                    // immediately.
                    mergedSource.replayingShare().also { sharedSource = it }
                }
            }
        }
    }

    /**
     * Logs a debug message if DEBUG is true.
     *
     * @param message The message to log.
     */
    private fun logDebugMessage(message: String) {
        if (DEBUG) {
            Log.d(TAG, message)
        }
    }

    companion object {
        private const val DEBUG = false
        private val TAG by lazy { WarrantMinuteAverageRepositoryImpl::class.java.simpleName }
    }
}
