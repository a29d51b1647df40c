/*
 * Tracks the open, close, liquidation and expiry times of each commodity type and target, and
 * calls listeners when each of those minutes arrives. A lookup checks a memory map first, then the
 * local Room database, then the remote target getter, and writes what it finds back into the
 * faster tiers. Subscribing also turns each time it finds into four per-minute schedule entries. A
 * minute loop, started by the first subscribe, takes the due minutes, queues open, close and
 * liquidation entries for a separate drain job, and refetches expired ones. The public calls and
 * the minute check run under one mutex, and building cache keys depends on the type map filled
 * during construction.
 */
package com.privovio.data_additionalinformation.model.timeevent

import com.privovio.data_additionalinformation.data.AdditionalInformationConfig
import com.privovio.data_additionalinformation.datasource.AdditionalInformationTargetGetter
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.TimeProviderImpl
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.storage.room.LocalCacheTarget
import com.privovio.data_additionalinformation.model.storage.room.ProcessingStepConverter
import com.privovio.data_additionalinformation.model.storage.room.ValueConverter
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.CommodityValidTime
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.KClassInformationKey
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.NoOpTimeEventListenerImpl
import com.privovio.domain_additionalinformation.model.TimeEventListener
import com.privovio.domain_additionalinformation.model.log.InternalLog
import com.privovio.integration.model.IntegrationEnvironment
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray

/**
 * Each public call wraps its work in runCatching, so config, database and remote errors come back
 * as a failed Result instead of being thrown. The optional context supplies the dispatcher and the
 * parent Job for all background work.
 */
class TimeEventManagerImpl(
    private val targetGetter: AdditionalInformationTargetGetter,
    private val configHelper: AdditionalInformationConfigHelper,
    private val cacheDatabase: CacheDatabase,
    private val timeProvider: TimeProvider = TimeProviderImpl(),
    context: CoroutineContext = EmptyCoroutineContext
) : TimeEventManager {

    companion object {
        /**
         * Tag for every debug line written by logDebug.
         */
        private const val DEBUG_TAG = "附加資訊TEManager"
        /**
         * Passed as the strategy on both remote fetches: the lookup of missing targets and the
         * refetch of expired times.
         */
        private val NON_CACHE_STRATEGY = CacheStrategy.Plus(0, TimeUnit.MILLISECONDS)
    }

    // region Scheduler
    private val mutex = Mutex()
    /**
     * Uses the supplied context's interceptor, or Dispatchers.IO if it has none. The SupervisorJob
     * is parented to the context's Job, so cancelling that Job stops the check and notify jobs. A
     * failing check or notify job does not cancel the scope itself. With the default empty context
     * there is no parent, and the jobs run until they are cancelled.
     */
    private val coroutineScope =
        CoroutineScope((context[ContinuationInterceptor] ?: Dispatchers.IO) + SupervisorJob(context[Job]))
    /**
     * This field and the ones below up to the memory cache are changed while holding mutex. The
     * notify job copies the listener collections while holding it.
     */
    private val nonFilterListeners = mutableListOf<TimeEventListener>()
    /**
     * Maps each type and target to its subscribers. subscribe creates the list even for a NoOp
     * listener. unsubscribe empties lists but leaves the keys in place. Lists may hold the same
     * listener twice, and it is then called twice per event.
     */
    private val listenerMap = mutableMapOf<CacheKey, MutableList<TimeEventListener>>()
    /**
     * Together with the next converter, turns column names, the key path and processing steps into
     * the strings the DAO matches on. Queries, deletes and inserts must use the same conversion
     * for rows to be found again.
     */
    private val valueConverter = ValueConverter()
    private val processingStepConverter = ProcessingStepConverter()

    /**
     * Handle of the minute loop. start() launches a new loop when this is null or no longer
     * active, for example after stopScheduleJob.
     */
    private var checkJob: Job? = null
    /**
     * Minute keys, in minutes since the epoch, that have entries in scheduledValidTimesMap. The
     * list is kept ascending so that check can stop at the first future minute. Each minute
     * appears once because a tick is added only when its map entry is created.
     */
    private val scheduledTicks = mutableListOf<Long>()
    /**
     * Entries due in each minute. check removes a minute's list after processing it.
     */
    private val scheduledValidTimesMap = mutableMapOf<Long, MutableList<CommodityValidTimeWithConfig>>()
    // endregion

    // region MemoryCache
    private val commodityValidTimeMap = mutableMapOf<CacheKey, CommodityValidTime>()
    // commodityTypeName 對應的 CommodityValidTime 類別
    private val commodityValidTimeKClassMap =
        mutableMapOf<String, KClass<out CommodityValidTime>>()
    // endregion

    // region Notify
    private var notifyJob: Job? = null
    /**
     * Concurrent queue because safeNotifyListener adds to it while the drain job iterates and
     * removes entries outside the mutex.
     */
    private val notifyQueue = ConcurrentLinkedQueue<CommodityValidTimeWithConfig>()
    // endregion

    init {
        // The type map is filled in a coroutine started undispatched, so it takes the mutex
        // before the constructor returns and callers holding the mutex see the filled map.
        initializeProperties()
    }

    /**
     * Equality comes from the data class, so the same runtime class and target always hit the same
     * memory and listener entries. The target non_filter_default_target is the per-type slot
     * written by onNewData.
     */
    data class CacheKey(
        val typeKClass: KClass<out CommodityValidTime>,
        val target: String
    )

    /**
     * Class and target pair used to group expired entries by type before refetching them.
     */
    private data class CommodityValidTimeArgument(
        val typeKClass: KClass<out CommodityValidTime>,
        val target: String
    )

    /**
     * One schedule or notify entry. timeType records which of the four timestamps placed it and
     * which listener callback it triggers. config supplies the type passed to the callbacks.
     */
    data class CommodityValidTimeWithConfig(
        val commodityValidTime: CommodityValidTime,
        val config: AdditionalInformationConfig,
        val timeType: TimeType
    )

    /**
     * check hands OPEN, CLOSE and LIQUIDATION entries straight to listeners. EXPIRED entries are
     * refetched first, and onExpire is called only after a later expiry has been fetched.
     */
    enum class TimeType {
        OPEN,
        CLOSE,
        LIQUIDATION,
        EXPIRED
    }

    /**
     * Builds the map from commodityTypeName to class that getCacheKeyByTypeKClass relies on. Until
     * it is filled, every key lookup throws.
     */
    private fun initializeProperties() {
        logDebug("TimeEvent#initializeProperties#start")
        coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
            logDebug("TimeEvent#initializeProperties#launch#start")
            mutex.withLock {
                logDebug("TimeEvent#initializeProperties#launch#mutex#start")
                val typeKClassCommodityTypeNameList = configHelper
                    .getAllConfigs()
                    .mapNotNull {
                        val commodityTypeName = it.commodityTypeName
                        // Checks the direct superclass only. A class two levels below
                        // CommodityValidTime, or a config with no commodityTypeName, is left out
                        // of the map.
                        if (it.typeKClass.java.superclass == CommodityValidTime::class.java &&
                            commodityTypeName != null
                        ) {
                            @Suppress("UNCHECKED_CAST")
                            return@mapNotNull commodityTypeName to (it.typeKClass as KClass<out CommodityValidTime>)
                        } else {
                            return@mapNotNull null
                        }
                    }

                // If two configs share a commodityTypeName, the later one in getAllConfigs wins.
                commodityValidTimeKClassMap.putAll(typeKClassCommodityTypeNameList)
                logDebug("TimeEvent#initializeProperties#launch#mutex#end")
            }
            logDebug("TimeEvent#initializeProperties#launch#end")
        }
        logDebug("TimeEvent#initializeProperties#end")
    }

    /**
     * Order of work under the mutex: resolve the config, register the listener on each target,
     * fetch and schedule the times, then start the minute loop. If the fetch fails, the listener
     * stays registered and the loop still starts; the returned Result then carries the fetch
     * error. A target whose key cannot be built throws before any later target is registered.
     */
    override suspend fun subscribe(
        listener: TimeEventListener,
        key: InformationKey,
        targets: List<String>
    ): Result<Unit> {
        val detailMsg = "(key=$key,targets=$targets)"
        logDebug("TimeEvent#subscribe#start $detailMsg")
        return mutex.withLock {
            logDebug("TimeEvent#subscribe#mutex#start $detailMsg")
            return@withLock kotlin.runCatching {
                // Throws, and so fails the Result, when the key has no config.
                val config = configHelper.getConfigByKey(key)

                // 加入事件通知清單
                val isAddSuccessList = mutableListOf<Boolean>()
                targets.onEach { target ->
                    val cacheKey = getCacheKeyByTypeKClass(key, target)
                    // Creates the list on first use, so even a NoOp subscription leaves an empty
                    // entry for this type and target.
                    val listeners = listenerMap.getOrPut(cacheKey) { mutableListOf() }
                    // NoOp
                    if (listener is NoOpTimeEventListenerImpl) {
                        // A NoOp listener counts as added without being stored, so it is never
                        // called back.
                        isAddSuccessList.add(true)
                    } else {
                        isAddSuccessList.add(listeners.add(listener))
                    }
                }

                // The fetch runs after registration, so the listener is already in place when the
                // fetched times are scheduled.
                logDebug("TimeEvent#subscribe#mutex#prepareCommodityValidTime#start $detailMsg")
                // 取得CommodityValidTime 並排程事件
                val prepareResult = prepareCommodityValidTime(
                    key = key,
                    targets = targets,
                    config = config
                )
                logDebug("TimeEvent#subscribe#mutex#prepareCommodityValidTime#end $detailMsg")

                if (!isAddSuccessList.all { it }) {
                    logDebug("TimeEvent#subscribe#mutex#atLeastOneNotAddSuccess (key=$key,targets=$targets,isAddSuccessList=$isAddSuccessList)")
                    throw IllegalArgumentException("TimeEventListener has at least one not been added.")
                }

                // 開啟計算
                logDebug("TimeEvent#subscribe#mutex#startCounter#start $detailMsg")
                // Runs before the fetch result is inspected, so the loop starts even when the
                // fetch failed. The getOrThrow that follows turns that failure into the Result of
                // this call.
                start()
                logDebug("TimeEvent#subscribe#mutex#startCounter#end $detailMsg")

                // prepareCommodityValidTime Throw
                val preparedCommodityValidTimes = prepareResult.getOrThrow()
            }.also {
                logDebug("TimeEvent#subscribe#mutex#end $detailMsg")
            }
        }.also {
            logDebug("TimeEvent#subscribe#end $detailMsg")
        }
    }

    /**
     * Registers a listener that receives every event regardless of type or target. A NoOp listener
     * is not stored but still starts the minute loop.
     */
    override suspend fun subscribe(listener: TimeEventListener): Result<Unit> {
        logDebug("TimeEvent#subscribe#start")
        return mutex.withLock {
            logDebug("TimeEvent#subscribe#mutex#start")
            return@withLock kotlin.runCatching {
                if (listener !is NoOpTimeEventListenerImpl) {
                    // A failed add becomes an IllegalArgumentException inside the returned Result.
                    val isAddSuccess = nonFilterListeners.add(listener)
                    if (!isAddSuccess) {
                        logDebug("TimeEvent#subscribe#mutex#throw")
                        throw IllegalArgumentException("NonFilter TimeEventListener cannot be add")
                    }
                }

                // 開啟計算
                logDebug("TimeEvent#subscribe#mutex#start#start")
                start()
                logDebug("TimeEvent#subscribe#mutex#start#end")
            }.also {
                logDebug("TimeEvent#subscribe#mutex#end")
            }
        }.also {
            logDebug("TimeEvent#subscribe#end")
        }
    }

    /**
     * Removes one occurrence of the listener per target, under the mutex. The call fails if any
     * target has no list or does not hold the listener, but removals from the other targets still
     * take effect. For example, with targets [A, B] and the listener only on A, it leaves A and
     * the Result is a failure.
     */
    override suspend fun unsubscribe(
        listener: TimeEventListener,
        key: InformationKey,
        targets: List<String>
    ): Result<Unit> {
        val detailMsg = "(key=$key,targets=$targets)"
        logDebug("TimeEvent#unsubscribe#start $detailMsg")
        return mutex.withLock {
            logDebug("TimeEvent#unsubscribe#mutex#start $detailMsg")
            return@withLock kotlin.runCatching {
                targets.map { target ->
                    val cacheKey = getCacheKeyByTypeKClass(key, target)
                    val listeners = listenerMap[cacheKey]
                    // A missing list counts as a failed removal.
                    listeners?.remove(listener) ?: false
                }.let { isSuccessList ->
                    if (!isSuccessList.all { it }) {
                        throw IllegalArgumentException("TimeEventListener cannot be remove")
                    }
                }
            }.also {
                logDebug("TimeEvent#unsubscribe#mutex#end $detailMsg")
            }
        }.also {
            logDebug("TimeEvent#unsubscribe#start $detailMsg")
        }
    }

    /**
     * Removes one occurrence from the unfiltered listeners. The call fails if the listener was not
     * there.
     */
    override suspend fun unsubscribe(listener: TimeEventListener): Result<Unit> {
        logDebug("TimeEvent#unsubscribe#start")
        return mutex.withLock {
            logDebug("TimeEvent#unsubscribe#mutex#start")
            return@withLock kotlin.runCatching {
                // Does not stop the minute loop, even when no listeners are left.
                val isRemoved = nonFilterListeners.remove(listener)
                if (!isRemoved) {
                    throw IllegalArgumentException("NonFilter TimeEventListener cannot be remove")
                }
            }.also {
                logDebug("TimeEvent#unsubscribe#mutex#end")
            }
        }.also {
            logDebug("TimeEvent#unsubscribe#end")
        }
    }

    /**
     * Runs the same three-tier lookup for one target and returns its first, and only, entry.
     */
    override suspend fun getCommodityValidTime(
        key: InformationKey,
        target: String
    ): Result<CommodityValidTime> {
        val detailMsg = "(key=$key,target=$target)"
        logDebug("TimeEvent#getCommodityValidTime#start $detailMsg")
        return mutex.withLock {
            logDebug("TimeEvent#getCommodityValidTime#mutex#start $detailMsg")
            return@withLock getCommodityValidTimesAndCacheWhenSuccess(key, listOf(target))
                .run {
                    return@run when {
                        isSuccess -> {
                            runCatching {
                                // A target that none of the tiers could resolve gives an empty
                                // list, so first() throws NoSuchElementException and the Result
                                // fails.
                                getOrThrow().first()
                            }
                        }
                        else -> {
                            // A Result that is not a success holds an exception, which is passed
                            // on unchanged.
                            Result.failure(exceptionOrNull()!!)
                        }
                    }
                }.also {
                    logDebug("TimeEvent#getCommodityValidTime#mutex#end $detailMsg")
                }
        }.also {
            logDebug("TimeEvent#getCommodityValidTime#end $detailMsg")
        }
    }

    /**
     * Targets that none of the tiers resolved are missing from the list rather than failing the
     * call. Duplicate targets collapse into one entry.
     */
    override suspend fun getCommodityValidTime(
        key: InformationKey,
        targets: List<String>
    ): Result<List<CommodityValidTime>> {
        val detailMsg = "(key=$key,targets=$targets)"
        logDebug("TimeEvent#getCommodityValidTime#start $detailMsg")
        return mutex.withLock {
            logDebug("TimeEvent#getCommodityValidTime#mutex#start $detailMsg")
            getCommodityValidTimesAndCacheWhenSuccess(key, targets).also {
                logDebug("TimeEvent#getCommodityValidTime#mutex#end $detailMsg")
            }
        }.also {
            logDebug("TimeEvent#getCommodityValidTime#end $detailMsg")
        }
    }

    /**
     * Looks up the memory map first, then the database for the targets still missing, then the
     * remote getter for what remains. Each tier writes its hits into the faster tiers and into the
     * per-type earliest entry. Results are collected by commKey, so the list's order is memory
     * hits in target order, then database hits, then remote hits.
     */
    private suspend fun getCommodityValidTimesAndCacheWhenSuccess(
        key: InformationKey,
        targets: List<String>,
    ): Result<List<CommodityValidTime>> {
        val detailMsg = "(key=$key,targets=$targets)"
        logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#start $detailMsg")
        return kotlin.runCatching {
            // The time is read once, so every expiry comparison in this call uses the same
            // instant.
            val latestTime = timeProvider.utcTime()
            val finalCommodityValidTimeMap = mutableMapOf<String, CommodityValidTime>()

            // Every key comes from the same InformationKey, so all of them share one class. The
            // database and remote steps rely on this when they read the config from the first key
            // only.
            val cacheKeys = targets.map { target ->
                getCacheKeyByTypeKClass(key, target)
            }

            // 查詢MemoryCache
            logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#queryMemoryCache#start $detailMsg")
            val invalidKeys = mutableListOf<CacheKey>()
            cacheKeys.forEach { cacheKey ->
                val commodityValidTime = commodityValidTimeMap[cacheKey]
                // Expired means strictly earlier than now. For example, expiredTime 1000 with now
                // 1000 still counts as valid. A missing entry counts as expired.
                val isExpired =
                    commodityValidTime?.let { it.expiredTime < latestTime.timeInMillis } ?: true
                when {
                    // An expired memory entry is dropped and its target falls through to the
                    // database. A missing entry falls through without any removal.
                    isExpired && commodityValidTime != null -> {
                        invalidKeys.add(cacheKey)
                    }
                    commodityValidTime != null -> {
                        finalCommodityValidTimeMap[cacheKey.target] = commodityValidTime
                    }
                }
            }
            clearInvalidTimeInMemory(invalidKeys)
            logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#queryMemoryCache#end $detailMsg")

            // Memory找不到查詢Persistent
            val memoryNotCacheCacheKeyList = cacheKeys.filter {
                // The per-type slot is served from memory only: it is left out of both the
                // database and the remote queries. A lookup for it returns the stored entry or
                // nothing.
                !finalCommodityValidTimeMap.containsKey(it.target) && it.target != "non_filter_default_target"
            }
            if (memoryNotCacheCacheKeyList.isNotEmpty()) {
                // 查詢 Persistent
                logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#queryLocalCache#start $detailMsg")
                val firstCacheKey = memoryNotCacheCacheKeyList.first()
                val config = configHelper.getConfigByKey(
                    firstCacheKey.typeKClass.informationKey()
                )
                val targets = memoryNotCacheCacheKeyList.map { it.target }

                // One query on IO for all missing targets. It matches type name, version, column
                // names, key path and empty processing steps. Each row is parsed with the config's
                // parser, and rows that do not parse to a CommodityValidTime are dropped. The set
                // merges equal parsed values.
                val persistentCommodityValidTimeSet = withContext(Dispatchers.IO) {
                    logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#queryLocalCache#queryTargets#start $detailMsg")
                    cacheDatabase.localCacheDao().queryTargets(
                        typeName = config.typeName,
                        version = config.version,
                        columnNamesString = valueConverter.parseToString(config.columnNames),
                        keyNamePathString = valueConverter.parseToString(CommodityValidTime.KEY_NAME_PATH),
                        values = targets,
                        processingStepsString = processingStepConverter.parseToString(
                            processingSteps = emptyList()
                        )
                    ).also {
                        logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#queryLocalCache#queryTargets#end $detailMsg")
                    }
                        .map { cacheEntity ->
                            config.parser.parse(cacheEntity.rawValue)
                        }
                        .filterIsInstance<CommodityValidTime>()
                }.toMutableSet()

                // Persistent 更新 MemoryCache
                persistentCommodityValidTimeSet.filter {
                    // Database rows whose expiry has passed are deleted from the database and
                    // dropped from the hits. Their targets then fall through to the remote step.
                    it.expiredTime < latestTime.timeInMillis
                }.takeIf { it.isNotEmpty() }?.also {
                    // 清除PersistentCache過期資料
                    logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#queryLocalCache#clearInvalidTimeInPersistent#start $detailMsg")
                    clearInvalidTimeInPersistent(it.map(::asKey))
                    logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#queryLocalCache#clearInvalidTimeInPersistent#end $detailMsg")

                    // 移除過期時間的資料
                    persistentCommodityValidTimeSet.removeAll(it.toSet())
                }
                // The remaining database hits go into memory and into the per-type earliest slot
                // before being collected.
                cacheValidTimeInMemory(persistentCommodityValidTimeSet)
                onNewData(persistentCommodityValidTimeSet)

                persistentCommodityValidTimeSet.onEach {
                    // Results are keyed by commKey, which is expected to equal the requested
                    // target. The remote filter below checks finalCommodityValidTimeMap by target.
                    finalCommodityValidTimeMap[it.commKey] = it
                }
                logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#queryLocalCache#end $detailMsg")
            }

            // Persistent找不到查詢Remote
            val persistentNotCacheCacheKeyList = cacheKeys.filter {
                !finalCommodityValidTimeMap.containsKey(it.target) && it.target != "non_filter_default_target"
            }
            // All targets still missing are sent in one remote call, as a JSON array string. The
            // results are written to memory and to the database with no expiry check.
            if (persistentNotCacheCacheKeyList.isNotEmpty()) {
                logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#queryRemote#start $detailMsg")
                val config = configHelper.getConfigByKey(
                    persistentNotCacheCacheKeyList.first().typeKClass.informationKey()
                )
                logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#queryRemote#getTarget#start $detailMsg")
                targetGetter
                    .getTarget(
                        key = config.typeKClass.informationKey(),
                        keyNamePath = CommodityValidTime.KEY_NAME_PATH,
                        value = JSONArray(persistentNotCacheCacheKeyList.map { it.target })
                            .toString(),
                        processingSteps = emptyList(),
                        strategy = NON_CACHE_STRATEGY
                    )
                    .also {
                        logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#queryRemote#getTarget#end $detailMsg")
                    }
                    .mapCatching { it.filterIsInstance<CommodityValidTime>() }
                    .getOrThrow()
                    .also { remoteCommodityValidTimeList ->
                        // 更新MemoryCache
                        cacheValidTimeInMemory(remoteCommodityValidTimeList.toSet())

                        // 更新PersistentCache
                        logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#queryRemote#cacheValidTimeInPersistent#start $detailMsg")
                        cacheValidTimeInPersistent(remoteCommodityValidTimeList.toSet())
                        logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#queryRemote#cacheValidTimeInPersistent#end $detailMsg")

                        onNewData(remoteCommodityValidTimeList)
                        remoteCommodityValidTimeList.onEach {
                            finalCommodityValidTimeMap[it.commKey] = it
                        }
                    }
                logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#queryRemote#end $detailMsg")
            }
            finalCommodityValidTimeMap.values.toList()
        }.also {
            logDebug("TimeEvent#getCommodityValidTimesAndCacheWhenSuccess#end $detailMsg")
        }
    }

    /**
     * Resolves the key's config, then its commodityTypeName, then the class registered at
     * construction, so keys made here match those from asKey only if that class is the runtime
     * class of the fetched values. target is not checked.
     */
    private fun getCacheKeyByTypeKClass(
        key: InformationKey,
        target: String,
    ): CacheKey {
        val config = configHelper.getConfigByKey(key)
        config.commodityTypeName?.let { commTypeName ->
            val typeKClass = commodityValidTimeKClassMap[commTypeName]
            // A name with no class in the map falls through to the same exceptions as a missing
            // name.
            if (typeKClass != null) {
                return CacheKey(
                    typeKClass = commodityValidTimeKClassMap[commTypeName]!!,
                    target = target
                )
            }
        }

        // The message names the class for class-based keys and the key itself otherwise. Both
        // reach callers as a failed Result.
        if (key is KClassInformationKey) {
            throw IllegalArgumentException("${key.typeKClass.simpleName} not set @Commodity")
        }
        throw IllegalArgumentException("$key corresponding config not set commodityTypeName")
    }

    @Synchronized
    private fun start() {
        logDebug("TimeEvent#start#start")
        if (checkJob?.isActive == true) {
            logDebug("TimeEvent#start#checkJobIsActive#return")
            return
        }
        logDebug("TimeEvent#start#scheduleCheck#start")
        scheduleCheck()
        logDebug("TimeEvent#start#scheduleCheck#end")
        logDebug("TimeEvent#start#end")
    }

    /**
     * On success, every returned time is scheduled with the config of the subscribed key. On
     * failure nothing is scheduled, and the failure is returned for subscribe to rethrow.
     */
    private suspend fun prepareCommodityValidTime(
        key: InformationKey,
        targets: List<String>,
        config: AdditionalInformationConfig
    ): Result<List<CommodityValidTime>> {
        logDebug("TimeEvent#prepareCommodityValidTime#start")
        // 取得CommodityValidTime
        logDebug("TimeEvent#prepareCommodityValidTime#getCommodityValidTimesAndCacheWhenSuccess#start")
        return getCommodityValidTimesAndCacheWhenSuccess(
            key = key,
            targets = targets
        ).also {
            logDebug("TimeEvent#prepareCommodityValidTime#getCommodityValidTimesAndCacheWhenSuccess#end")
            if (it.isSuccess) {
                // Every call schedules four entries per returned time. An entry already scheduled
                // for the same type, target and time type in the same minute is replaced.
                it.getOrThrow().forEach { commodityValidTime ->
                    scheduleCommodityValidTime(
                        commodityValidTime = commodityValidTime,
                        config = config
                    )
                }
            }
        }.also {
            logDebug("TimeEvent#prepareCommodityValidTime#end")
        }
    }

    /**
     * Each pass launches check for the current minute as a child job, then waits until the next
     * minute boundary. Because check is a child of this loop, an exception in check cancels the
     * loop, but not the scope, and start() is needed to bring it back. Cancelling the loop also
     * cancels a check still running.
     */
    private fun scheduleCheck() {
        logDebug("TimeEvent#scheduleCheck#start")
        checkJob = coroutineScope.launch {
            while (isActive) {
                logDebug("TimeEvent#scheduleCheck#launch#while#start")
                // Example: a clock reading of 90_500 ms is minute 1, so the next boundary is at
                // 120_000 and the wait is 29_500 ms.
                val nowMinutes = floorToMinutes(timeProvider.utcTime().timeInMillis)
                launch {
                    check(nowMinutes)
                }

                // The clock is read a second time. If it has already passed the boundary, for
                // example 119_999 first and 120_001 second, the difference is negative and the
                // wait falls back to a full minute.
                val currentTimeInMillis = timeProvider.utcTime().timeInMillis
                val msToNextMinute = TimeUnit.MINUTES.toMillis(nowMinutes + 1) - currentTimeInMillis
                val delayTime = when {
                    msToNextMinute > 0 -> msToNextMinute
                    else -> TimeUnit.MINUTES.toMillis(1)
                }
                logDebug("TimeEvent#scheduleCheck#launch#while#delay#start (nowMinutes(m)=$nowMinutes, delayTimeInMillis(ms)=$delayTime)")
                delay(delayTime)
                logDebug("TimeEvent#scheduleCheck#launch#while#delay#end (nowMinutes(m)=$nowMinutes, delayTimeInMillis(ms)=$delayTime)")
                logDebug("TimeEvent#scheduleCheck#launch#while#end")
            }
        }
        logDebug("TimeEvent#scheduleCheck#end")
    }

    /**
     * Under the mutex, processes every scheduled minute up to and including nowMinutes, so minutes
     * missed during a delay, or scheduled in the past, are handled on the next pass. For example,
     * subscribing after a commodity's open minute has passed still produces onOpen within about a
     * minute.
     */
    private suspend fun check(nowMinutes: Long) {
        mutex.withLock {
            logDebug("TimeEvent#check#mutex#start (nowMinutes=$nowMinutes)")
            // takeWhile is correct only because scheduledTicks is kept sorted ascending.
            val ticksToProcess = scheduledTicks.takeWhile { it <= nowMinutes }
            val commodityValidTimeWithConfigs = ticksToProcess
                .flatMap { scheduledValidTimesMap[it] ?: emptyList() }
            if (commodityValidTimeWithConfigs.isNotEmpty()) {
                val commodityValidTimeWithConfigList = commodityValidTimeWithConfigs
                    .filter {
                        it.timeType != TimeType.EXPIRED
                    }
                if (commodityValidTimeWithConfigList.isNotEmpty()) {
                    logDebug("TimeEvent#check#mutex#safeNotifyListener#start (nowMinutes=$nowMinutes)")
                    // Queued to a separate drain job. That job takes this same mutex to copy the
                    // listener lists, and Mutex is not reentrant, so notifying here directly would
                    // suspend forever.
                    safeNotifyListener(commodityValidTimeWithConfigList)
                    logDebug("TimeEvent#check#mutex#safeNotifyListener#end (nowMinutes=$nowMinutes)")
                }
                val expiredTimeCommodityValidTimeList = commodityValidTimeWithConfigs
                    .filter {
                        it.timeType == TimeType.EXPIRED
                    }
                if (expiredTimeCommodityValidTimeList.isNotEmpty()) {
                    logDebug("TimeEvent#check#mutex#resetExpiredValidTime#start (nowMinutes=$nowMinutes)")
                    // Expired entries are refetched. A later expiry reschedules them and notifies
                    // onExpire; an unchanged or earlier expiry retries them in the following
                    // minute.
                    resetExpiredValidTime(
                        expiredTimeInMinutes = nowMinutes,
                        commodityValidTimeWithConfigList = expiredTimeCommodityValidTimeList
                    )
                    logDebug("TimeEvent#check#mutex#resetExpiredValidTime#end (nowMinutes=$nowMinutes)")
                }
            }

            // Removes only the ticks processed in this pass. If resetExpiredValidTime adds entries
            // to a minute already among them, those entries are removed too. Entries added to new
            // minutes stay for a later pass.
            scheduledTicks.removeAll(ticksToProcess)
            ticksToProcess.forEach { scheduledValidTimesMap.remove(it) }
            logDebug("TimeEvent#check#mutex#end (nowMinutes=$nowMinutes)")
        }
    }

    /**
     * Groups the expired entries by runtime class and refetches each group remotely. It then
     * regroups the results by their new expiry minute for dealWithNewExpiredTime. If the refetch
     * fails, nothing is added back, so these entries leave the schedule when check removes their
     * minute.
     */
    private suspend fun resetExpiredValidTime(
        expiredTimeInMinutes: Long,
        commodityValidTimeWithConfigList: List<CommodityValidTimeWithConfig>
    ) {
        logDebug("TimeEvent#resetExpiredValidTime#start")
        val typeKClass2CommTimeWithConfigMap =
            mutableMapOf<KClass<out CommodityValidTime>, MutableList<CommodityValidTimeWithConfig>>().apply {
                commodityValidTimeWithConfigList.forEach { commodityValidTimeWithConfig ->
                    val typeKClass =
                        commodityValidTimeWithConfig.commodityValidTime::class
                    // A list is created once per class, and every entry of that class is appended
                    // to it.
                    putIfAbsent(typeKClass, mutableListOf())
                    get(typeKClass)?.add(commodityValidTimeWithConfig)
                }
            }

        // One argument per entry, with commKey as the target. getLatestValidTimeByGroup removes
        // duplicate targets before fetching.
        val preparedArguments = typeKClass2CommTimeWithConfigMap.mapValues { entry ->
            entry.value.map { commTimeWithConfig ->
                CommodityValidTimeArgument(
                    typeKClass = entry.key,
                    target = commTimeWithConfig.commodityValidTime.commKey
                )
            }
        }
        logDebug("TimeEvent#resetExpiredValidTime#getLatestValidTime#start")
        getLatestValidTimeByGroup(groupArguments = preparedArguments).also {
            logDebug("TimeEvent#resetExpiredValidTime#getLatestValidTime#end")
            if (it.isSuccess) {
                val latestCommodityValidTimes = it.getOrThrow().toSet()
                // Each fetched time replaces the time in the original entries with the same class
                // and commKey. Config and timeType stay as they were, so the entries remain
                // EXPIRED. The entries are then grouped by the new expiry minute.
                val commodityValidTimeWithConfigGroup =
                    latestCommodityValidTimes.mapNotNull { commodityValidTime ->
                        typeKClass2CommTimeWithConfigMap[commodityValidTime::class]?.let { commTimeWithConfigList ->
                            val expiredTimeInMinutes =
                                floorToMinutes(commodityValidTime.expiredTime)
                            // Example: an entry that expired at minute 100 and comes back with an
                            // expiry in minute 160 lands in the group keyed 160.
                            return@let expiredTimeInMinutes to commTimeWithConfigList
                                .filter { commodityValidTime.commKey == it.commodityValidTime.commKey }
                                .map { originCommodityValidTimeWithConfig ->
                                    originCommodityValidTimeWithConfig.copy(
                                        commodityValidTime = commodityValidTime
                                    )
                                }
                        }
                    }.groupBy(
                        keySelector = { it.first },
                        valueTransform = { it.second }
                    ).mapValues { entry ->
                        entry.value.flatten()
                    }

                logDebug("TimeEvent#resetExpiredValidTime#getLatestValidTime#dealWithNewExpiredTime#start")
                dealWithNewExpiredTime(
                    lastExpiredTimeInMinutes = expiredTimeInMinutes,
                    commodityValidTimeWithConfigGroup = commodityValidTimeWithConfigGroup
                )
                logDebug("TimeEvent#resetExpiredValidTime#getLatestValidTime#dealWithNewExpiredTime#end")
            }
        }
        logDebug("TimeEvent#resetExpiredValidTime#start")
    }

    private suspend fun getLatestValidTime(
        arguments: List<CommodityValidTimeArgument>
    ): Result<List<CommodityValidTime>> {
        val groupArguments = arguments.groupBy { it.typeKClass }
        return getLatestValidTimeByGroup(groupArguments = groupArguments)
    }

    /**
     * Starts one lazy async per class, and awaitAll starts and waits for all of them together. A
     * class with no targets succeeds with an empty list and makes no remote call. Any failed fetch
     * makes the whole result fail through getOrThrow, and the runCatching around it returns that
     * failure. Results are flattened in the order of the map's entries.
     */
    private suspend fun getLatestValidTimeByGroup(
        groupArguments: Map<KClass<out CommodityValidTime>, List<CommodityValidTimeArgument>>
    ): Result<List<CommodityValidTime>> {
        logDebug("TimeEvent#getLatestValidTime#start")
        return kotlin.runCatching {
            logDebug("TimeEvent#getLatestValidTime#runCatching#start")
            // With coroutineScope, an exception in one fetch cancels its siblings before it is
            // rethrown.
            coroutineScope {
                logDebug("TimeEvent#getLatestValidTime#coroutineScope#start")
                groupArguments.map {
                    logDebug("TimeEvent#getLatestValidTime#coroutineScope#map#start (typeKClass=${it.key})")
                    // Duplicate targets within a class are fetched once.
                    val targets = it.value.map { it.target }.toSet()
                    val deferred =
                        when {
                            targets.isEmpty() ->
                                async(start = CoroutineStart.LAZY) {
                                    Result.success(emptyList<AdditionalInformation>())
                                }
                            else ->
                                async(start = CoroutineStart.LAZY) {
                                    targetGetter.getTarget(
                                        key = it.key.informationKey(),
                                        keyNamePath = CommodityValidTime.KEY_NAME_PATH,
                                        value = JSONArray(targets).toString(),
                                        processingSteps = emptyList(),
                                        strategy = NON_CACHE_STRATEGY
                                    )
                                }
                        }
                    logDebug("TimeEvent#getLatestValidTime#coroutineScope#map#end (typeKClass=${it.key})")
                    return@map deferred
                }.run {
                    logDebug("TimeEvent#getLatestValidTime#coroutineScope#awaitAll#start")
                    return@run awaitAll()
                }.also {
                    logDebug("TimeEvent#getLatestValidTime#coroutineScope#awaitAll#end")
                    logDebug("TimeEvent#getLatestValidTime#coroutineScope#end")
                }
            }.mapIndexed { index, result ->
                logDebug("TimeEvent#getLatestValidTime#awaitAllResult#map${index}#start")
                // Non-CommodityValidTime values are dropped. A failed Result is rethrown here.
                val content = result.mapCatching { it.filterIsInstance<CommodityValidTime>() }
                    .getOrThrow()
                logDebug("TimeEvent#getLatestValidTime#awaitAllResult#map${index}#end")
                return@mapIndexed content
            }.flatten().also {
                logDebug("TimeEvent#getLatestValidTime#runCatching#end")
            }
        }.also {
            logDebug("TimeEvent#getLatestValidTime#end")
        }
    }

    /**
     * Chooses by comparing each group's new expiry minute with the minute that just expired. The
     * same minute means nothing changed, so the entries are retried one minute later. A later
     * minute means a new expiry has been fetched: the caches are refreshed, all four times are
     * rescheduled, and listeners are told of the expiry.
     */
    private suspend fun dealWithNewExpiredTime(
        lastExpiredTimeInMinutes: Long,
        commodityValidTimeWithConfigGroup: Map<Long, List<CommodityValidTimeWithConfig>>
    ) {
        logDebug("TimeEvent#dealWithNewExpiredTime#start")
        commodityValidTimeWithConfigGroup.forEach { entry ->
            when {
                entry.key == lastExpiredTimeInMinutes -> {
                    // Example: lastExpiredTimeInMinutes 100 with a fetched minute of 100 puts the
                    // entries back at minute 101, so the next check refetches them.
                    cacheValidTimeInScheduledMap(entry.value, entry.key + 1)
                }
                // An earlier expiry is logged, and the entries are retried one minute after this
                // pass.
                entry.key < lastExpiredTimeInMinutes -> {
                    // The warning is logged only in debug environments.
                    cacheValidTimeInScheduledMap(entry.value, lastExpiredTimeInMinutes + 1)
                    if (IntegrationEnvironment.isDebug()) {
                        InternalLog.w(
                            tag = "MarketDataCacheValid",
                            message = "Get latestTime: ${entry.key} early before last expiredTime: $lastExpiredTimeInMinutes"
                        )
                    }

                }
                else -> {
                    // Equal times collapse in the set before the caches are written.
                    val commodityValidTimeSet =
                        entry.value.map { it.commodityValidTime }.toSet()
                    // Clearing before writing makes sure the old database row for each target is
                    // deleted before the new one is inserted.
                    commodityValidTimeSet.map(::asKey).let {
                        // 清除MemoryCache過期資料
                        clearInvalidTimeInMemory(it)

                        // 清除PersistentCache過期資料
                        logDebug("TimeEvent#dealWithNewExpiredTime#clearInvalidTimeInPersistent#start")
                        clearInvalidTimeInPersistent(it)
                        logDebug("TimeEvent#dealWithNewExpiredTime#clearInvalidTimeInPersistent#end")
                    }

                    cacheValidTimeInMemory(commodityValidTimeSet)

                    logDebug("TimeEvent#dealWithNewExpiredTime#cacheValidTimeInPersistent#start")
                    cacheValidTimeInPersistent(commodityValidTimeSet)
                    logDebug("TimeEvent#dealWithNewExpiredTime#cacheValidTimeInPersistent#end")

                    // The per-type earliest slot is offered these times too, but it changes only
                    // if one of them expires before the stored entry.
                    onNewData(commodityValidTimeSet)

                    // Schedules open, close, liquidation and expiry again for the new time, with
                    // each entry's original config.
                    entry.value.onEach {
                        scheduleCommodityValidTime(
                            commodityValidTime = it.commodityValidTime,
                            config = it.config
                        )
                    }

                    logDebug("TimeEvent#dealWithNewExpiredTime#notifyListener#start")
                    // These entries are still EXPIRED, so the drain calls onExpire with the newly
                    // fetched time.
                    safeNotifyListener(entry.value)
                    logDebug("TimeEvent#dealWithNewExpiredTime#notifyListener#end")
                }
            }
        }
        logDebug("TimeEvent#dealWithNewExpiredTime#end")
    }

    @Synchronized
    private fun safeNotifyListener(
        commodityValidTimeWithConfigList: List<CommodityValidTimeWithConfig>
    ) {
        notifyQueue.addAll(commodityValidTimeWithConfigList)

        if (notifyJob?.isActive == true) {
            logDebug("notifyListener#return")
            return
        }

        // If a listener throws, the error is logged and the drain stops with the current entry
        // still at the head of the queue. The next call launches a new drain that starts with that
        // entry again, including for listeners already called.
        notifyJob = coroutineScope.launch {
            runCatching {
                do {
                    notifyListener()
                } while (!isNotifyDrainFinished())
            }.onFailure {
                logDebug("notifyListener error: ${it.stackTraceToString()}")
            }
        }
    }

    @Synchronized
    private fun isNotifyDrainFinished(): Boolean {
        if (notifyQueue.isNotEmpty()) return false
        // Clearing the handle lets the next safeNotifyListener start a drain immediately, without
        // waiting for this job to finish.
        notifyJob = null
        return true
    }

    /**
     * Walks the queue with its weakly consistent iterator, so entries added during the walk are
     * delivered in the same drain. Each entry is removed only after every listener for it has
     * returned.
     */
    private suspend fun notifyListener() {
        logDebug("TimeEvent#notifyListener#start")
        val iterator = notifyQueue.iterator()
        while (iterator.hasNext()) {
            logDebug("TimeEvent#notifyListener#while#start")
            val commodityValidTimeWithConfig = iterator.next()
            // The mutex is held only long enough to copy the listener lists. Callbacks therefore
            // run without it, and a callback may subscribe or unsubscribe without blocking the
            // drain.
            val (nonFilterSnapshot, subscribedSnapshot) = mutex.withLock {
                // Subscribers are found by the time's runtime class and commKey, which must match
                // the keys subscribe built through getCacheKeyByTypeKClass.
                nonFilterListeners.toList() to listenerMap[asKey(commodityValidTimeWithConfig.commodityValidTime)]?.toList()
            }
            // Unfiltered listeners are called before the subscribers of this type and target.
            nonFilterSnapshot.onEach { listener ->
                val listenerHashCode = listener.hashCode()
                logDebug("TimeEvent#notifyListener#nonFilter#listener-$listenerHashCode#notifyListenerByType#start")
                notifyListenerByType(commodityValidTimeWithConfig, listener)
                logDebug("TimeEvent#notifyListener#nonFilter#listener-$listenerHashCode#notifyListenerByType#end")
            }
            subscribedSnapshot?.onEach { listener ->
                val listenerHashCode = listener.hashCode()
                logDebug("TimeEvent#notifyListener#subscribed#listener-$listenerHashCode#notifyListenerByType#start")
                notifyListenerByType(commodityValidTimeWithConfig, listener)
                logDebug("TimeEvent#notifyListener#subscribed#listener-$listenerHashCode#notifyListenerByType#end")
            }
            iterator.remove()
            logDebug("TimeEvent#notifyListener#while#end")
        }
        logDebug("TimeEvent#notifyListener#end")
    }

    private suspend fun notifyListenerByType(
        commodityValidTimeWithConfig: CommodityValidTimeWithConfig,
        listener: TimeEventListener
    ) {
        val listenerHashCode = listener.hashCode()
        // The class passed to listeners comes from the config attached at scheduling time, not
        // from the time's runtime class.
        val typeKClass = commodityValidTimeWithConfig.config.typeKClass
        val commodityValidTime = commodityValidTimeWithConfig.commodityValidTime
        when (commodityValidTimeWithConfig.timeType) {
            TimeType.OPEN -> {
                logDebug("TimeEvent#notifyListenerByType#listener-$listenerHashCode#onOpen#start")
                listener.onOpen(typeKClass, commodityValidTime)
                logDebug("TimeEvent#notifyListenerByType#listener-$listenerHashCode#onOpen#end")
            }
            TimeType.CLOSE -> {
                logDebug("TimeEvent#notifyListenerByType#listener-$listenerHashCode#onClose#start")
                listener.onClose(typeKClass, commodityValidTime)
                logDebug("TimeEvent#notifyListenerByType#listener-$listenerHashCode#onClose#end")
            }
            TimeType.LIQUIDATION -> {
                logDebug("TimeEvent#notifyListenerByType#listener-$listenerHashCode#onLiquidate#start")
                listener.onLiquidate(typeKClass, commodityValidTime)
                logDebug("TimeEvent#notifyListenerByType#listener-$listenerHashCode#onLiquidate#end")
            }
            TimeType.EXPIRED -> {
                logDebug("TimeEvent#notifyListenerByType#listener-$listenerHashCode#onExpire#start")
                listener.onExpire(typeKClass, commodityValidTime)
                logDebug("TimeEvent#notifyListenerByType#listener-$listenerHashCode#onExpire#end")
            }
        }
    }

    // region CacheMemory
    private fun clearInvalidTimeInMemory(cacheKeys: List<CacheKey>) {
        // Removing a key that is not present does nothing.
        cacheKeys.forEach {
            commodityValidTimeMap.remove(it)
        }
    }

    private fun cacheValidTimeInMemory(commodityValidTimeList: Set<CommodityValidTime>) {
        // Keys come from asKey, so a later time for the same class and commKey replaces the
        // earlier one.
        commodityValidTimeList.onEach {
            commodityValidTimeMap[asKey(it)] = it
        }
    }
    // endregion


    // region PersistentCache
    private suspend fun clearInvalidTimeInPersistent(cacheKeys: List<CacheKey>) {
        logDebug("TimeEvent#clearInvalidTimeInPersistent#start")
        // NonCancellable lets the deletes finish even if the calling check, or the coroutine of a
        // public call, is cancelled partway through. There is one DAO delete per key, matching the
        // same fields the query uses.
        withContext(NonCancellable) {
            logDebug("TimeEvent#clearInvalidTimeInPersistent#withContext#start")
            cacheKeys.forEach { cacheKey ->
                val config = configHelper.getConfigByKey(cacheKey.typeKClass.informationKey())

                logDebug("TimeEvent#clearInvalidTimeInPersistent#withContext#deleteTargets#start")
                // A key whose class has no config throws here, and the rest of the list is not
                // deleted.
                cacheDatabase.localCacheDao().deleteTarget(
                    typeName = config.typeName,
                    version = config.version,
                    columnNamesString = valueConverter.parseToString(config.columnNames),
                    keyNamePathString = valueConverter.parseToString(CommodityValidTime.KEY_NAME_PATH),
                    value = cacheKey.target,
                    processingStepsString = processingStepConverter.parseToString(emptyList())
                )
                logDebug("TimeEvent#clearInvalidTimeInPersistent#withContext#deleteTargets#end")
            }
            logDebug("TimeEvent#clearInvalidTimeInPersistent#withContext#end")
        }
        logDebug("TimeEvent#clearInvalidTimeInPersistent#end")
    }

    /**
     * Builds one row per time from its runtime class's config and inserts all rows in a single DAO
     * call, which is not cancelled partway. rawValue comes from parser.toOrigin, which the lookup
     * later turns back into a time with parse.
     */
    private suspend fun cacheValidTimeInPersistent(commodityValidTimeSet: Set<CommodityValidTime>) {
        logDebug("TimeEvent#cacheValidTimeInPersistent#start")
        withContext(NonCancellable) {
            logDebug("TimeEvent#cacheValidTimeInPersistent#withContext#start")
            val cacheTargets = commodityValidTimeSet.map { commodityInfo ->
                val config =
                    configHelper.getConfigByKey(
                        key = commodityInfo::class.informationKey()
                    )
                // value is the commKey, which is what the lookup query and deleteTarget match
                // against.
                LocalCacheTarget(
                    version = config.version,
                    typeName = config.typeName,
                    columnNames = config.columnNames,
                    keyNamePath = CommodityValidTime.KEY_NAME_PATH,
                    value = commodityInfo.commKey,
                    processingSteps = emptyList(),
                    rawValue = config.parser.toOrigin(commodityInfo)
                )
            }.toTypedArray()
            logDebug("TimeEvent#cacheValidTimeInPersistent#withContext#insertTarget#start")
            cacheDatabase.localCacheDao().insertTarget(*cacheTargets)
            logDebug("TimeEvent#cacheValidTimeInPersistent#withContext#insertTarget#end")
            logDebug("TimeEvent#cacheValidTimeInPersistent#withContext#end")
        }
        logDebug("TimeEvent#cacheValidTimeInPersistent#end")
    }
    // endregion

    // region Convert
    private fun asKey(
        commodityValidTime: CommodityValidTime
    ): CacheKey {
        // Uses the runtime class. A subclass instance therefore keys under the subclass, which
        // matches lookups only if that is the class registered for its commodityTypeName.
        return CacheKey(
            typeKClass = commodityValidTime::class,
            target = commodityValidTime.commKey
        )
    }

    private fun asArgument(
        key: CacheKey
    ): CommodityValidTimeArgument {
        return CommodityValidTimeArgument(
            typeKClass = key.typeKClass,
            target = key.target
        )
    }
    // endregion

    // region Schedule
    private fun scheduleCommodityValidTime(
        commodityValidTime: CommodityValidTime,
        config: AdditionalInformationConfig
    ) {
        // Adds four entries for the same time, one per TimeType, each in the minute of its own
        // timestamp.
        cacheValidTimeInScheduledMap(
            commodityValidTime = commodityValidTime,
            config = config,
            timeType = TimeType.OPEN
        )
        cacheValidTimeInScheduledMap(
            commodityValidTime = commodityValidTime,
            config = config,
            timeType = TimeType.CLOSE
        )
        cacheValidTimeInScheduledMap(
            commodityValidTime = commodityValidTime,
            config = config,
            timeType = TimeType.LIQUIDATION
        )
        cacheValidTimeInScheduledMap(
            commodityValidTime = commodityValidTime,
            config = config,
            timeType = TimeType.EXPIRED
        )
    }

    private fun cacheValidTimeInScheduledMap(
        commodityValidTime: CommodityValidTime,
        config: AdditionalInformationConfig,
        timeType: TimeType
    ) {
        // Example: an openTime of 540_000 ms falls in minute 9, so the OPEN entry goes in
        // scheduledValidTimesMap[9].
        val timeInMillis = when (timeType) {
            TimeType.OPEN -> commodityValidTime.openTime
            TimeType.CLOSE -> commodityValidTime.closeTime
            TimeType.LIQUIDATION -> commodityValidTime.liquidateTime
            TimeType.EXPIRED -> commodityValidTime.expiredTime
        }
        val timeInMinutes = floorToMinutes(timeInMillis)
        // A new minute is added to scheduledTicks and the list is sorted again, which keeps
        // check's takeWhile correct.
        scheduledValidTimesMap.getOrPut(timeInMinutes) {
            scheduledTicks.add(timeInMinutes)
            scheduledTicks.sort()
            mutableListOf()
        }.apply {
            // Replacement applies only within this minute's list. An entry for the same key and
            // type in a different minute stays.
            removeAll {
                asKey(it.commodityValidTime) == asKey(commodityValidTime) && it.timeType == timeType &&
                    it.config.typeKClass == config.typeKClass
            }
        }.add(
            CommodityValidTimeWithConfig(
                commodityValidTime = commodityValidTime,
                config = config,
                timeType = timeType
            )
        )
    }

    /**
     * Appends the entries unchanged and without dropping duplicates. Used to retry expired entries
     * in a later minute.
     */
    private fun cacheValidTimeInScheduledMap(
        commodityValidTimeWithConfigList: List<CommodityValidTimeWithConfig>,
        timeInMinutes: Long
    ) {
        scheduledValidTimesMap.getOrPut(timeInMinutes) {
            scheduledTicks.add(timeInMinutes)
            scheduledTicks.sort()
            mutableListOf()
        }.addAll(commodityValidTimeWithConfigList)
    }
    // endregion

    private fun logDebug(msg: String) {
        // Writes the log line only when the integration environment is in debug mode.
        if (IntegrationEnvironment.isDebug()) InternalLog.d(DEBUG_TAG, msg)
    }

    // region Logic
    private fun floorToMinutes(millis: Long): Long {
        // Truncating division, so 119_999 ms is minute 1 and 120_000 ms is minute 2.
        return TimeUnit.MILLISECONDS.toMinutes(millis)
    }
    // endregion

    // region NonFilter MemoryCache
    // 每種類別只保留最早過期的資料於 non_filter_default_target
    private fun onNewData(
        commodityValidTimeSet: Iterable<CommodityValidTime>,
    ) {
        // Groups by runtime class and passes on each class's earliest expiry, with its class.
        // Empty input changes nothing.
        val groups = commodityValidTimeSet.groupBy { it::class }
        groups.forEach { (typeKClass, commodityValidTimes) ->
            val latest = commodityValidTimes.minByOrNull { it.expiredTime }
            if (latest != null) {
                onNewData(latest, typeKClass)
            }
        }
    }

    private fun onNewData(
        commodityValidTime: CommodityValidTime,
        typeKClass: KClass<out CommodityValidTime>? = null
    ) {
        // Falls back to the time's own runtime class when no class is given.
        val resolvedType = typeKClass ?: commodityValidTime::class
        val key = CacheKey(resolvedType, "non_filter_default_target")
        val cachedValue = commodityValidTimeMap[key]

        if (cachedValue != null) {
            // Keeps whichever time expires first. A later-expiring time does not replace the
            // stored one; the stored entry is removed when a lookup for this target finds it
            // expired.
            if (cachedValue.expiredTime > commodityValidTime.expiredTime) {
                commodityValidTimeMap[key] = commodityValidTime
            }
        } else {
            commodityValidTimeMap[key] = commodityValidTime
        }
    }
    // endregion

    internal fun getNonFilterSubscribers(): List<TimeEventListener> {
        // Returns the live list, read without the mutex.
        return nonFilterListeners
    }

    internal fun getSubscribers(cacheKey: CacheKey): List<TimeEventListener> {
        // Returns the live list for the key, read without the mutex, or an empty list when the key
        // has no entry.
        return listenerMap[cacheKey] ?: emptyList()
    }

    internal fun getCommodityValidTimeMemoryCacheByKey(key: CacheKey): CommodityValidTime? {
        // Reads the memory map without the mutex or an expiry check.
        return commodityValidTimeMap[key]
    }

    internal fun getNotifyQueue(): Queue<CommodityValidTimeWithConfig> {
        // Returns the live queue that the drain job is consuming.
        return notifyQueue
    }

    internal fun stopScheduleJob() {
        // Cancels the minute loop and any check still running in it. Queued notifications keep
        // draining, and the next subscribe starts a new loop.
        checkJob?.cancel()
    }
}
