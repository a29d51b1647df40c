/*
 * Builds a live odd-lot tick stream for a list of stock ids by merging four kinds of Flowable into
 * one Flow: a shared websocket subscription per stock, a commodity loader, the cache mapped to
 * ticks, and a one-shot history load. Only the cache branch emits ticks; the other branches emit
 * nothing and exist for their side effects and errors. Every branch writes into one map of
 * MediatorCacheData keyed by stock id, held in cachedProcessor and rewritten only under
 * cacheMutex. Calculation data only updates keys already in that map, so a stock's commodity entry
 * must be cached before its trade data can show up in a tick. subscribeProcessor tracks which
 * stocks currently have an open websocket subscription, and the history load waits on it.
 */
package com.privovio.publicfeature.instanttick.repository

import android.util.Log
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationWebSocketListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetAllUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.sporadicstockcalculation.SporadicStockCalculation
import com.privovio.publicfeature.additionalinformation.sporadicstockcommodity.SporadicStockCommodity
import com.privovio.publicfeature.instanttick.Tick
import com.privovio.publicfeature.instanttick.TransactionType
import io.reactivex.Flowable
import io.reactivex.internal.functions.Functions
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.rxFlowable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * [InstantTickRepository] implementation for odd lot trading.
 *
 * This implementation uses [SporadicStockCommodity] and [SporadicStockCalculation] using
 * the following algorithm:
 *
 * 1. Use [SporadicStockCommodity] to get odd-lot stock base information like reference price \ limit high \ limit down.
 * 2. Use [SporadicStockCalculation] to get real-time transaction information like transaction price \ transaction volume \ transaction time etc.
 * 3. Combine the above two information sources to build the tick data.
 *
 */
class OddLotInstantTickRepositoryImpl(
    stockCalculationRepository: AdditionalInformationRepository,
    stockCommodityRepository: AdditionalInformationRepository,
    internal val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : InstantTickRepository {
    /**
     * Cache writes are launched here and run asynchronously, so a tick can be emitted some time
     * after the event that caused it; SupervisorJob keeps one failed write job from cancelling the
     * others.
     */
    internal val computeScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Observable data source management map.
     * This map is used to manage the observable data source for each stock.
     *
     */
    private val subscriptionMap = mutableMapOf<String, Flowable<List<Tick>>>()

    /**
     * Cache data for storing [MediatorCacheData] state for each stock.
     * Updates of the cache are guarded by [cacheMutex].
     */
    internal val cacheMutex = Mutex()
    /**
     * Starts as an empty map so value is never null here; every write offers a whole new map, so
     * each subscriber sees complete snapshots rather than partial edits.
     */
    internal val cachedProcessor = BehaviorProcessor.createDefault<Map<String, MediatorCacheData>>(emptyMap())

    /**
     * Holds the ids whose calculation subscription is currently registered; updateSubscribeSet
     * replaces the set instead of mutating it, so emitted sets never change afterwards.
     */
    private val subscribeProcessor = BehaviorProcessor.createDefault(setOf<String>())

    companion object {
        // While this is false, logDebugMessage writes nothing.
        private const val DEBUG = false

        private val TAG by lazy { OddLotInstantTickRepositoryImpl::class.java.simpleName }
    }

    /**
     * The calculation repository serves subscribe, unsubscribe and one-off target queries; the
     * commodity repository below is used only for bulk loads.
     */
    internal val stockCalculationSubscribeUseCase = SubscribeUseCase(stockCalculationRepository)
    private val stockCalculationUnsubscribeUseCase = UnsubscribeUseCase(stockCalculationRepository)
    internal val stockCalculationTargetUseCase = GetTargetUseCase(stockCalculationRepository)

    internal val stockCommodityUseCase = GetAllUseCase(stockCommodityRepository)

    /**
     * Represents a path to the key property in a JSON object.
     */
    internal val keyNamePath = listOf("Commodity", "CommKey")

    /**
     * Each collection of the returned Flow builds a fresh merge, but the per-stock websocket
     * chains are reused across collectors through subscriptionMap. With an empty list there are no
     * calculation chains, the cache branch emits empty lists, and the history branch starts at
     * once because all() on an empty list is true.
     */
    override fun getInstantTick(stockIds: List<String>): Flow<List<Tick>> {
        // defer postpones the map lookup until subscription, so a chain removed after its last
        // dispose is rebuilt when this stock is next subscribed.
        val calculationObservable = stockIds.map { stockId ->
            Flowable.defer {
                // Holding the map lock across lookup and insert makes concurrent callers for the
                // same stock get one chain instead of two.
                synchronized(subscriptionMap) {
                    var observable = subscriptionMap[stockId]

                    if (observable == null) {
                        /**
                         * Calculation listener.
                         * Update [MediatorCacheData] when receiving [SporadicStockCalculation] data from websocket
                         * and forward the first error through [errorProcessor].
                         */
                        val errorProcessor = PublishProcessor.create<List<Tick>>()
                        // Ensures only the first websocket error is forwarded into errorProcessor;
                        // later errors are only logged.
                        val hasError = AtomicBoolean(false)
                        val calculationListener: AdditionalInformationWebSocketListener =
                            object : AdditionalInformationWebSocketListener {
                                override fun onSubscribed() {}

                                override fun onSubscribeFailed() {}

                                override fun onInformation(information: AdditionalInformation) {
                                    // Any other information type is ignored.
                                    val event = information as? SporadicStockCalculation ?: return
                                    computeScope.launch {
                                        logDebugMessage("calculation onReceived: $stockId")

                                        // The mutex serialises the read-modify-offer sequence;
                                        // without it two launched jobs could read the same old map
                                        // and one update would be lost.
                                        cacheMutex.withLock {
                                            val oldCalculationMap = cachedProcessor.value.orEmpty()

                                            // Events for a stock whose commodity entry is not
                                            // cached yet are dropped, e.g. a deal arriving before
                                            // the first commodity load finishes never reaches a
                                            // tick.
                                            if (stockId in oldCalculationMap) {
                                                val data = oldCalculationMap.getValue(stockId)
                                                val newCalculationMap = oldCalculationMap.plus(
                                                    stockId to data.update(event)
                                                )
                                                cachedProcessor.offer(newCalculationMap)
                                            }
                                        }
                                    }
                                }

                                // Not part of the listener interface shown here; it only logs.
                                fun onClosed(isSnapshot: Boolean) {
                                    logDebugMessage("calculation onClosed")
                                }

                                override fun onError(throwable: Throwable) {
                                    logDebugMessage("calculation onFailure: ${throwable.message}")
                                    if (hasError.compareAndSet(false, true)) {
                                        errorProcessor.onError(throwable)
                                    }
                                }
                            }

                        /**
                         * Register new event subscription when first subscribe this stock.
                         *
                         * 1. Create a event has no operation.
                         * 2. Register subscription when first subscribe and destroy connection when the final dispose.
                         * 3. Merge with [errorProcessor] that passes errors downstream.
                         * 4. Add to [subscriptionMap].
                         * 5. Result of merging returns to downstream.
                         */
                        // Upstream connections that have registered the listener and not yet
                        // finished. Guarded by the listener lock.
                        var activeConnections = 0
                        // never() emits nothing and never completes, so the chain exists only to
                        // hook subscription and teardown; share() gives one upstream for all
                        // subscribers, running doOnSubscribe for the first and doFinally after the
                        // last disposes. Because a disposed share() can be subscribed again,
                        // doOnSubscribe may run more than once, which activeConnections counts.
                        observable =
                            Flowable
                                .never<List<Tick>>()
                                .doOnSubscribe {
                                    logDebugMessage("calculation doOnSubscribe: $stockId")
                                    synchronized(calculationListener) {
                                        // Counted under the listener lock so doFinally can tell
                                        // whether a newer connection re-registered the same
                                        // listener.
                                        activeConnections++
                                        updateSubscribeSet(stockId, true)
                                        // Registers the listener for this stock's calculation
                                        // feed, matching on keyNamePath against stockId.
                                        stockCalculationSubscribeUseCase(
                                            calculationListener,
                                            SporadicStockCalculation::class.informationKey(),
                                            ProviderType.I_REALTIME_PROVIDER,
                                            keyNamePath,
                                            stockId
                                        )
                                    }
                                }
                                .doFinally {
                                    logDebugMessage("calculation doFinally: $stockId")
                                    synchronized(calculationListener) {
                                        activeConnections--
                                        // A newer connection has registered the listener again,
                                        // so it stays registered and the entry stays cached.
                                        if (activeConnections == 0) {
                                            // The listener lock is taken before the map lock here.
                                            synchronized(subscriptionMap) {
                                                // observable holds this chain, so a newer chain's
                                                // entry is left alone.
                                                if (subscriptionMap[stockId] === observable) {
                                                    subscriptionMap.remove(stockId)
                                                }
                                            }
                                            // Removing the id lets a later history load wait again
                                            // until the stock is re-subscribed.
                                            updateSubscribeSet(stockId, false)
                                            stockCalculationUnsubscribeUseCase(
                                                calculationListener,
                                                SporadicStockCalculation::class.informationKey(),
                                                ProviderType.I_REALTIME_PROVIDER,
                                                keyNamePath,
                                                stockId
                                            )
                                        }
                                    }
                                }
                                .share()
                                .mergeWith(errorProcessor)
                                .also {
                                    // Stored while the map lock is still held, so no other caller
                                    // can insert a second chain for this id.
                                    subscriptionMap[stockId] = it
                                }
                    }
                    observable
                }
            }
        }

        // Sources in order: one chain per stock, the commodity loader, the cache-to-tick map, and
        // the history load; for two stocks that is five sources.
        return listOf<Flowable<List<Tick>>>(
            *calculationObservable.toTypedArray(),
            /**
             * Load stock base information whenever the commodity data source expires and store it in the cache.
             */
            rxFlowable<List<SporadicStockCommodity>> {
                // Emits each time the commodity source expires; onStart adds one emission so the
                // first load happens at once.
                expiredEventManageUseCase(SporadicStockCommodity::class)
                    .onStart {
                        emit(Unit)
                    }
                    .mapLatest {
                        // mapLatest cancels a load still in progress when a newer expiry arrives,
                        // so only the latest result is cached.
                        logDebugMessage("commodity subscription reload: $stockIds")
                        // Loads all commodities with a ten-minute cache and keeps only requested
                        // ids; getOrThrow turns a failed load into an error that ends the whole
                        // merged flow.
                        stockCommodityUseCase(SporadicStockCommodity::class.informationKey(), emptyList(), CacheStrategy.Plus(10, TimeUnit.MINUTES))
                            .getOrThrow().filterIsInstance<SporadicStockCommodity>()
                            .filter { commodity -> commodity.commKey in stockIds }
                    }
                    .collect {
                        send(it)
                    }
            }
                .doOnNext { commodities ->
                    computeScope.launch {
                        logDebugMessage("commodity subscription update cache: ${commodities.size}")
                        cacheMutex.withLock {
                            // Each commodity replaces its entry with a fresh MediatorCacheData, so
                            // after a reload the trade fields are back to NaN or 0 until the next
                            // calculation arrives; each replacement is offered separately, so N
                            // commodities cause N cache emissions.
                            commodities.forEach { commodity ->
                                val new = MediatorCacheData(
                                    commKey = commodity.commKey,
                                    commName = commodity.commName,
                                    limitUp = commodity.limitUp,
                                    limitDown = commodity.limitDown,
                                    refPrice = commodity.refPrice
                                )
                                val old = cachedProcessor.value.orEmpty()
                                cachedProcessor.offer(old.plus(commodity.commKey to new))
                            }
                        }
                    }
                }
                .switchMap {
                    // Swaps the loaded lists for an empty stream so this branch contributes only
                    // its cache writes and any error.
                    Flowable.empty<List<Tick>>()
                },

            cachedProcessor
                .onBackpressureLatest()
                .map { map ->
                    map.filterKeys { it in stockIds }.values
                        .map { it.asTick() }
                },

            /**
             * Once all [stockIds] are subscribed, load their current calculation data into the cache.
             */
            subscribeProcessor
                .filter {
                    // Passes only when every requested id has an open subscription; firstOrError
                    // takes that one moment and ignores later set changes.
                    stockIds.all { stockId -> it.contains(stockId) }
                }
                .firstOrError()
                .flatMapPublisher {
                    // Queries each stock separately, passing a one-element JSON array of its id,
                    // with a one-minute cache.
                    rxFlowable<List<SporadicStockCalculation>> {
                        // mapNotNull drops stocks whose query returns no item or an item that is
                        // not a SporadicStockCalculation.
                        val calculations = stockIds.mapNotNull { stockId ->
                            stockCalculationTargetUseCase(
                                SporadicStockCalculation::class.informationKey(),
                                keyNamePath,
                                JSONArray(listOf(stockId)).toString(),
                                emptyList(),
                                CacheStrategy.Plus(1, TimeUnit.MINUTES)
                            ).getOrThrow().firstOrNull() as? SporadicStockCalculation
                        }
                        // Sends one list, then the block returns and this branch completes.
                        send(calculations)
                    }
                }
                .doOnNext { calculations ->
                    computeScope.launch {
                        logDebugMessage("history job update cached: ${calculations.size}")

                        cacheMutex.withLock {
                            // Copies the whole map so all history updates go out in a single
                            // offer.
                            val newCacheData = cachedProcessor.value.orEmpty().toMutableMap()
                            calculations.forEach { calculation ->
                                val oldData = newCacheData[calculation.commKey] ?: return@forEach
                                newCacheData[calculation.commKey] = oldData.update(calculation)
                            }
                            logDebugMessage("update cached: ${newCacheData.keys}")
                            cachedProcessor.offer(newCacheData)
                        }
                    }
                }
                .switchMap { Flowable.empty<List<Tick>>() }
        )
            .let {
                // maxConcurrency equals the source count so every branch is subscribed at once; a
                // lower limit would leave sources queued behind the never-ending per-stock chains.
                // delayErrors is false, so the first error cancels every branch and disposes the
                // shared chains.
                Flowable.fromIterable(it)
                    .flatMap(
                        /* mapper */ Functions.identity<Flowable<List<Tick>>>(),
                        /* delayErrors */ false,
                        /* maxConcurrency */ it.size,
                        /* bufferSize */ it.size
                    )
            }
            .asFlow()
    }

    /**
     * Called from the websocket chains' subscribe and teardown hooks; the lock makes the read,
     * copy and offer one step, so two concurrent changes cannot overwrite each other.
     */
    internal fun updateSubscribeSet(stockId: String, isSubscribe: Boolean) {
        synchronized(subscribeProcessor) {
            val old = subscribeProcessor.value.orEmpty()
            val new = old.toMutableSet()
            if (isSubscribe) {
                new.add(stockId)
            } else {
                new.remove(stockId)
            }

            subscribeProcessor.offer(new.toSet())
        }

    }

    /**
     * Logs under the class simple name only when DEBUG is true.
     */
    internal fun logDebugMessage(message: String) {
        if (DEBUG) {
            Log.d(TAG, message)
        }
    }

    /**
     * Data which combine [Tick] and [SporadicStockCommodity], can easily and quickly calculate the latest [Tick] information.
     *
     * Used to wrap the data obtained from [SporadicStockCommodity] and [SporadicStockCalculation].
     *
     * @see [Tick]
     * @see [SporadicStockCommodity]
     * @see [SporadicStockCalculation]
     */
    internal data class MediatorCacheData(
        val commKey: String,
        val serialNum: Long = 0,
        val commName: String = "-",
        val refPrice: Double = Double.NaN,
        val limitUp: Double = Double.NaN,
        val limitDown: Double = Double.NaN,
        val dealPrice: Double = Double.NaN,
        val dealAmount: Long = 0,
        val totalDealAmount: Long = 0,
        val changeRate: Double = Double.NaN,
        val change: Double = Double.NaN,
        val dealTime: Long = 0,
        val transactionType: Byte = (-1).toByte(),
        val highestPrice: Double = Double.NaN,
        val lowestPrice: Double = Double.NaN,
        val openPrice: Double = Double.NaN,
        val averagePrice: Double = Double.NaN
    ) {
        /**
         * Copies the entry, keeping commKey, name, reference price and limits from the commodity
         * data and replacing every trade field from the calculation event.
         */
        fun update(stockCalculation: SporadicStockCalculation): MediatorCacheData {
            return this.copy(
                serialNum = stockCalculation.serialNumber,
                dealPrice = stockCalculation.closePrice,
                dealAmount = stockCalculation.dealAmount,
                totalDealAmount = stockCalculation.totalVolume,
                changeRate = stockCalculation.priceChangedPercentage,
                change = stockCalculation.priceChanged,
                dealTime = stockCalculation.dealTimeInMillis,
                transactionType = stockCalculation.transactionType.toByte(),
                highestPrice = stockCalculation.highestPrice,
                lowestPrice = stockCalculation.lowestPrice,
                openPrice = stockCalculation.openPrice,
                averagePrice = stockCalculation.averagePrice
            )
        }

        /**
         * Maps cached fields onto Tick; dealTime is cut to whole seconds (1500 ms gives 1),
         * investorStatus is always 0, and transaction type 0 maps to BID, 1 to ASK, and anything
         * else, including the default -1, to NEUTRAL.
         */
        fun asTick(): Tick {
            return Tick(
                stockId = commKey,
                closePrice = dealPrice,
                priceChanged = change,
                totalVolume = totalDealAmount.toDouble(),
                priceChangedPercentage = changeRate,
                highestPrice = highestPrice,
                lowestPrice = lowestPrice,
                openPrice = openPrice,
                ceilingPrice = limitUp,
                floorPrice = limitDown,
                investorStatus = 0,
                timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(dealTime),
                tickVolume = dealAmount.toDouble(),
                transactionType = when (transactionType) {
                    0.toByte() -> TransactionType.BID
                    1.toByte() -> TransactionType.ASK
                    else -> TransactionType.NEUTRAL
                },
                referencePrice = refPrice,
                averagePrice = averagePrice
            )
        }
    }
}
