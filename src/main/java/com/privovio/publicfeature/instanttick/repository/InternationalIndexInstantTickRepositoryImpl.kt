/*
 * Merges two real-time streams per international index key, price calculations and corrected day-K
 * high, low and open, into one stream of Tick lists. For each requested key, getInstantTick shares
 * one listener registration per data type among callers through the two subscription maps. Every
 * record of the matching type is written into the single map held by cachedProcessor, under
 * cacheMutex on computeScope. Once the subscribed-key sets contain every requested key, a one-time
 * history fetch per data type writes into the same cache. Only the cache stream emits ticks; the
 * per-key and history streams emit no items and serve to keep registrations alive and pass errors
 * on.
 */
package com.privovio.publicfeature.instanttick.repository

import android.util.Log
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationWebSocketListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.internationalindexcalculation.InternationalIndexCalculation
import com.privovio.publicfeature.additionalinformation.internationalindexcorrectiondayk.InternationalIndexCorrectionDayK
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
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray

/**
 * [InstantTickRepository] 的實作
 *
 * 合併 InternationalIndexCalculation、InternationalIndexCorrectionDayK 的資訊
 *
 */
class InternationalIndexInstantTickRepositoryImpl(
    calculationRepository: AdditionalInformationRepository,
    correctionDayKRepository: AdditionalInformationRepository,
    internal val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
) : InstantTickRepository {

    /**
     * for heavy computation
     */
    internal val computeScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * One key's latest merged state. Each update returns a new copy, and the writers publish a
     * fresh map, so a snapshot already handed out is not edited in place. Calculation records fill
     * price, volume, change and time; day-K records fill high, low and open. No update here sets
     * refPrice, limitUp, limitDown, averagePrice or commName, so entries created in this class
     * keep those defaults.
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
        val transactionType: Byte = -1,
        val highestPrice: Double = Double.NaN,
        val lowestPrice: Double = Double.NaN,
        val openPrice: Double = Double.NaN,
        val averagePrice: Double = Double.NaN
    ) {
        // Overwrites only the calculation fields and keeps the day-K ones, so the two sources can
        // arrive in either order without erasing each other. serialNum is copied but asTick does
        // not read it.
        fun update(stockCalculation: InternationalIndexCalculation): MediatorCacheData =
            copy(
                serialNum = stockCalculation.serialNumber,
                dealPrice = stockCalculation.dealPrice,
                dealAmount = stockCalculation.dealAmount,
                totalDealAmount = stockCalculation.totalAmount,
                changeRate = stockCalculation.changeRate,
                change = stockCalculation.change,
                dealTime = stockCalculation.timeStamp
            )

        // Touches only highest, lowest and open. An entry that has seen only day-K data still has
        // a NaN deal price and zero volume and time.
        fun update(stockCorrectionDayK: InternationalIndexCorrectionDayK) =
            copy(
                highestPrice = stockCorrectionDayK.high,
                lowestPrice = stockCorrectionDayK.low,
                openPrice = stockCorrectionDayK.open
            )

        // Builds a Tick with investorStatus fixed at 0 and a NEUTRAL transaction type; the stored
        // transactionType byte is not read. dealTime is treated as milliseconds and truncated to
        // whole seconds, so 12_345 gives 12. The Long volumes become Doubles.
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

    /**
     * 保護 [cachedProcessor] 讀寫的鎖
     */
    internal val cacheMutex = Mutex()

    /**
     * 用 Map 存放(commKey, 最新資料) 的資料結構
     */
    internal val cachedProcessor =
        BehaviorProcessor.createDefault<Map<String, MediatorCacheData>>(emptyMap())


    // region InternationalIndexCalculation 資訊合併使用

    private val calculationSubscriptionMap: MutableMap<String, Flowable<List<Tick>>> =
        mutableMapOf()

    /**
     * All three wrap calculationRepository. Subscribe registers a listener for one key,
     * unsubscribe removes it, and target returns the records that getInstantTick merges into the
     * cache as history.
     */
    internal val stockCalculationSubscribeUseCase: SubscribeUseCase =
        SubscribeUseCase(calculationRepository)
    private val stockCalculationUnsubscribeUseCase: UnsubscribeUseCase =
        UnsubscribeUseCase(calculationRepository)
    internal val stockCalculationTargetUseCase: GetTargetUseCase =
        GetTargetUseCase(calculationRepository)

    /**
     * 跟後端反應訂閱國際指數[InternationalIndexCalculation]資料有效時間
     */
    internal val stockCalculationStrategy =
        CacheStrategy.Plus(5L, TimeUnit.MINUTES)

    /**
     * 訂閱、取消訂閱及取得歷史資料時使用的商品 key 路徑
     */
    internal val keyNamePath = listOf(
        "Commodity",
        "CommKey"
    )

    /**
     * 目前已訂閱 [InternationalIndexCalculation] 的商品代號集合
     */
    private val subscribeCalculationProcessor = BehaviorProcessor.createDefault<Set<String>>(
        emptySet()
    )

    // endregion

    //region InternationalIndexCorrectionDayK 資訊合併使用

    private val correctionDayKSubscriptionMap: MutableMap<String, Flowable<List<Tick>>> =
        mutableMapOf()

    /**
     * The same three use cases as the calculation ones, but bound to correctionDayKRepository and
     * used by the day-K flows below.
     */
    internal val stockCorrectionDayKSubscribeUseCase: SubscribeUseCase =
        SubscribeUseCase(correctionDayKRepository)
    private val stockCorrectionDayKUnsubscribeUseCase: UnsubscribeUseCase =
        UnsubscribeUseCase(correctionDayKRepository)
    internal val stockCorrectionDayKTargetUseCase: GetTargetUseCase =
        GetTargetUseCase(correctionDayKRepository)

    /**
     * 跟後端反應訂閱日K[InternationalIndexCorrectionDayK]資料有效時間
     */
    internal val stockCorrectionDayKStrategy =
        CacheStrategy.Plus(5L, TimeUnit.MINUTES)

    /**
     * 目前已訂閱 [InternationalIndexCorrectionDayK] 的商品代號集合
     */
    private val subscribeCorrectionDayKProcessor = BehaviorProcessor.createDefault<Set<String>>(
        emptySet()
    )

    //endregion

    override fun getInstantTick(stockIds: List<String>): Flow<List<Tick>> {
        // Builds one deferred source per key. defer postpones the map lookup until subscription,
        // so a caller that subscribes after an earlier entry was removed builds a fresh entry
        // instead of reusing a finished one.
        val calculationFlows = stockIds.map { stockId ->
            Flowable.defer {
                // The map lock makes lookup and insertion one step, so two concurrent first
                // subscribers for the same key share one listener instead of registering two.
                synchronized(calculationSubscriptionMap) {
                    calculationSubscriptionMap[stockId] ?: run {
                        // Never receives items. It only carries the listener's first error to
                        // subscribers of this key's source, through mergeWith below.
                        val unSubscribeReceiver = PublishProcessor.create<List<Tick>>()
                        // Set on the first error. After that, onInformation drops all data and
                        // onError ignores further errors.
                        val isStopNow = AtomicBoolean(false)
                        val listener = object : AdditionalInformationWebSocketListener {
                            override fun onSubscribed() {}

                            override fun onSubscribeFailed() {}

                            override fun onInformation(information: AdditionalInformation) {
                                // Each callback carries one record. It is wrapped in a one-element
                                // list and kept only if it is a calculation record, so a record of
                                // another type leaves the list empty.
                                val data = listOf(information)
                                if (isStopNow.get()) {
                                    return
                                }
                                val calculations = data.filterIsInstance<InternationalIndexCalculation>()
                                // The listener returns at once and the cache work moves to
                                // computeScope. The mutex serializes the copy, modify and publish
                                // steps of both listeners and both history writers, so no write
                                // replaces another's result with a stale copy.
                                computeScope.launch {
                                    cacheMutex.withLock {
                                        // orEmpty covers a processor with no value. Working on a
                                        // copy leaves the currently published map unchanged while
                                        // it is edited.
                                        val cache = cachedProcessor.value.orEmpty().toMutableMap()
                                        calculations.forEach { calculation ->
                                            val commKey = calculation.commKey
                                            // A key seen for the first time starts from a default
                                            // entry, so fields the other source has not yet filled
                                            // stay NaN or zero.
                                            cache[commKey] = (cache[commKey] ?: MediatorCacheData(commKey = commKey))
                                                .update(calculation)
                                        }
                                        // Publishes the new snapshot; the tick stream at the end
                                        // of getInstantTick rebuilds its list from it.
                                        cachedProcessor.onNext(cache)
                                    }
                                }
                            }

                            override fun onError(throwable: Throwable) {
                                // 只通知一次錯誤，之後不再處理
                                if (isStopNow.compareAndSet(false, true)) {
                                    // This error ends the merged source for this key. Because the
                                    // final flatMap does not delay errors, it also ends the whole
                                    // getInstantTick stream.
                                    unSubscribeReceiver.onError(throwable)
                                }
                            }
                        }
                        // Upstream connections that have registered the listener and not yet
                        // finished. Guarded by the listener lock.
                        var activeConnections = 0
                        // Assigned by also before the entry is stored. This lets doFinally compare
                        // by identity and remove only its own entry, never a newer one stored
                        // under the same key.
                        lateinit var sharedSource: Flowable<List<Tick>>
                        // never keeps the source open without emitting. share() runs doOnSubscribe
                        // when its first subscriber connects and doFinally when the last one
                        // cancels, so one listener registration serves all callers of the key.
                        calculationSubscriptionMap[stockId] = Flowable
                            .never<List<Tick>>()
                            .doOnSubscribe {
                                logDebugMessage("calculation doOnSubscribe: $stockId")
                                // The listener lock orders this increment and registration against
                                // doFinally of an earlier connection. A reconnect and a disconnect
                                // of the same shared source therefore cannot interleave their
                                // register and unregister calls.
                                synchronized(listener) {
                                    activeConnections++
                                    stockCalculationSubscribeUseCase.invoke(
                                        listener = listener,
                                        key = InternationalIndexCalculation::class.informationKey(),
                                        providerType = ProviderType.I_REALTIME_PROVIDER,
                                        keyNamePath = keyNamePath,
                                        value = stockId
                                    )
                                    // Adding the key lets any history fetch that waits for all of
                                    // its requested keys go ahead.
                                    updateSubscribeSet(stockId, true, InternationalIndexCalculation::class)
                                }
                            }
                            .doFinally {
                                logDebugMessage("calculation doFinally: $stockId")
                                synchronized(listener) {
                                    activeConnections--
                                    // A newer connection has registered the listener again, so it
                                    // stays registered and the entry stays cached.
                                    if (activeConnections == 0) {
                                        // The lock order is listener, then map. The defer block
                                        // takes only the map lock, never the listener's.
                                        synchronized(calculationSubscriptionMap) {
                                            if (calculationSubscriptionMap[stockId] === sharedSource) {
                                                calculationSubscriptionMap.remove(stockId)
                                            }
                                        }
                                        // Once the key leaves the set, a later history fetch that
                                        // needs it waits until the key is subscribed again.
                                        updateSubscribeSet(stockId, false, InternationalIndexCalculation::class)
                                        // This still runs under the listener lock, so a reconnect
                                        // of this same shared source waits until the unregister
                                        // has finished.
                                        stockCalculationUnsubscribeUseCase.invoke(
                                            listener = listener,
                                            key = InternationalIndexCalculation::class.informationKey(),
                                            providerType = ProviderType.I_REALTIME_PROVIDER,
                                            keyNamePath = keyNamePath,
                                            value = stockId
                                        )
                                    }
                                }
                            }
                            .share()
                            .mergeWith(unSubscribeReceiver)
                            .also { sharedSource = it }
                    }

                    // The entry exists here because it was either found or just stored under the
                    // same lock.
                    calculationSubscriptionMap[stockId]!!
                }
            }
        }

        // Uses the same sharing scheme as the calculation sources, kept in
        // correctionDayKSubscriptionMap and handling InternationalIndexCorrectionDayK records.
        val correctionDayKFlows = stockIds.map { stockId ->
            Flowable.defer {
                synchronized(correctionDayKSubscriptionMap) {
                    correctionDayKSubscriptionMap[stockId] ?: run {
                        val unSubscribeReceiver = PublishProcessor.create<List<Tick>>()
                        val isStopNow = AtomicBoolean(false)
                        val listener = object : AdditionalInformationWebSocketListener {
                            override fun onSubscribed() {}

                            override fun onSubscribeFailed() {}

                            override fun onInformation(information: AdditionalInformation) {
                                val data = listOf(information)
                                if (isStopNow.get()) {
                                    return
                                }
                                val correctionDayKs = data.filterIsInstance<InternationalIndexCorrectionDayK>()
                                computeScope.launch {
                                    // Shares cacheMutex with the calculation path, so writes to
                                    // the same entry from the two sources are applied one at a
                                    // time.
                                    cacheMutex.withLock {
                                        val cache = cachedProcessor.value.orEmpty().toMutableMap()
                                        correctionDayKs.forEach { correctionDayK ->
                                            val commKey = correctionDayK.commKey
                                            cache[commKey] = (cache[commKey] ?: MediatorCacheData(commKey = commKey))
                                                .update(correctionDayK)
                                        }
                                        cachedProcessor.onNext(cache)
                                    }
                                }
                            }

                            override fun onError(throwable: Throwable) {
                                // 只通知一次錯誤，之後不再處理
                                if (isStopNow.compareAndSet(false, true)) {
                                    unSubscribeReceiver.onError(throwable)
                                }
                            }
                        }

                        // Upstream connections that have registered the listener and not yet
                        // finished. Guarded by the listener lock.
                        var activeConnections = 0
                        // As in the calculation block, lets doFinally remove this entry only while
                        // it is still the one stored for the key.
                        lateinit var sharedSource: Flowable<List<Tick>>

                        correctionDayKSubscriptionMap[stockId] = Flowable
                            .never<List<Tick>>()
                            .doOnSubscribe {
                                logDebugMessage("correctionDayK doOnSubscribe: $stockId")
                                synchronized(listener) {
                                    activeConnections++
                                    stockCorrectionDayKSubscribeUseCase.invoke(
                                        listener = listener,
                                        key = InternationalIndexCorrectionDayK::class.informationKey(),
                                        providerType = ProviderType.I_REALTIME_PROVIDER,
                                        keyNamePath = keyNamePath,
                                        value = stockId
                                    )
                                    // Feeds subscribeCorrectionDayKProcessor, which gates the
                                    // day-K history fetch below.
                                    updateSubscribeSet(stockId, true, InternationalIndexCorrectionDayK::class)
                                }
                            }
                            .doFinally {
                                logDebugMessage("correctionDayK doFinally: $stockId")
                                synchronized(listener) {
                                    activeConnections--
                                    // A newer connection has registered the listener again, so it
                                    // stays registered and the entry stays cached.
                                    if (activeConnections == 0) {
                                        synchronized(correctionDayKSubscriptionMap) {
                                            if (correctionDayKSubscriptionMap[stockId] === sharedSource) {
                                                correctionDayKSubscriptionMap.remove(stockId)
                                            }
                                        }
                                        updateSubscribeSet(stockId, false, InternationalIndexCorrectionDayK::class)
                                        stockCorrectionDayKUnsubscribeUseCase.invoke(
                                            listener = listener,
                                            key = InternationalIndexCorrectionDayK::class.informationKey(),
                                            providerType = ProviderType.I_REALTIME_PROVIDER,
                                            keyNamePath = keyNamePath,
                                            value = stockId
                                        )
                                    }
                                }
                            }
                            .share()
                            .mergeWith(unSubscribeReceiver)
                            .also { sharedSource = it }
                    }

                    correctionDayKSubscriptionMap[stockId]!!
                }
            }
        }

        // 等到 InternationalIndexCalculation 成功訂閱後註冊歷史資料重播
        val calculationResultFlow = subscribeCalculationProcessor
            .filter { subscribedIds -> subscribedIds.containsAll(stockIds) }
            .firstOrError()
            .flatMapPublisher {
                // The filter passes only when the subscribed set holds every requested key. With
                // stockIds A and B and a set of {A}, it waits; once B's doOnSubscribe adds B, {A,
                // B} passes. firstOrError takes that one value, so the fetch runs once per call.
                // An empty stockIds passes at once against the initial empty set.
                rxFlowable<List<InternationalIndexCalculation>> {
                    // getOrThrow turns a failed Result into an exception. That errors this
                    // flowable and, with errors not delayed, cancels every other source of the
                    // call.
                    val history = stockCalculationTargetUseCase.invoke(
                        key = InternationalIndexCalculation::class.informationKey(),
                        keyNamePath = keyNamePath,
                        value = JSONArray(stockIds).toString(),
                        processingSteps = emptyList(),
                        strategy = stockCalculationStrategy
                    ).getOrThrow()
                    // Sends a single list and then completes; records of other types are dropped.
                    send(history.filterIsInstance<InternationalIndexCalculation>())
                }
            }
            .doOnNext { calculations ->
                computeScope.launch {
                    // History records are merged into the cache the same way as live records,
                    // under the same mutex.
                    cacheMutex.withLock {
                        val cache = cachedProcessor.value.orEmpty().toMutableMap()
                        calculations.forEach { calculation ->
                            val commKey = calculation.commKey
                            cache[commKey] = (cache[commKey] ?: MediatorCacheData(commKey = commKey))
                                .update(calculation)
                        }
                        cachedProcessor.onNext(cache)
                    }
                }
            }
            // 歷史資料只寫入快取，Tick 由快取統一發送
            .flatMap { Flowable.empty<List<Tick>>() }

        // 等到 InternationalIndexCorrectionDayK 成功訂閱註冊歷史資料重播
        val correctionDayKResultFlow = subscribeCorrectionDayKProcessor
            .filter { subscribedIds -> subscribedIds.containsAll(stockIds) }
            .firstOrError()
            .flatMapPublisher {
                // Uses the same gating and single fetch as the calculation history, driven by the
                // day-K subscribed set.
                rxFlowable<List<InternationalIndexCorrectionDayK>> {
                    val history = stockCorrectionDayKTargetUseCase.invoke(
                        key = InternationalIndexCorrectionDayK::class.informationKey(),
                        keyNamePath = keyNamePath,
                        value = JSONArray(stockIds).toString(),
                        processingSteps = emptyList(),
                        strategy = stockCorrectionDayKStrategy
                    ).getOrThrow()
                    // Sends a single list of day-K records and then completes.
                    send(history.filterIsInstance<InternationalIndexCorrectionDayK>())
                }
            }
            .doOnNext { correctionDayKs ->
                computeScope.launch {
                    cacheMutex.withLock {
                        val cache = cachedProcessor.value.orEmpty().toMutableMap()
                        correctionDayKs.forEach { correctionDayK ->
                            val commKey = correctionDayK.commKey
                            cache[commKey] = (cache[commKey] ?: MediatorCacheData(commKey = commKey))
                                .update(correctionDayK)
                        }
                        cachedProcessor.onNext(cache)
                    }
                }
            }
            // 歷史資料只寫入快取，Tick 由快取統一發送
            .flatMap { Flowable.empty<List<Tick>>() }

        // Turns each cache snapshot into ticks for the requested keys, in stockIds order and
        // skipping keys with no entry. With stockIds [A, B] and only B cached, it emits [tick of
        // B]. The cache may also hold keys from other calls; those are ignored. BehaviorProcessor
        // hands over the current snapshot on subscription, and onBackpressureLatest keeps only the
        // newest one when downstream is slow.
        val map = cachedProcessor
            .onBackpressureLatest()
            .map { cache ->
                stockIds.mapNotNull { stockId ->
                    cache[stockId]?.asTick()
                }
            }

        // The per-key sources come first in this list, so their listener registrations start
        // before the history and tick streams subscribe.
        val subscriptions = listOf(
            *calculationFlows.toTypedArray(),
            *correctionDayKFlows.toTypedArray(),
            calculationResultFlow,
            correctionDayKResultFlow,
            map
        )
        // maxConcurrency equals the number of sources, and the per-key sources never complete, so
        // all of them must stay subscribed together. With delayErrors false, the first error
        // cancels the rest; share() then runs doFinally for any key no other caller still holds.
        // asFlow subscribes when the Flow is collected and cancels when collection stops.
        return Flowable.fromIterable(subscriptions)
            .flatMap(
                Functions.identity<Flowable<List<Tick>>>(),
                false,
                subscriptions.size,
                subscriptions.size
            )
            .asFlow()
    }

    /**
     * 更新已訂閱商品代號集合
     */
    internal fun updateSubscribeSet(stockId: String, isSubscribe: Boolean, kClass: KClass<*>) {
        // Picks the subscribed-key set for the data class. Any other class matches nothing, and
        // the call then does nothing.
        val processor = when (kClass) {
            InternationalIndexCalculation::class -> subscribeCalculationProcessor
            InternationalIndexCorrectionDayK::class -> subscribeCorrectionDayKProcessor
            else -> null
        }
        if (processor != null) {
            // Locking on the processor makes read, modify and publish one step, so concurrent
            // calls for different keys do not drop each other's change.
            synchronized(processor) {
                val value = processor.value ?: emptySet()
                val set = value.toMutableSet()
                // Because this is a set, adding a key twice keeps one copy, and a single removal
                // drops it.
                if (isSubscribe) {
                    set.add(stockId)
                } else {
                    set.remove(stockId)
                }
                // Publishes a read-only copy, so holders of the earlier set do not see it change.
                processor.offer(set.toSet())
            }
        }
    }

    internal fun logDebugMessage(message: String) {
        // DEBUG is a compile-time false constant, so this logs nothing.
        if (DEBUG) {
            Log.d(TAG, message)
        }
    }

    companion object {
        private const val DEBUG = false

        /**
         * The class name is looked up only when first needed.
         */
        private val TAG by lazy {
            InternationalIndexInstantTickRepositoryImpl::class.java.simpleName
        }
    }

}
