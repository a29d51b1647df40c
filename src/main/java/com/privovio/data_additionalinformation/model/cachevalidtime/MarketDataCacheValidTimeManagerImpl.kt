/*
 * Tracks, for each commodity type name, when cached market data stops being valid, and tells
 * listeners when a commodity's expiry moves forward. start launches a job that loads stored times
 * from the cache database and fetches missing ones through the target getter. It fills an
 * in-memory map and a schedule of buckets keyed by whole minutes. A loop then wakes at each minute
 * boundary and takes every bucket that is due. It refetches those times and either retries them a
 * minute later or replaces the memory and database rows, reschedules them and notifies listeners.
 * The two maps are guarded by one Mutex, while the start flag and listener list use the object's
 * monitor.
 */
package com.privovio.data_additionalinformation.model.cachevalidtime

import com.privovio.data_additionalinformation.data.AdditionalInformationConfig
import com.privovio.data_additionalinformation.datasource.AdditionalInformationTargetGetter
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.TimeProviderImpl
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.storage.room.LocalCacheTarget
import com.privovio.data_additionalinformation.model.storage.room.ProcessingStepConverter
import com.privovio.data_additionalinformation.model.storage.room.ValueConverter
import com.privovio.domain_additionalinformation.data.MarketDataCacheValidTime
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.TypeInvalidListener
import java.util.concurrent.TimeUnit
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
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray

/**
 * 有效時間的管理者
 *
 * @param targetGetter 取得target的方式
 * @param configHelper 取的config的方式
 * @param cacheDatabase custom的cache機制
 * @param timeProvider cache的時間
 * @param context 所有的coroutineScope的產生都會用改scope,未指定則使用Dispatchers.IO
 */
@Deprecated(
    message = "Deprecate at 5.1.0, use TimeEventManagerImpl to replace",
    replaceWith = ReplaceWith("TimeEventManagerImpl")
)
/**
 * Every coroutine started here is a child of scope, so cancelling scope ends the minute loop, a
 * running startJob and pending listener calls together; database writes wrapped in NonCancellable
 * are the exception.
 */
class MarketDataCacheValidTimeManagerImpl(
    private val targetGetter: AdditionalInformationTargetGetter,
    private val configHelper: AdditionalInformationConfigHelper,
    /*db*/
    internal val cacheDatabase: CacheDatabase,
    /*過期時間*/
    private val timeProvider: TimeProvider = TimeProviderImpl(),
    /*目前coroutine的context*/
    private val context: CoroutineContext = EmptyCoroutineContext.plus(Dispatchers.IO)
) : MarketDataCacheValidTimeManager {

    companion object {
        private const val DEBUG = false
        /**
         * Passed as cacheStrategy to every getTarget call in getLatestValidTime; it is a Plus
         * strategy of zero milliseconds.
         */
        private val NON_CACHE_STRATEGY = CacheStrategy.Plus(0, TimeUnit.MILLISECONDS)
    }

    /**
     * 是否已啟動
     */
    private var hasStart = false

    /**
     * schedule state check
     */
    private var scheduleCheckJob: Job? = null

    /**
     * coroutineScope
     */
    private var scope = CoroutineScope(context + SupervisorJob(context[Job]))

    /**
     * 控制map的mutex
     */
    private val controlMutex = Mutex()

    /**
     * String與Object轉換的轉換器
     */
    internal val valueConverter = ValueConverter()

    /**
     * 用來轉換ProcessingSteps保存進db的轉換器
     */
    internal val processingStepConverter = ProcessingStepConverter()

    /**
     * 管理所有的listener
     */
    private val listenerList = mutableListOf<TypeInvalidListener>()

    /**
     * 商品的有效時間
     * key: 商品名稱
     * value: 到何時cache失效
     */
    private val validTimeMap = mutableMapOf<String, MarketDataCacheValidTime>()

    /**
     * 等待失效的有效時間列表
     * key: 何時需要通知有效時間已到期
     * value: 等待通知的有效時間列表
     */
    private val scheduledValidTimesMap = mutableMapOf<Long, MutableList<MarketDataCacheValidTimeWithConfig>>()

    /**
     * Calls after the first do nothing until stop clears hasStart; checking and setting the flag
     * under the monitor keeps two concurrent callers from launching startJob twice.
     */
    override fun start() {
        synchronized(this) {
            if (hasStart) {
                return
            }

            // After stop the old scope is cancelled and would not run new launches, so a fresh
            // scope with a new SupervisorJob is built; its parent is still whatever Job context
            // carries, or none.
            if (!scope.isActive) {
                scope = CoroutineScope(context + SupervisorJob(context[Job]))
            }

            hasStart = true

            startJob()
        }
    }

    private fun startJob() {
        // Everything below runs inside one coroutine in scope, so the config and database calls
        // suspend there and not on the caller of start.
        scope.launch {
            controlMutex.withLock {
                // Buckets from an earlier run are dropped so a restart schedules only from stored
                // and fetched times; validTimeMap is not cleared and is overwritten per name.
                scheduledValidTimesMap.clear()
            }
            val allConfigs = configHelper.getAllConfigs()
            val configsWithName: List<AdditionalInformationConfig> = allConfigs.filter { config ->
                config.commodityTypeName != null
            }
            val commodityTypeNameWithConfigs = configsWithName.mapNotNull { config ->
                config.commodityTypeName?.let { commodityTypeName ->
                    commodityTypeName to config
                }
            }
            // Several configs may share one commodity type name, and grouping keeps all of them,
            // so each config gets its own scheduled entry and its own notice; configs X and Y both
            // named "A" give {"A": [X, Y]}.
            val commodityTypeNameWithConfigsMap: Map<String, List<AdditionalInformationConfig>> =
                commodityTypeNameWithConfigs.groupBy({ (commodityTypeName, _) ->
                    commodityTypeName
                }, { (_, config) ->
                    config
                })
            // The config of the valid-time type itself supplies the type name, version, columns
            // and parser used to read and write the stored rows.
            val marketValidTimeConfig = configHelper.getConfigByKey(key = MarketDataCacheValidTime::class.informationKey())

            val commodityTypeNameSet = configsWithName.mapNotNull { config ->
                config.commodityTypeName
            }.toSet()
            // One query fetches the stored valid-time rows for all named commodities, matched on
            // type, version, columns, key path and an empty processing-step list, the same fields
            // the insert and delete below use.
            val localCaches = cacheDatabase.localCacheDao()
                .queryTargets(
                    additionalInformationTypeName = marketValidTimeConfig.typeName,
                    version = marketValidTimeConfig.version,
                    columnsNameStr = valueConverter.parseToString(marketValidTimeConfig.columnNames),
                    keyNameStr = valueConverter.parseToString(MarketDataCacheValidTime.KEY_NAME_PATH),
                    keysValues = commodityTypeNameSet.toList(),
                    processingStepStr = processingStepConverter.parseToString(emptyList())
                )
            // Each stored rawValue goes through the valid-time parser; results that are not
            // MarketDataCacheValidTime are dropped on the next line.
            val allCachedMarketValidTime = localCaches.map { localCache ->
                marketValidTimeConfig.parser.parse(localCache.rawValue)
            }
            // Sorting happens before associateBy, so if two rows share a commodity name, the one
            // later in sort order is kept.
            val cacheValidTimeList = allCachedMarketValidTime.filterIsInstance<MarketDataCacheValidTime>().sorted()
            val cacheValidTimeMap = cacheValidTimeList.associateBy {
                it.commodityTypeName
            }
            // Stored times go into memory and the schedule before any fetch, so
            // getCacheMarketDataCacheValidTime can answer for them at once.
            prepareFirstValidTimeCheck(
                cacheValidTimeSet = cacheValidTimeMap.values.toSet(),
                commodityTypeNameWithConfigsMap = commodityTypeNameWithConfigsMap
            )
            // Only names with no stored row are fetched now; names that have one wait for their
            // scheduled expiry to trigger a refetch.
            val needUpdatedTypeNames = commodityTypeNameSet.filter {
                !cacheValidTimeMap.containsKey(it)
            }
            if (needUpdatedTypeNames.isEmpty()) {
                // cache裡面全部都有資料
                scheduleOneMinuteCheck()
                return@launch
            }
            val getLatestValidTimeResult = getLatestValidTime(commodityTypeNames = needUpdatedTypeNames)
            // On failure the missing names are neither in memory nor scheduled; the minute loop
            // still starts for the names that are.
            if (getLatestValidTimeResult.isSuccess.not()) {
                // 取得新的失敗
                scheduleOneMinuteCheck()
                return@launch
            }
            val latestMarketDataCacheValidTimeSet = getLatestValidTimeResult.getOrThrow().toSet()
            // Fetched times are written to the database before being scheduled, so a later start
            // finds them in the query above.
            cacheValidTimeInPersistent(cacheValidTimeSet = latestMarketDataCacheValidTimeSet)
            prepareFirstValidTimeCheck(
                cacheValidTimeSet = latestMarketDataCacheValidTimeSet,
                commodityTypeNameWithConfigsMap = commodityTypeNameWithConfigsMap
            )
            // Every branch starts the loop last, after the schedule has been filled.
            scheduleOneMinuteCheck()
        }
    }

    override fun stop() {
        synchronized(this) {
            // Cancelling the scope as well as the loop also stops a running startJob and any
            // pending notifications.
            scheduleCheckJob?.cancel()
            scope.cancel()
            hasStart = false
        }
    }

    override fun addListener(listener: TypeInvalidListener) {
        synchronized(this) {
            // notifyListener reads this list only through a copy taken under the same monitor, so
            // adding here cannot disturb an iteration; a listener added twice is called twice per
            // notice.
            listenerList.add(listener)
        }
    }

    override fun removeListener(listener: TypeInvalidListener) {
        synchronized(this) {
            // MutableList.remove drops only the first matching entry.
            listenerList.remove(listener)
        }
    }

    /**
     * Answers from memory first, then from the database; a database hit is returned but not put
     * into validTimeMap.
     */
    override suspend fun getCacheMarketDataCacheValidTime(targetKClass: KClass<*>): MarketDataCacheValidTime? {
        val targetConfig = configHelper.getConfigByKey(key = targetKClass.informationKey())
        val marketValidTimeConfig = configHelper.getConfigByKey(key = MarketDataCacheValidTime::class.informationKey())
        // A target config with no commodity type name has no valid time, so null is returned
        // before any lookup.
        val commodityTypeName: String = targetConfig.commodityTypeName ?: return null

        val memoryCache = controlMutex.withLock {
            validTimeMap[commodityTypeName]
        }
        if (memoryCache != null) {
            return memoryCache
        }

        val localCaches = cacheDatabase.localCacheDao()
            .queryTarget(
                additionalInformationTypeName = marketValidTimeConfig.typeName,
                version = marketValidTimeConfig.version,
                columnsNameStr = valueConverter.parseToString(marketValidTimeConfig.columnNames),
                keyNameStr = valueConverter.parseToString(MarketDataCacheValidTime.KEY_NAME_PATH),
                keyValues = commodityTypeName,
                processingStepStr = processingStepConverter.parseToString(emptyList())
            )
        val allCachedMarketValidTime = localCaches.map { localCache ->
            marketValidTimeConfig.parser.parse(localCache.rawValue)
        }
        // If several rows match, the first parsed valid time wins; null when none is stored.
        return allCachedMarketValidTime
            .filterIsInstance<MarketDataCacheValidTime>()
            .firstOrNull()
    }

    /**
     * 第一次加入新的[cacheValidTimeSet]時的檢查方式
     * 1. [cacheValidTimeSet]與[commodityTypeNameWithConfigsMap]進行mapping後放進memory
     * 2. 將有效時間與[commodityTypeNameWithConfigsMap]的[AdditionalInformationConfig]做mapping並進行schedule
     *
     * @param cacheValidTimeSet 新的cache update,最新的有效日期
     * @param commodityTypeNameWithConfigsMap [cacheValidTimeSet]與此進行mapping
     */
    private suspend fun prepareFirstValidTimeCheck(
        cacheValidTimeSet: Set<MarketDataCacheValidTime>,
        commodityTypeNameWithConfigsMap: Map<String, List<AdditionalInformationConfig>>
    ) {
        // Memory is updated before scheduling, so a time can be read before its bucket exists.
        cacheValidTimeInMemory(cacheValidTimeSet = cacheValidTimeSet)
        //cache map
        val cacheValidTimeMap: Map<Long, List<MarketDataCacheValidTimeWithConfig>> = getValidTimeWithConfigsMap(
            cacheValidTimeSet = cacheValidTimeSet,
            sourceMap = commodityTypeNameWithConfigsMap,
            mapper = { validTime, config ->
                MarketDataCacheValidTimeWithConfig(cacheValidTime = validTime, config = config)
            }
        )
        // Each bucket is appended to rather than replaced, so entries already waiting for the same
        // minute are kept.
        for ((minutes, list) in cacheValidTimeMap) {
            cacheValidTimeInSchedule(expiredTimeInMinutes = minutes, timeWithConfigs = list)
        }
    }

    /**
     * 第一次加入新的validTime後,使用此函式去檢查是否有可執行的process
     *
     * [startJob]
     * [prepareFirstValidTimeCheck]
     */
    private fun scheduleOneMinuteCheck() {
        // Cancelling any earlier loop keeps one loop per manager when start runs again after stop.
        scheduleCheckJob?.cancel()
        // The loop repeats until this job or the scope is cancelled, and isActive is checked on
        // each pass.
        scheduleCheckJob = scope.launch {
            while (isActive) {
                // 檢查是否有新的失效時間
                val expiredTime = timeProvider.utcTime()
                // For example, 125_000 ms floors to minute 2, so buckets 0, 1 and 2 are all due on
                // this pass.
                val expiredTimeInMinutes = floorToMinutes(timeInMillis = expiredTime.timeInMillis)
                val invalidTimeWithConfig = controlMutex.withLock {
                    // Removing the bucket means each minute's entries are handled once. Every
                    // bucket up to the current minute is read.
                    scheduledValidTimesMap.keys.filter { it <= expiredTimeInMinutes }.flatMap { minutes ->
                        scheduledValidTimesMap.remove(key = minutes) ?: emptyList()
                    }
                }

                if (invalidTimeWithConfig.isNotEmpty()) {
                    resetInvalidTimes(
                        lastExpiredTimeInMinutes = expiredTimeInMinutes,
                        invalidTimeWithConfigs = invalidTimeWithConfig
                    )
                }

                // 計算睡眠時間
                val currentTimeInMillis = timeProvider.utcTime().timeInMillis
                // For example, minute 2 gives 180_000 ms, so with the clock at 125_400 the loop
                // sleeps 54_600 ms. If handling ran past the boundary, the difference is zero or
                // negative and a full minute is slept instead.
                val nextOneMinuteEventTime = TimeUnit.MINUTES.toMillis(expiredTimeInMinutes + 1)
                val sleepTime = nextOneMinuteEventTime.minus(currentTimeInMillis).takeIf { it > 0 }
                    ?: TimeUnit.MINUTES.toMillis(1)
                delay(sleepTime)
            }
        }
    }

    /**
     * 將毫秒轉換成分鐘
     */
    internal fun floorToMinutes(timeInMillis: Long): Long {
        // TimeUnit truncates, so 179_999 ms gives minute 2 and 180_000 gives minute 3.
        return TimeUnit.MILLISECONDS.toMinutes(timeInMillis)
    }

    /**
     * 指定[lastExpiredTimeInMinutes]內所有到期的[invalidTimeWithConfigs]進行檢查
     *
     * [scheduleOneMinuteCheck]
     */
    private suspend fun resetInvalidTimes(
        lastExpiredTimeInMinutes: Long,
        invalidTimeWithConfigs: List<MarketDataCacheValidTimeWithConfig>
    ) {
        // Grouping by name lets one fetch cover every config of a commodity; these lists later
        // serve as sourceMap, so each fetched time is copied onto every config that was waiting
        // for it.
        val cacheMarketDataCacheValidTimes: Map<String, List<MarketDataCacheValidTimeWithConfig>> =
            invalidTimeWithConfigs.groupBy { validTimeWithConfig ->
                validTimeWithConfig.cacheValidTime.commodityTypeName
            }
        // get lastest
        val commodityTypeNames = cacheMarketDataCacheValidTimes.keys.toList()
        // All due names go out in one call.
        val getLatestValidTimeResult = getLatestValidTime(commodityTypeNames = commodityTypeNames)
        // On failure the entries removed by the caller are rescheduled for the next minute.
        if (getLatestValidTimeResult.isSuccess.not()) {
            // Bucket lastExpiredTimeInMinutes + 1 is picked up on the loop's next wake-up, so
            // fetching is retried once a minute until it succeeds.
            cacheValidTimeInSchedule(expiredTimeInMinutes = lastExpiredTimeInMinutes + 1, timeWithConfigs = invalidTimeWithConfigs)
            return
        }
        // getOrThrow cannot throw here because success was just checked.
        val latestMarketDataCacheValidTimeSet = getLatestValidTimeResult.getOrThrow().toSet()
        // match
        val latestMarketDataCacheValidTimeWithConfigMap: Map<Long, List<MarketDataCacheValidTimeWithConfig>> =
            getValidTimeWithConfigsMap(
                cacheValidTimeSet = latestMarketDataCacheValidTimeSet,
                sourceMap = cacheMarketDataCacheValidTimes,
                mapper = { updatedValidTime, cacheValidTimeWithConfigs ->
                    cacheValidTimeWithConfigs.copy(cacheValidTime = updatedValidTime)
                }
            )
        // schedule
        dealWithNewExpiredTime(
            lastExpiredTimeInMinutes = lastExpiredTimeInMinutes,
            validTimeWithConfigGroup = latestMarketDataCacheValidTimeWithConfigMap
        )
    }

    /**
     * 處理[validTimeWithConfigGroup]中的[lastExpiredTimeInMinutes]到期,放入下一個一分鐘到期
     * 剩下的適當的清除就的table並放入新的有效日期
     *
     * [resetInvalidTimes]
     *
     * @param lastExpiredTimeInMinutes 上次執行的有效時間
     * @param validTimeWithConfigGroup 檢查後新的有效時間
     */
    private suspend fun dealWithNewExpiredTime(
        lastExpiredTimeInMinutes: Long,
        validTimeWithConfigGroup: Map<Long, List<MarketDataCacheValidTimeWithConfig>>
    ) {
        // Each key is the floored new expiry of its entries, compared with the minute the loop
        // just handled. With handled minute 10, an expiry of 10 goes to bucket 11 for a retry; an
        // expiry of 15 goes to bucket 15 and listeners are notified.
        validTimeWithConfigGroup.forEach { (expiredTimeInMinutes, validTimeWithConfigs) ->
            when {
                // The fetched expiry is not past the minute just handled, so the same entries are
                // retried one minute later.
                expiredTimeInMinutes <= lastExpiredTimeInMinutes -> {
                    // 還是沒到有效時間,放進下次一分鐘的schedule
                    controlMutex.withLock {
                        scheduledValidTimesMap
                            .getOrPut(
                                key = lastExpiredTimeInMinutes + 1,
                                defaultValue = mutableListOf()
                            ).addAll(validTimeWithConfigs)
                    }
                }

                // The expiry moved forward. The old memory and database rows are replaced, the
                // entries are scheduled at the new minute, and listeners are told.
                expiredTimeInMinutes > lastExpiredTimeInMinutes -> {
                    // 有效時間超出此次到期的時間
                    // 此次到期的時間已經被放進下一個一分鐘到期,其餘的則加進下次到期
                    // 並且需要清除當前的cache,以及重新加入新的cache
                    val cacheValidTimeSet = validTimeWithConfigs.map { validTimeWithConfig ->
                        validTimeWithConfig.cacheValidTime
                    }.toSet()
                    val commodityTypeNameSet = cacheValidTimeSet.map { cacheValidTime ->
                        cacheValidTime.commodityTypeName
                    }.toSet()
                    // Old memory and database values for these names are removed before the new
                    // ones are written, so the rows for these names hold only the new expiry.
                    clearInvalidTimeInMemory(commodityTypeNameSet = commodityTypeNameSet)
                    clearInvalidTimeInPersistent(commodityTypeNameSet = commodityTypeNameSet)
                    cacheValidTimeInMemory(cacheValidTimeSet = cacheValidTimeSet)
                    cacheValidTimeInPersistent(cacheValidTimeSet = cacheValidTimeSet)
                    cacheValidTimeInSchedule(
                        expiredTimeInMinutes = expiredTimeInMinutes,
                        timeWithConfigs = validTimeWithConfigs
                    )
                    // Listeners are told after the new time is stored, so a listener that calls
                    // getCacheMarketDataCacheValidTime sees the updated value.
                    notifyListener(marketValidTimeWithConfigs = validTimeWithConfigs)
                }

                else -> {

                }
            }
        }
    }

    /**
     * 將新的有效時間加進等待有效的schedule內
     *
     * [prepareFirstValidTimeCheck]
     * [dealWithNewExpiredTime]
     *
     * @param expiredTimeInMinutes 有效時間
     * @param timeWithConfigs 需要在此時間到期的有效cache時間
     */
    private suspend fun cacheValidTimeInSchedule(
        expiredTimeInMinutes: Long,
        timeWithConfigs: List<MarketDataCacheValidTimeWithConfig>
    ) {
        // getOrPut creates the bucket on first use; later calls for the same minute append to its
        // list.
        controlMutex.withLock {
            scheduledValidTimesMap
                .getOrPut(key = expiredTimeInMinutes, defaultValue = mutableListOf())
                .addAll(timeWithConfigs)
        }
    }

    /**
     * 將新的cache有效時間存放到記憶體內
     *
     * [prepareFirstValidTimeCheck]
     * [dealWithNewExpiredTime]
     *
     * @param cacheValidTimeSet 新的cache有效時間
     */
    private suspend fun cacheValidTimeInMemory(cacheValidTimeSet: Set<MarketDataCacheValidTime>) {
        // Mutex is not reentrant; neither caller holds controlMutex when it calls here, so the
        // lock is taken freshly.
        withContext(context) {
            controlMutex.withLock {
                // One value per name: a later time for the same name in the set overwrites an
                // earlier one.
                cacheValidTimeSet.forEach { cacheValidTime ->
                    validTimeMap[cacheValidTime.commodityTypeName] = cacheValidTime
                }
            }
        }
    }

    /**
     * 清除memory相關cache
     *
     * [dealWithNewExpiredTime]
     *
     * @param commodityTypeNameSet 需要清除的商品名稱
     */
    private suspend fun clearInvalidTimeInMemory(commodityTypeNameSet: Set<String>) {
        withContext(context) {
            controlMutex.withLock {
                // Names with no entry in the map are ignored by remove.
                commodityTypeNameSet.forEach { commodityTypeName ->
                    validTimeMap.remove(commodityTypeName)
                }
            }
        }
    }

    /**
     * 存入新的[cacheValidTimeSet]進persistant裡面
     *
     * [prepareFirstValidTimeCheck]
     * [dealWithNewExpiredTime]
     *
     * @param cacheValidTimeSet 新的cache
     */
    private suspend fun cacheValidTimeInPersistent(cacheValidTimeSet: Set<MarketDataCacheValidTime>) =
        withContext(NonCancellable + context) {
            // NonCancellable lets the insert finish even if stop cancels scope mid-write.
            val configByKey = configHelper.getConfigByKey(MarketDataCacheValidTime::class.informationKey())
            // Each time becomes one row keyed by its commodity name, with rawValue from
            // parser.toOrigin, the reverse of the parser.parse calls used when reading.
            val marketDataCacheValidTimeTargets = cacheValidTimeSet.map { cacheValidTime ->
                LocalCacheTarget(
                    version = configByKey.version,
                    type = configByKey.typeName,
                    columnsStr = configByKey.columnNames,
                    keyName = MarketDataCacheValidTime.KEY_NAME_PATH,
                    keyValues = cacheValidTime.commodityTypeName,
                    processingSteps = emptyList(),
                    rawValue = configByKey.parser.toOrigin(cacheValidTime)
                )
            }.toTypedArray()
            val dao = cacheDatabase.localCacheDao()
            // Returns whatever insertTarget returns; both callers ignore it.
            return@withContext dao.insertTarget(marketDataCacheValidTimeTargets)
        }

    /**
     * 清除persistant
     *
     * [dealWithNewExpiredTime]
     *
     * @param commodityTypeNameSet 需要清除的
     */
    private suspend fun clearInvalidTimeInPersistent(commodityTypeNameSet: Set<String>): Int {
        return withContext(context) {
            // The config lookup can still be cancelled, but once it returns, the delete runs under
            // NonCancellable.
            val configByKey = configHelper.getConfigByKey(MarketDataCacheValidTime::class.informationKey())

            return@withContext withContext(NonCancellable + context) {
                // One call deletes the rows for every name in the set; its Int result goes back to
                // the caller, which ignores it.
                cacheDatabase.localCacheDao().deleteTarget(
                    additionalInformationTypeName = configByKey.typeName,
                    version = configByKey.version,
                    columnName = valueConverter.parseToString(configByKey.columnNames),
                    keyName = valueConverter.parseToString(MarketDataCacheValidTime.KEY_NAME_PATH),
                    processingStep = processingStepConverter.parseToString(emptyList()),
                    keyValues = commodityTypeNameSet.toList()
                )
            }
        }
    }

    /**
     * 通知所有的client,所有指定[marketValidTimeWithConfigs]跟screen有關連
     * 的client會收到通知
     *
     * @param marketValidTimeWithConfigs 有效時間
     */
    private suspend fun notifyListener(marketValidTimeWithConfigs: List<MarketDataCacheValidTimeWithConfig>) =
        withContext(context) {
            // One lazy Deferred is built for each pair of entry and listener, in entry order then
            // listener order; 2 entries and 3 listeners give 6. The listener list is copied under
            // the monitor for each entry, so the monitor is not held while a listener runs.
            val notifyList = controlMutex.withLock {
                marketValidTimeWithConfigs.map { marketValidTimeWithConfig ->
                    synchronized(this@MarketDataCacheValidTimeManagerImpl) { listenerList.toList() }.map { listener ->
                        scope.async(start = CoroutineStart.LAZY) {
                            listener.onInvalid(
                                key = marketValidTimeWithConfig.config.typeName,
                                screenName = marketValidTimeWithConfig.config.screenName
                            )
                        }
                    }
                }.flatten()
            }
            // Awaiting runs in its own coroutine, so notifyListener returns without waiting for
            // listeners. runCatching swallows a failure from one listener so the rest still run,
            // and the SupervisorJob keeps that failure from cancelling scope.
            scope.launch {
                notifyList.forEach { deferred ->
                    runCatching {
                        deferred.await()
                    }
                }
            }
        }

    /**
     * 利用[targetGetter]去取得[MarketDataCacheValidTime]
     */
    private suspend fun getLatestValidTime(commodityTypeNames: List<String>): Result<List<MarketDataCacheValidTime>> {
        // keyValue is a JSON array string of the names, so names A and B are sent as ["A","B"].
        val result = targetGetter.getTarget(
            key = MarketDataCacheValidTime::class.informationKey(),
            keyName = MarketDataCacheValidTime.KEY_NAME_PATH,
            keyValue = JSONArray(commodityTypeNames).toString(),
            processingSteps = emptyList(),
            cacheStrategy = NON_CACHE_STRATEGY
        )
        // Items in a successful result that are not MarketDataCacheValidTime are dropped.
        return if (result.isSuccess) {
            runCatching {
                result.getOrThrow().filterIsInstance<MarketDataCacheValidTime>()
            }
        } else {
            // A failed Result always holds an exception, so !! holds; the exception is rewrapped
            // because the result type differs.
            Result.failure(result.exceptionOrNull()!!)
        }
    }

    /**
     * mapping [sourceMap]按照[mapper]自訂的規則
     */
    private inline fun <T> getValidTimeWithConfigsMap(
        cacheValidTimeSet: Set<MarketDataCacheValidTime>,
        sourceMap: Map<String, List<T>>,
        mapper: (MarketDataCacheValidTime, T) -> MarketDataCacheValidTimeWithConfig
    ): Map<Long, List<MarketDataCacheValidTimeWithConfig>> {
        // Times whose commodity name has no list in sourceMap are skipped. For example, A expiring
        // at 120_500 ms with configs c1 and c2, and B at 150_000 ms with c3, both floor to minute
        // 2 and give {2: [A/c1, A/c2, B/c3]}.
        return cacheValidTimeSet.mapNotNull { cacheValidTime ->
            sourceMap[cacheValidTime.commodityTypeName]?.map { sourceInput ->
                mapper(cacheValidTime, sourceInput)
            }?.let { mappingResults ->
                floorToMinutes(cacheValidTime.expiredTime) to mappingResults
            }
        }.groupBy({ it.first }, { it.second }).mapValues { it.value.flatten() }
    }

    /**
     * 1. [MarketDataCacheValidTime]與[AdditionalInformationConfig]的封裝
     * 2. 最後有效時間
     * 3. 哪支api的有效時間
     * 4. 從哪個config取得的有效時間
     *
     * @property cacheValidTime 有效時間封裝
     * @property config 客戶端設定loadingConfig
     */
    private data class MarketDataCacheValidTimeWithConfig(
        val cacheValidTime: MarketDataCacheValidTime,
        val config: AdditionalInformationConfig
    )
}
