/*
 * Builds one shared list of ChipsKStockPicking updates from the realtime provider, kept sorted by
 * timeInMillis, and hands it to every subscriber. A BehaviorProcessor holds the current list.
 * Listener callbacks and expiry resets change it only inside one mutex, and each change is offered
 * as a new sorted snapshot. The processor is merged with an expiry signal that emits nothing
 * itself. replayingShare lets all subscribers share one repository subscription and gives each
 * newcomer the last list. The first subscription subscribes to the repository; losing the last
 * subscriber, or an error, unsubscribes and clears the cached pipeline so that a later
 * subscription rebuilds it.
 */
package com.privovio.publicfeature.additionalinformation.chipskstockpicking

import android.util.Log
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.exception.WebSocketRetryFailedException
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationAllListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetAllAfterSubscribeAllUseCase
import com.privovio.domain_additionalinformation.usecase.GetAllUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxFlowable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The repository is used only to build the subscribe, fetch and unsubscribe use cases below. The
 * pipeline itself is built when the stream returned by invoke is first subscribed.
 */
class ChipsKStockPickingUseCase(
    repository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) {
    /**
     * The SupervisorJob keeps one failed update coroutine from cancelling the scope and with it
     * the later updates.
     */
    private val computeScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Invoked once per live pipeline, from the merged stream's doOnSubscribe, with the listener
     * that feeds the processor.
     */
    private val stockPickingUseCase: GetAllAfterSubscribeAllUseCase = GetAllAfterSubscribeAllUseCase(
        SubscribeUseCase(repository),
        GetAllUseCase(repository)
    )
    private val stockPickingUnsubscribeUseCase = UnsubscribeUseCase(repository)

    /**
     * The pipeline currently shared by all callers, or null when none is live; read and written
     * only under stockPickingFlowableLock.
     */
    private var cachedStockPickingFlowable: Flowable<List<ChipsKStockPicking>>? =
        null
    private val stockPickingFlowableLock = Any()

    /**
     * Deferred, so the cache is checked when each subscriber subscribes, not when invoke is
     * called; a subscription made after the old pipeline has finished gets a new one.
     */
    operator fun invoke(): Flowable<List<ChipsKStockPicking>> {
        return Flowable.defer {
            synchronized(stockPickingFlowableLock) {
                cachedStockPickingFlowable ?: run {
                    val mutex = Mutex()
                    // Seeded with an empty list so new subscribers get a value at once and every
                    // update has a base list to extend.
                    val processor = BehaviorProcessor.createDefault<List<ChipsKStockPicking>>(
                        emptyList()
                    )

                    //標記是否已送出錯誤，確保 processor 只收到一次 onError
                    val isTerminated = AtomicBoolean(false)
                    val stockCalculationListener =
                        object : AdditionalInformationAllListener {

                            override fun onError(throwable: Throwable) {
                                // Retry-failed socket errors are dropped without marking the
                                // pipeline terminated. Any other error reaches the processor only
                                // on the first call, because getAndSet returns the previous flag.
                                if (throwable is WebSocketRetryFailedException || isTerminated.getAndSet(true))
                                    return
                                processor.onError(throwable)
                            }

                            override fun onInformation(information: AdditionalInformation) {
                                // Information of any other type is ignored.
                                val chipsKStockPickingData = information as? ChipsKStockPicking
                                    ?: return
                                // UNDISPATCHED runs the coroutine on the callback thread up to the
                                // lock, so an uncontended update is applied before this method
                                // returns.
                                computeScope.launch(start = CoroutineStart.UNDISPATCHED) {
                                    // Each update reads processor.value, changes it and offers it
                                    // back from a coroutine that queues on the fair mutex in
                                    // arrival order; the mutex keeps concurrent
                                    // appends, bulk loads and resets from losing each other's
                                    // changes.
                                    mutex.withLock {
                                        val stockPickings =
                                            processor.value ?: emptyList<ChipsKStockPicking>()
                                        val reducePickings = stockPickings.toMutableList()
                                        reducePickings.add(chipsKStockPickingData)
                                        // sortBy is stable, so equal timestamps keep their arrival
                                        // order; e.g. a list at times 5 and 9 plus a new item at 7
                                        // becomes 5, 7, 9.
                                        reducePickings.sortBy {
                                            it.timeInMillis
                                        }
                                        // A copy is offered, so subscribers never hold the mutable
                                        // working list.
                                        processor.offer(reducePickings.toList())
                                    }
                                }
                            }

                            override fun onLatest(data: List<AdditionalInformation>) {
                                computeScope.launch(start = CoroutineStart.UNDISPATCHED) {
                                    mutex.withLock {
                                        val stockPickings =
                                            processor.value ?: emptyList<ChipsKStockPicking>()
                                        val reducePickings = stockPickings.toMutableList()
                                        val filterStockPickings =
                                            data.filterIsInstance<ChipsKStockPicking>()
                                        // A batch that is empty or holds no ChipsKStockPicking
                                        // emits nothing, so subscribers don't get the unchanged
                                        // list again.
                                        if (filterStockPickings.isNotEmpty()) {
                                            // The batch is appended to what the list already holds
                                            // rather than replacing it, then the whole list is
                                            // re-sorted.
                                            reducePickings.addAll(filterStockPickings)
                                            reducePickings.sortBy {
                                                it.timeInMillis
                                            }
                                            processor.offer(reducePickings.toList())
                                        }
                                    }
                                }
                            }

                            override fun onSubscribed() {
                                logDebugMessage("onSubscribed:")
                            }

                            override fun onSubscribeFailed() {
                                logDebugMessage("onSubscribeFailed:")
                            }
                        }

                    // Turns each expiry event for this type into a reset of the list to empty. The
                    // switchMap to never means this signal adds no items to the merge; it only
                    // keeps the expiry collection running while the merged stream is subscribed.
                    val dataResetSignal =
                        rxFlowable<Unit> {
                            expiredEventManageUseCase(ChipsKStockPicking::class)
                                .collect {
                                    trySend(it)
                                }
                        }
                            .doOnNext {
                                computeScope.launch(start = CoroutineStart.UNDISPATCHED) {
                                    mutex.withLock {
                                        // Taken under the mutex so a reset can't fall between an
                                        // append's read and offer and be overwritten by it.
                                        processor.offer(listOf())
                                    }
                                }
                            }
                            .switchMap { Flowable.never<List<ChipsKStockPicking>>() }

                    // Every emission is a full snapshot, so a slow subscriber may skip
                    // intermediate lists and still receive the latest state.
                    val downstreamLatest = processor.onBackpressureLatest()

                    // lateinit lets the subscribe and finally callbacks refer to the very flowable
                    // they belong to.
                    lateinit var stockPickingFlowable: Flowable<List<ChipsKStockPicking>>
                    stockPickingFlowable = Flowable
                        .merge(
                            downstreamLatest
                                .doOnSubscribe {
                                    logDebugMessage("stockPicking doOnSubscribe")
                                    synchronized(stockPickingFlowableLock) {
                                        // Re-caches this pipeline when a subscriber reaches it
                                        // after its entry was cleared, but not once an error has
                                        // terminated it, so an ended processor isn't handed out
                                        // again.
                                        if (cachedStockPickingFlowable == null && !isTerminated.get()) {
                                            cachedStockPickingFlowable = stockPickingFlowable
                                        }
                                    }
                                    // Because replayingShare shares one upstream subscription,
                                    // this runs only for the first subscriber, or again after all
                                    // subscribers have left and a new one arrives.
                                    stockPickingUseCase(
                                        stockCalculationListener,
                                        ChipsKStockPicking::class.informationKey(),
                                        ProviderType.I_REALTIME_PROVIDER,
                                        listOf(),
                                        "",
                                        cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
                                    )
                                }
                                .doFinally {
                                    logDebugMessage("stockPicking doFinally")
                                    stockPickingUnsubscribeUseCase(
                                        stockCalculationListener,
                                        ChipsKStockPicking::class.informationKey(),
                                        ProviderType.I_REALTIME_PROVIDER,
                                        listOf(),
                                        ""
                                    )
                                    // Runs once the shared stream loses its last subscriber;
                                    // clearing this pipeline's entry under the same lock as the
                                    // build makes the next subscription create a new pipeline and
                                    // subscribe to the repository again.
                                    synchronized(stockPickingFlowableLock) {
                                        // The identity check stops an older pipeline that finishes
                                        // late from clearing a newer pipeline's entry.
                                        if (cachedStockPickingFlowable === stockPickingFlowable) {
                                            cachedStockPickingFlowable = null
                                        }
                                    }
                                },
                            dataResetSignal
                        )
                        .replayingShare()
                    // Cached at build time as well, so subscribers entering the lock before anyone
                    // has subscribed reuse this pipeline.
                    cachedStockPickingFlowable = stockPickingFlowable
                    stockPickingFlowable
                }
            }
        }
    }

    private fun logDebugMessage(message: String) {
        // DEBUG is false, so these messages are not logged.
        if (DEBUG) {
            Log.d(
                TAG,
                message
            )
        }
    }

    companion object {
        private const val DEBUG = false
        private val TAG by lazy { "ChipsKStockPickingUseCase" }
    }
}
