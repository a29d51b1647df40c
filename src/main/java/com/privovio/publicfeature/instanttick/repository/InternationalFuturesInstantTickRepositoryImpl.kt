/*
 * Builds a Flow of Tick lists for a set of commodity keys by merging two realtime information
 * sources through RxJava chains. For each key and source, getInstantTick reuses or creates a
 * shared chain. The chain registers a listener when its first subscriber connects and unsubscribes
 * it when the last one leaves. These per-key chains are cached in two maps so that callers share
 * them. Two history branches wait for the subscribed-key sets that updateSubscribeSet keeps, then
 * launch cache updates. Callers receive the listeners' tick lists and the shared cachedProcessor
 * map mapped per call.
 */
package com.privovio.publicfeature.instanttick.repository

import android.util.Log
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.internationalfuturescalculation.InternationalFuturesCalculation
import com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk.InternationalFuturesCorrectionDayK
import com.privovio.publicfeature.instanttick.Tick
import com.privovio.publicfeature.instanttick.TransactionType
import io.reactivex.Flowable
import io.reactivex.internal.functions.Functions
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.rxFlowable
import kotlinx.coroutines.sync.Mutex

/**
 * Implements InstantTickRepository over two AdditionalInformationRepository instances: one backs
 * the calculation use cases and one backs the day-K use cases below.
 */
class InternationalFuturesInstantTickRepositoryImpl(
    calculationRepository: AdditionalInformationRepository,
    correctionDayKRepository: AdditionalInformationRepository,
    internal val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
): InstantTickRepository {

    /**
     * Immutable per-key snapshot joining both sources. Each update returns a copy, so a map
     * already published by cachedProcessor is never changed in place. NaN and 0 defaults mark
     * fields that no source has filled yet.
     */
    internal data class MediatorCacheData(
        /**商品Id */
        val commKey: String,
        /**Server Sequence */
        val serialNum: Long = 0,
        /**商品中文名稱 */
        val commName: String = "-",
        /**參考價 */
        val refPrice: Double = Double.NaN,
        /**漲停價 */
        val limitUp: Double = Double.NaN,
        /**跌停價 */
        val limitDown: Double = Double.NaN,
        /**成交價 */
        val dealPrice: Double = Double.NaN,
        /**成交量 */
        val dealAmount: Long = 0,
        /**累積成交量 */
        val totalDealAmount: Long = 0,
        /**百分比變動 */
        val changeRate: Double = Double.NaN,
        /**成交價變動 */
        val change: Double = Double.NaN,
        /**成交時間: Timestamp in msec */
        val dealTime: Long = 0,
        /**成交單數 */
        val transactionType: Byte = -1,
        /**最高價 */
        val highestPrice: Double = Double.NaN, // CorrectionDayK
        /**最低價 */
        val lowestPrice: Double = Double.NaN, // CorrectionDayK
        /** 開盤價 */
        val openPrice: Double = Double.NaN, // CorrectionDayK
        /**OTC 均價 */
        val averagePrice: Double = Double.NaN

    ) {

        /**
         * Copies in only the trade-side fields from a calculation record, keeping refPrice, the
         * limits and the day-K fields. Here totalAmount becomes totalDealAmount, and timeStamp
         * becomes dealTime, which asTick later reads as milliseconds.
         */
        fun update(stockCalculation: InternationalFuturesCalculation): MediatorCacheData {
            return copy(
                serialNum = stockCalculation.serialNumber,
                dealPrice = stockCalculation.dealPrice,
                dealAmount = stockCalculation.dealAmount,
                totalDealAmount = stockCalculation.totalAmount,
                changeRate = stockCalculation.changeRate,
                change = stockCalculation.change,
                dealTime = stockCalculation.timeStamp
            )
        }

        /**
         * Copies in only high, low and open from a day-K record and leaves every calculation field
         * untouched. Because of this, the two kinds of update can arrive in either order without
         * erasing each other.
         */
        fun update(stockCorrectionDayK: InternationalFuturesCorrectionDayK): MediatorCacheData {
            return copy(
                highestPrice = stockCorrectionDayK.high,
                lowestPrice = stockCorrectionDayK.low,
                openPrice = stockCorrectionDayK.open,
            )
        }

        /**
         * Maps the snapshot to a Tick. dealTime is truncated from milliseconds to seconds, so
         * 90_500 becomes 90. Both volumes become Doubles. transactionType is always NEUTRAL and
         * investorStatus is always 0, whatever the stored transactionType byte holds.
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
                transactionType = TransactionType.NEUTRAL,
                referencePrice = refPrice,
                averagePrice = averagePrice
            )
        }

    }

    companion object {

        /**
         * Compile-time switch for logDebugMessage. While it is false nothing is logged and TAG is
         * never computed.
         */
        private const val DEBUG = false

        private val TAG by lazy {
            InternationalFuturesInstantTickRepositoryImpl::class.java.simpleName
        }
    }

    /**
     * Scope for the cache updates launched from the history branches. The SupervisorJob keeps one
     * failed update from cancelling the scope or the other updates.
     */
    internal val computeScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Per-key shared calculation chains, so callers asking for the same key reuse one listener
     * registration. An entry is removed once its last upstream connection ends. The map is read
     * and written only under its own lock.
     */
    private val calculationSubscriptionMap: MutableMap<String, Flowable<List<Tick>>> = mutableMapOf()

    /**
     * Same as calculationSubscriptionMap, but for the day-K source.
     */
    private val correctionDayKSubscriptionMap: MutableMap<String, Flowable<List<Tick>>> = mutableMapOf()

    /**Calculation OnAir*/
    internal val stockCalculationSubscribeUseCase = SubscribeUseCase(calculationRepository)

    private val stockCalculationUnsubscribeUseCase = UnsubscribeUseCase(calculationRepository)

    internal val stockCalculationTargetUseCase = GetTargetUseCase(calculationRepository)

    internal val stockCalculationStrategy = CacheStrategy.Plus(5, TimeUnit.MINUTES)

    /**
     * Key path passed with the key when either listener is unsubscribed.
     */
    internal val keyNamePath = listOf(
        "Commodity",
        "CommKey",
    )

    /**CorrectionDayK onAir & cache*/
    internal val stockCorrectionDayKSubscribeUseCase = SubscribeUseCase(correctionDayKRepository)

    private val stockCorrectionDayKUnsubscribeUseCase = UnsubscribeUseCase(correctionDayKRepository)

    internal val stockCorrectionDayKTargetUseCase = GetTargetUseCase(correctionDayKRepository)

    internal val stockCorrectionDayKStrategy = CacheStrategy.Plus(5, TimeUnit.MINUTES)

    /**merge data from calculation and CorrectionDayK*/
    internal val cacheMutex = Mutex()

    /**
     * Latest merged snapshot per key, starting empty. As a BehaviorProcessor it hands its current
     * map to each new subscriber, so a later caller sees cached values at once.
     */
    internal val cachedProcessor = BehaviorProcessor.createDefault<Map<String, MediatorCacheData>>(
        mapOf()
    )

    /**
     * Keys currently subscribed to the calculation source. The calculation history branch waits on
     * this set, and updateSubscribeSet replaces it.
     */
    private val subscribeCalculationProcessor = BehaviorProcessor.createDefault<Set<String>>(
        setOf()
    )

    /**
     * Keys currently subscribed to the day-K source, watched by the day-K history branch.
     */
    private val subscribeCorrectionDayKProcessor = BehaviorProcessor.createDefault<Set<String>>(
        setOf()
    )

    /**
     * Returns one merged stream for the given keys. Collecting it connects the per-key chains and
     * the history loaders. Cancelling it ends those connections, which unregisters a listener once
     * no other caller shares its chain.
     */
    override fun getInstantTick(stockIds: List<String>): Flow<List<Tick>> {

        val calculationFlowables = stockIds.map { stockId ->
            Flowable.defer {
                // Runs at subscription time, not when the Flow is built, because of defer. An
                // entry already removed by an earlier doFinally is therefore created again here.
                synchronized(calculationSubscriptionMap) {
                    calculationSubscriptionMap.getOrPut(stockId) {
                        val contentProcessor = PublishProcessor.create<List<Tick>>()
                        // The listener gets contentProcessor, this repository and the key. The
                        // subscription action below is what registers it.
                        val stockCalculationListener = CalculationInformationListener(AtomicBoolean(false), contentProcessor, this, stockId)
                        val stockCalculationSubscriptionAction = CalculationSubscriptionAction(this, stockId, stockCalculationListener)
                        // Upstream connections that have registered the listener and not yet
                        // finished. Guarded by the listener lock.
                        var activeConnections = 0
                        // Set in apply below so that doFinally can compare the map entry with this
                        // exact Flowable.
                        lateinit var sharedSource: Flowable<List<Tick>>

                        // The never-emitting branch exists only for its side effects. share()
                        // connects it for the first subscriber and disconnects it when the last
                        // one cancels, so registration follows the subscriber count. Data itself
                        // arrives through contentProcessor.
                        Flowable.merge(
                            Flowable.never<List<Tick>>()
                                .doOnSubscribe {
                                    synchronized(stockCalculationListener) {
                                        // Counted and registered under the listener lock, so a
                                        // reconnect that races with a pending doFinally is seen by
                                        // that doFinally.
                                        activeConnections++
                                        stockCalculationSubscriptionAction(it)
                                    }
                                }
                                .doFinally {
                                    logDebugMessage("calculation doFinally: $stockId")

                                    synchronized(stockCalculationListener) {
                                        // Suppose connection A ends after connection B has already
                                        // registered again. The count goes from 2 to 1, so nothing
                                        // is removed or unsubscribed.
                                        activeConnections--
                                        // A newer connection has registered the listener again,
                                        // so it stays registered and the entry stays cached.
                                        if (activeConnections == 0) {
                                            synchronized(calculationSubscriptionMap) {
                                                // The identity check keeps a newer entry for the
                                                // same key from being removed.
                                                if (calculationSubscriptionMap[stockId] === sharedSource) {
                                                    calculationSubscriptionMap.remove(stockId)
                                                }
                                            }

                                            // The key leaves the calculation subscribed set first,
                                            // and then the listener is unsubscribed from the
                                            // realtime provider.
                                            updateSubscribeSet(
                                                stockId = stockId,
                                                isSubscribe = false,
                                                kClass = InternationalFuturesCalculation::class
                                            )
                                            stockCalculationUnsubscribeUseCase(
                                                stockCalculationListener,
                                                InternationalFuturesCalculation::class.informationKey(),
                                                ProviderType.I_REALTIME_PROVIDER,
                                                keyNamePath,
                                                stockId
                                            )
                                        }
                                    }
                                }
                                .share(),
                            contentProcessor
                        ).apply {
                            // Assigned before getOrPut returns and before any subscriber can
                            // connect, so doFinally never reads sharedSource uninitialized.
                            sharedSource = this
                            calculationSubscriptionMap[stockId] = this
                        }
                    }
                }
            }
        }

        // Mirrors the calculation branch for the day-K source, with its own map, listener, lock
        // and counter.
        val correctionDayKFlowables = stockIds.map { stockId ->
            Flowable.defer {
                synchronized(correctionDayKSubscriptionMap) {
                    correctionDayKSubscriptionMap.getOrPut(stockId) {
                        val contentProcessor = PublishProcessor.create<List<Tick>>()
                        val stockCorrectionDayKListener = CorrectionDayKInformationListener(AtomicBoolean(false), contentProcessor, this, stockId)
                        val stockCorrectionDayKSubscriptionAction = CorrectionDayKSubscriptionAction(this, stockId, stockCorrectionDayKListener)
                        // Upstream connections that have registered the listener and not yet
                        // finished. Guarded by the listener lock.
                        var activeConnections = 0
                        lateinit var sharedSource: Flowable<List<Tick>>

                        Flowable.merge(
                            Flowable.never<List<Tick>>()
                                .doOnSubscribe {
                                    synchronized(stockCorrectionDayKListener) {
                                        activeConnections++
                                        stockCorrectionDayKSubscriptionAction(it)
                                    }
                                }
                                .doFinally {
                                    logDebugMessage("correctionDayK doFinally: $stockId")

                                    synchronized(stockCorrectionDayKListener) {
                                        activeConnections--
                                        // A newer connection has registered the listener again,
                                        // so it stays registered and the entry stays cached.
                                        if (activeConnections == 0) {
                                            synchronized(correctionDayKSubscriptionMap) {
                                                if (correctionDayKSubscriptionMap[stockId] === sharedSource) {
                                                    correctionDayKSubscriptionMap.remove(stockId)
                                                }
                                            }

                                            updateSubscribeSet(
                                                stockId = stockId,
                                                isSubscribe = false,
                                                kClass = InternationalFuturesCorrectionDayK::class
                                            )
                                            stockCorrectionDayKUnsubscribeUseCase(
                                                stockCorrectionDayKListener,
                                                InternationalFuturesCorrectionDayK::class.informationKey(),
                                                ProviderType.I_REALTIME_PROVIDER,
                                                keyNamePath,
                                                stockId
                                            )
                                        }
                                    }
                                }
                                .share(),
                            contentProcessor
                        ).apply {
                            sharedSource = this
                            correctionDayKSubscriptionMap[stockId] = this
                        }
                    }
                }
            }
        }

        ///calculation history
        val calculationHistoryFlowable = subscribeCalculationProcessor
            .filter(CalculationHistorySubscribeFilter(stockIds))
            .firstOrError()//track single completely
            .flatMapPublisher { rxFlowable { collectCalculations(this@InternationalFuturesInstantTickRepositoryImpl, stockIds) } }
            .doOnNext {
                // Each history item is written to the cache in a coroutine on computeScope rather
                // than on the Rx thread. Because of firstOrError above, history is collected only
                // once, for the first subscribed set that passes the filter.
                computeScope.launch {
                    updateCalculationCache(it)
                }
            }.flatMap {
                NeverCalculationHistorySource(it)
            }

        ///correctionDayK History
        val correctionDayKHistoryFlowable = subscribeCorrectionDayKProcessor
            .filter(CorrectionDayKSubscribeMatcher(stockIds))
            .firstOrError()//track it completely
            .flatMapPublisher { rxFlowable { collectCorrectionDayKHistory(this@InternationalFuturesInstantTickRepositoryImpl, stockIds) } }
            .doOnNext {
                computeScope.launch {
                    updateCachedCorrectionDayK(it)
                }
            }.flatMap {
                // History items are dropped here, so their effect reaches callers only through the
                // updates launched above.
                Flowable.never<List<Tick>>()
            }

        // When downstream is slow, onBackpressureLatest keeps only the newest map, so intermediate
        // snapshots may be skipped but the latest one is delivered.
        val cacheFlowable = cachedProcessor
            .onBackpressureLatest()
            .map(TickListMapper(stockIds))

        // Two keys give 2 calculation, 2 day-K, 2 history and 1 cache source, 7 in all.
        return listOf(
            *calculationFlowables.toTypedArray(),
            *correctionDayKFlowables.toTypedArray(),
            correctionDayKHistoryFlowable,
            calculationHistoryFlowable,
            cacheFlowable,
        ).run {
            // maxConcurrency equals the source count because the chains built here never complete.
            // With a lower limit, some sources would never be subscribed. With delayErrors false,
            // the first error cancels all of them.
            Flowable.fromIterable(this).flatMap(Functions.identity(), false, size, size)
        }.asFlow()
    }

    /** Adds or removes the stock id in the subscribed set of the given data source. */
    internal fun updateSubscribeSet(stockId: String, isSubscribe: Boolean, kClass: KClass<*>) {
        // Only the two source classes map to a processor, so any other class leaves both sets
        // unchanged.
        val processor = when (kClass) {
            InternationalFuturesCalculation::class -> subscribeCalculationProcessor
            InternationalFuturesCorrectionDayK::class -> subscribeCorrectionDayKProcessor
            else -> null
        }
        if (processor != null) {
            // Read-copy-write under the processor lock, so two concurrent updates cannot lose each
            // other's change. For example, {A} plus B offers {A, B}, and removing C from {A}
            // offers {A} again.
            synchronized(processor) {
                val value = processor.value ?: emptySet()
                val set = value.toMutableSet()
                if (isSubscribe) {
                    set.add(stockId)
                } else {
                    set.remove(stockId)
                }
                processor.offer(set.toSet())
            }
        }
    }

    /**
     * Logs only when DEBUG is true, with TAG computed lazily on first use.
     */
    internal fun logDebugMessage(message: String) {
        if (DEBUG) {
            Log.d(TAG, message)
        }
    }

}
