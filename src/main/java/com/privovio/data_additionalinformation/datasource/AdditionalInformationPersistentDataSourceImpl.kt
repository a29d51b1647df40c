/*
 * Caches additional information in a Room database in front of another data source that it wraps.
 * For all, target, multiple and other-query lookups, each call reads a stored expiry time and
 * shortens it with the commodity valid time from the time-event provider. While that time is still
 * ahead it serves rows from the local cache; otherwise it deletes the stale rows, fetches from the
 * wrapped source and stores a successful result with a new expiry record. Signals follow the same
 * path but use only the strategy-based time. Rows are matched by strings built from the key's
 * config plus converted key-name paths and processing steps, so every read, delete and write must
 * build them the same way. Clear calls drop persisted rows only for a persistent clear type and
 * are always forwarded, and previous-value reads and target finding pass straight through to the
 * wrapped source.
 */
package com.privovio.data_additionalinformation.datasource

import android.content.Context
import androidx.room.withTransaction
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.data.AdditionalInformationConfig
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.TargetFinder
import com.privovio.data_additionalinformation.model.storage.CacheTimeCalculator
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.TimeProviderImpl
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.storage.room.CacheExpiredAll
import com.privovio.data_additionalinformation.model.storage.room.CacheExpiredMultiple
import com.privovio.data_additionalinformation.model.storage.room.CacheExpiredOtherQuery
import com.privovio.data_additionalinformation.model.storage.room.CacheExpiredSignal
import com.privovio.data_additionalinformation.model.storage.room.CacheExpiredTarget
import com.privovio.data_additionalinformation.model.storage.room.LocalCacheAll
import com.privovio.data_additionalinformation.model.storage.room.LocalCacheMultiple
import com.privovio.data_additionalinformation.model.storage.room.LocalCacheOtherQuery
import com.privovio.data_additionalinformation.model.storage.room.LocalCacheSignal
import com.privovio.data_additionalinformation.model.storage.room.LocalCacheTarget
import com.privovio.data_additionalinformation.model.storage.room.ProcessingStepConverter
import com.privovio.data_additionalinformation.model.storage.room.ValueConverter
import com.privovio.data_additionalinformation.model.timeevent.TimeEventProvider
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.math.min
import kotlin.reflect.KClass
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Every DAO call runs on dispatcherProvider.compute(). The public getters switch there first, and
 * the private helpers switch again, so a helper stays on that dispatcher wherever it is called
 * from. Each helper looks up the config by key itself, so the type name, version and column names
 * it uses always come from additionalInformationConfigHelper, never from the caller.
 */
class AdditionalInformationPersistentDataSourceImpl(
    private val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val cacheDatabase: CacheDatabase,
    private val timeEventProvider: TimeEventProvider,
    private val timeProvider: TimeProvider = TimeProviderImpl(),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
    private val otherSource: AdditionalInformationDataSource
) : AdditionalInformationDataSource,
    AdditionalInformationPreviousAllGetter,
    AdditionalInformationPreviousTargetGetter,
    AdditionalInformationPreviousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter,
    AdditionalInformationTargetFinder {

    /**
     * Builds the database from a Context through CacheDatabase.getInstance and passes every other
     * argument through unchanged, so both constructors share the same defaults for the time and
     * dispatcher providers.
     */
    constructor(
        additionalInformationConfigHelper: AdditionalInformationConfigHelper,
        context: Context,
        timeEventProvider: TimeEventProvider,
        timeProvider: TimeProvider = TimeProviderImpl(),
        dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
        otherSource: AdditionalInformationDataSource
    ) : this(
        additionalInformationConfigHelper = additionalInformationConfigHelper,
        cacheDatabase = CacheDatabase.getInstance(context),
        timeEventProvider = timeEventProvider,
        timeProvider = timeProvider,
        dispatcherProvider = dispatcherProvider,
        otherSource = otherSource
    )

    /**
     * Value converter
     */
    private val valueConverter by lazy {
        // Turns string lists, such as column names and key-name paths, into the single strings
        // used as match keys in DAO calls; asCondition and the clear methods both go through it,
        // so the two always produce the same text for the same list.
        ValueConverter()
    }
    /**
     * Processing step converter
     */
    private val processingStepConverter by lazy {
        // Turns a processing-step list into the key string that every cache read, delete and
        // expiry lookup matches on, through asKey.
        ProcessingStepConverter()
    }
    /**
     * Cache time calculator
     */
    private val cacheTimeCalculator by lazy {
        // Computes an expiry time from the current UTC time and a CacheStrategy. Inserts use it
        // whenever no commodity valid time is found, and insertSignal always uses it.
        CacheTimeCalculator()
    }

    /**
     * There is one lock per query kind. Calls of the same kind run their expiry check, delete,
     * fetch and insert one at a time, so two callers cannot both see an expired entry and both
     * refetch it, while different kinds can interleave. Mutex is not reentrant, so code that holds
     * one of these locks must not call the public getter of the same kind.
     */
    private val allMutex = Mutex()
    private val targetMutex = Mutex()
    private val multipleMutex = Mutex()
    private val otherQueryMutex = Mutex()
    private val signalMutex = Mutex()


    /**
     * Serves the all-rows query; the whole check-then-refresh sequence holds allMutex.
     */
    override suspend fun getAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> = withContext(dispatcherProvider.compute()) {
        allMutex.withLock {
            // Not expired should be read from the cache. Otherwise, should retrieve from the other source.
            if (!isExpiredAll(key, processingSteps)) {
               // A parse or DAO error while reading comes back as a failed Result from
               // queryCacheAll, not as an exception.
               queryCacheAll(key, processingSteps)
            } else {
                // Only the local rows are removed; the old expiry record stays until
                // insertCacheAll writes a new one. An exception from this delete leaves getAll
                // instead of becoming a failed Result. If the fetch that follows fails, its
                // failure is returned and no rows stay cached for this key, so the next call
                // refetches again.
                deleteAll(key, processingSteps)
                // onSuccess hands back the same Result, so the caller receives the fetched data.
                // The insert runs only on success, and an exception while storing propagates
                // instead of being wrapped.
                otherSource.getAll(key, processingSteps, strategy).onSuccess { information ->
                    insertCacheAll(key, strategy, processingSteps, information)
                }
            }
        }
    }

    /**
     * Target lookups accept either one value or a JSON array of values. Everything runs inside
     * runCatching, so errors from the cache and failed fetches, which the helpers rethrow with
     * getOrThrow, come back as a failed Result.
     */
    override suspend fun getTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> = withContext(dispatcherProvider.compute()) {
        targetMutex.withLock {
            runCatching {
                // Multiple targets are only used when the key's config has a target finder.
                val targets = value.asTargets()
                val config = additionalInformationConfigHelper.getConfigByKey(key)
                val targetFinder = config.targetFinder
                // The per-value path runs only when both the list and a target finder exist. A
                // non-array value, or an array whose config has no finder, goes to
                // getTargetWithOriginValue with the whole string, so an array is then checked and
                // cached under its full text. An empty array with a finder gives an empty result.
                targets?.let { list ->
                    targetFinder?.let { finder ->
                        getTargetWithMultipleValues(key, keyNamePath, list, processingSteps, strategy, finder)
                    }
                } ?: getTargetWithOriginValue(key, keyNamePath, value, processingSteps, strategy)
            }
        }
    }



    // Reads the "other query" cache unless it has expired; an expired entry is deleted,
    // refetched from the other source, and a successful result is stored again.
    // Runs under a mutex on the compute dispatcher.
    override suspend fun getOtherQuery(key: InformationKey,
                                       requestType: String,
                                       responseType: String,
                                       value: String,
                                       processingSteps: List<ProcessingStep>,
                                       strategy: CacheStrategy): Result<List<AdditionalInformation>> =
        withContext(dispatcherProvider.compute()) {
            otherQueryMutex.withLock {
                // Only false reads the cache; the other outcome, true, takes the refresh branch.
                when (isExpiredOtherQuery(key, requestType, responseType, value, processingSteps)) {
                    false -> {
                        queryCacheOtherQuery(key, requestType, responseType, value, processingSteps)
                    }
                    else -> {
                        // The delete returns a Result that is dropped here, so a failed delete
                        // does not stop the refetch.
                        deleteOtherQuery(key, requestType, responseType, value, processingSteps)

                        val result =
                            otherSource.getOtherQuery(key, requestType, responseType, value, processingSteps, strategy)
                        // The insert is not inside runCatching; an exception while storing leaves
                        // this method instead of becoming a failed Result.
                        result.onSuccess { information ->
                            insertOtherQuery(key, requestType, responseType, value, processingSteps, strategy, information)
                        }

                        result
                    }
                }

            }
        }


    /**
     * Signals are keyed by channel rather than by an InformationKey, and their expiry depends only
     * on the strategy time written by insertSignal, not on commodity valid times.
     */
    override suspend fun getSignal(
        channels: List<String>,
        strategy: CacheStrategy,
    ): Result<Map<String, List<Signal>>> = withContext(dispatcherProvider.compute()) {
        signalMutex.withLock {
            if (isExpiredSignal(channels = channels)) {
                // Stale cache: drop it, refetch from the previous source and store a successful result.
                deleteSignal(channels = channels)
                val fetchResult = otherSource.getSignal(channels = channels, strategy = strategy)
                when {
                    // This does the same as onSuccess in the other getters: it stores the data,
                    // then returns the original Result unchanged.
                    fetchResult.isSuccess -> {
                        val newData = fetchResult.getOrThrow()
                        insertSignal(
                            signalMap = newData,
                            strategy = strategy
                        )
                        fetchResult
                    }
                    else -> fetchResult
                }
            } else {
                // Only channels that have cached rows appear as keys in the returned map; a
                // requested channel with none is absent rather than mapped to an empty list.
                queryCacheSignal(channels = channels)
            }
        }
    }

    // Expired when no cache entry exists or the earlier of cache and commodity expiry has passed.
    private suspend fun isExpiredAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): Boolean = withContext(dispatcherProvider.compute()) {
        // No expiry record for this type name, version, column names and processing-step key means
        // nothing usable is cached, so the entry counts as expired.
        val expiredTime = getExpiredTimeAll(key, processingSteps)
            ?: return@withContext true

        // A failed commodity lookup gives null and is treated as if no commodity time existed.
        val eventTime =
            timeEventProvider.getCommodityValidTime(key).getOrNull()
        val minTime = if (eventTime == null) {
            expiredTime
        } else {
            // Example: cached expiry 1000, commodity expiry 800, now 900. The minimum is 800, and
            // 800 < 900 means expired. With no commodity time, the same now checks 1000 and is not
            // expired.
            min(expiredTime, eventTime.expiredTime)
        }

        // The test is strictly less than, so an expiry equal to the current time still counts as
        // fresh.
        minTime < timeProvider.utcTime().timeInMillis
    }

    /**
     * Reads the expiry rows matching type name, version, column names and processing steps, and
     * returns the first row's time, or null when there is none.
     */
    private suspend fun getExpiredTimeAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): Long? {
        val informationConfig = additionalInformationConfigHelper.getConfigByKey(key = key)
        val dao = cacheDatabase.cacheExpiredDao()
        return dao.queryAll(
            typeName = informationConfig.typeName,
            version = informationConfig.version,
            columnNamesString = informationConfig.columnNames.asCondition(),
            processingStepsString = processingSteps.asKey()
        )
            .firstOrNull()
            ?.expiredTime
    }

    /**
     * Removes from the local cache table the rows of this exact key and processing-step
     * combination and returns the DAO's count. Callers ignore the count.
     */
    private suspend fun deleteAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): Int = withContext(dispatcherProvider.compute()) {
        val informationConfig = additionalInformationConfigHelper.getConfigByKey(key = key)
        val dao = cacheDatabase.localCacheDao()
        dao.deleteAll(
            typeName = informationConfig.typeName,
            version = informationConfig.version,
            columnNamesString = informationConfig.columnNames.asCondition(),
            processingStepsString = processingSteps.asKey()
        )
    }

    /**
     * Serialises each item with the config parser into one LocalCacheAll, and writes one expiry
     * record that covers the whole list.
     */
    private suspend fun insertCacheAll(key: InformationKey, strategy: CacheStrategy, processingSteps: List<ProcessingStep>, information: List<AdditionalInformation>): List<Long> {
        return withContext(dispatcherProvider.compute()) {
            val config = additionalInformationConfigHelper.getConfigByKey(key)
            val localCaches = information.map {
                LocalCacheAll(
                    version = config.version,
                    typeName = config.typeName,
                    columnNames = config.columnNames,
                    processingSteps = processingSteps,
                    rawValue = config.parser.toOrigin(it)
                )
            }.toTypedArray()
            // Prefer the commodity's valid time; otherwise derive the expiry from the cache strategy
            val validTime = timeEventProvider.getCommodityValidTime(key).getOrNull()
            // Unlike the target and multiple inserts, this uses the key-level commodity time
            // rather than one time per item; without it the strategy decides the stored expiry.
            val expiredTime = validTime?.expiredTime
                ?: cacheTimeCalculator.getExpiredTime(timeProvider.utcTime(), strategy).timeInMillis
            val cacheExpiredAll = CacheExpiredAll(
                typeName = config.typeName,
                version = config.version,
                columnNames = config.columnNames,
                processingSteps = processingSteps,
                commodityTypeName = config.commodityTypeName,
                expiredTime = expiredTime
            )
            // NonCancellable keeps the write running to the end even if the caller is cancelled
            // meanwhile, so the rows and their expiry record are written together.
            withContext(NonCancellable) {
                // This resolves to the array overload further down, which performs both inserts
                // inside one Room transaction.
                insertCacheAll(localCaches, cacheExpiredAll)
            }
        }
    }

    /**
     * Parses each stored raw value back with the config parser. Any DAO or parse exception becomes
     * a failed Result, and no matching rows give a successful empty list.
     */
    private suspend fun queryCacheAll(key: InformationKey, processingSteps: List<ProcessingStep>): Result<List<AdditionalInformation>> {
        return withContext(dispatcherProvider.compute()) {
            runCatching {
                val config = additionalInformationConfigHelper.getConfigByKey(key)
                val dao = cacheDatabase.localCacheDao()
                val typeName = config.typeName
                val version = config.version
                val conditionName = config.columnNames.asCondition()
                val processingStepKey = processingSteps.asKey()
                dao.queryAll(typeName, version, conditionName, processingStepKey)
                    .map { all ->
                        config.parser.parse(all.rawValue)
                    }
            }
        }
    }

    private suspend fun isExpiredTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>
    ): Boolean {
        return withContext(dispatcherProvider.compute()) {
            // A missing expiry record means expired, as in isExpiredAll.
            val expiredTime = getExpiredTimeTarget(key, keyNamePath, processingSteps, value)
                ?: return@withContext true
            // A JSON-array value checks every listed commodity, while a plain value is used as the
            // single commodity id.
            val commodityIds = value.asTargets()
                ?: listOf(value)
            val validTimes = timeEventProvider.getCommodityValidTime(key, commodityIds).getOrNull()
            // The earliest commodity expiry shortens the cached expiry
            val validTime = if (validTimes.isNullOrEmpty()) {
                expiredTime
            } else {
                // Example: cached 1000, commodity times 900 and 700, now 800. The minimum is 700,
                // and 700 < 800 means expired, even though the cached time alone would still be
                // fresh.
                val expiresMin = validTimes.minOf { it.expiredTime }
                min(expiredTime, expiresMin)
            }
            validTime < timeProvider.utcTime().timeInMillis
        }
    }

    /**
     * Matches like the all lookup, plus the key-name path and the value itself. Rows written by
     * insertCacheTargetWithTarget carry one target each, so the per-value check in
     * getTargetWithMultipleValues finds them.
     */
    private suspend fun getExpiredTimeTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        processingSteps: List<ProcessingStep>,
        value: String
    ): Long? {
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        val dao = cacheDatabase.cacheExpiredDao()
        val typeName = config.typeName
        val version = config.version
        val conditionName = config.columnNames.asCondition()
        val groupName = keyNamePath.asCondition()
        val processingStepKey = processingSteps.asKey()
        return dao.queryTarget(typeName = typeName, version = version, columnNamesString = conditionName, keyNamePathString = groupName, value = value, processingStepsString = processingStepKey)
            .firstOrNull()
            ?.expiredTime
    }


    /**
     * Used by the single-value path: the rows and one expiry record are all stored under the
     * requested value as given, even when that value is a whole JSON array.
     */
    private suspend fun insertCacheTarget(
            key: InformationKey,
            keyNamePath: List<String>,
            value: String,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
            information: List<AdditionalInformation>
        ): List<Long> = withContext(dispatcherProvider.compute()) {
        val config = additionalInformationConfigHelper.getConfigByKey(key = key)

        val localCacheTargets = information.map { item ->
            LocalCacheTarget(
                typeName = config.typeName,
                version = config.version,
                columnNames = config.columnNames,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                rawValue = config.parser.toOrigin(item),
            )
        }.toTypedArray()

        // Items for which the finder returns null are dropped, and so are all items when the
        // config has no target finder; an empty list then leads to the strategy-based expiry.
        val commodityTargets = information.mapNotNull {
            config.targetFinder?.getTarget(it)
        }

        // The earliest valid time among the commodities decides when the cache expires
        val targets = commodityTargets.mapNotNull {
            // Failed lookups are skipped, and of the remaining valid times the one with the
            // smallest expiredTime is kept, so the record expires with the earliest commodity.
            timeEventProvider.getCommodityValidTime(key = key, target = it).getOrNull()
        }.minByOrNull { it.expiredTime }

        val connectTargets = commodityTargets.let {
            // An empty list is stored as null rather than as an empty JSON array. Example: targets
            // A and B give ["A","B"].
            if (it.isEmpty() == false) it.toJsonString() else null
        }

        val cacheExpiredTarget = CacheExpiredTarget(
            typeName = config.typeName,
            version = config.version,
            columnNames = config.columnNames,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            commodityTypeName = config.commodityTypeName,
            targets = connectTargets,
            expiredTime = targets?.expiredTime ?: cacheTimeCalculator.getExpiredTime(
                nowTime = timeProvider.utcTime(),
                strategy = strategy
            ).timeInMillis
        )
        // The labelled return gives the ids returned by refreshLocalCache as the method's result.
        return@withContext withContext(NonCancellable) {
            refreshLocalCache(localCacheTargets.toList(), cacheExpiredTarget)
        }
    }

    /**
     * Removes the local rows of one value. Errors are returned in the Result, which the callers
     * here ignore.
     */
    private suspend fun deleteTarget(
            key: InformationKey,
            keyNamePath: List<String>,
            value: String,
            processingSteps: List<ProcessingStep>
    ): Result<Int> = withContext(dispatcherProvider.compute()) {
        return@withContext kotlin.runCatching {
            val config = additionalInformationConfigHelper.getConfigByKey(key = key)
            cacheDatabase.localCacheDao().deleteTarget(
                typeName = config.typeName,
                version = config.version,
                columnNamesString = config.columnNames.asCondition(),
                keyNamePathString = keyNamePath.asCondition(),
                value = value,
                processingStepsString = processingSteps.asKey()
            )
        }
    }

    /**
     * Removes the local rows of several values in one DAO call; used for the expired part of a
     * multi-value lookup.
     */
    private suspend fun deleteTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        values: List<String>,
        processingSteps: List<ProcessingStep>
    ): Result<Int> = withContext(dispatcherProvider.compute()) {
        return@withContext kotlin.runCatching {
            val config = additionalInformationConfigHelper.getConfigByKey(key = key)
            cacheDatabase.localCacheDao().deleteTargets(
                values = values,
                typeName = config.typeName,
                version = config.version,
                columnNamesString = config.columnNames.asCondition(),
                keyNamePathString = keyNamePath.asCondition(),
                processingStepsString = processingSteps.asKey()
            )
        }
    }


    /**
     * Stores fetched items one by one under the target the finder gives for each item, not under
     * the requested value. Each target thus gets its own rows and expiry record, and later lookups
     * check every value separately.
     */
    private suspend fun insertCacheTargetWithTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        information: List<AdditionalInformation>,
        targetFinder: TargetFinder
    ): List<Long> = withContext(dispatcherProvider.compute()) {
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        // The stored value is the item's target, so a later queryCacheTarget with that target as
        // one of its values finds this row.
        val localCacheTargets: Array<LocalCacheTarget> = information.map { info ->
            LocalCacheTarget(
                version = config.version,
                typeName = config.typeName,
                columnNames = config.columnNames,
                keyNamePath = keyNamePath,
                value = targetFinder.getTarget(info),
                processingSteps = processingSteps,
                rawValue = config.parser.toOrigin(info),
            )
        }.toTypedArray()
        // One expiry record per item, carrying that target's commodity time or, when there is
        // none, the strategy time.
        val cacheExpiredTargets: Array<CacheExpiredTarget> =
            information.map { info ->
                val target = targetFinder.getTarget(info)
                // The commodity time is looked up for this item's single target, not the key-level
                // time used by the all, multiple and other-query checks.
                val validTime = timeEventProvider
                    .getCommodityValidTime(key, target)
                    .getOrNull()
                // 沒有商品有效時間時改用快取策略計算過期時間
                val expireTime =
                    validTime?.expiredTime ?: cacheTimeCalculator.getExpiredTime(
                        timeProvider.utcTime(),
                        strategy
                    ).timeInMillis
                CacheExpiredTarget(
                    typeName = config.typeName,
                    version = config.version,
                    columnNames = config.columnNames,
                    keyNamePath = keyNamePath,
                    value = target,
                    processingSteps = processingSteps,
                    commodityTypeName = config.commodityTypeName,
                    targets = JsonArray().apply {
                        // The targets column holds a one-element JSON array such as ["A"], the
                        // same shape insertCacheTarget writes for its lists.
                        add(target)
                    }.toString(),
                    expiredTime = expireTime
                )
            }.toTypedArray()

        // 避免寫入途中被取消
        withContext(NonCancellable) {
            // The row array is spread into the vararg, and the expiry records are passed by name
            // because they follow the vararg.
            insertCacheTargets(
                *localCacheTargets,
                targets = cacheExpiredTargets
            )
        }
    }

    /**
     * Unlike queryCacheAll, this throws instead of returning a Result; getTarget's runCatching
     * turns such errors into a failed Result.
     */
    private suspend fun queryCacheTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>
    ): List<AdditionalInformation> = withContext(dispatcherProvider.compute()) {
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        cacheDatabase.localCacheDao()
            .queryTarget(
                typeName = config.typeName,
                version = config.version,
                columnNamesString = config.columnNames.asCondition(),
                keyNamePathString = keyNamePath.asCondition(),
                value = value,
                processingStepsString = processingSteps.asKey()
            )
            .map { localCacheTarget ->
                config.parser.parse(localCacheTarget.rawValue)
            }
    }

    /**
     * Reads the rows of all given values in one DAO call; used for the still-fresh values of a
     * multi-value lookup.
     */
    private suspend fun queryCacheTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        values: List<String>,
        processingSteps: List<ProcessingStep>,
    ): List<AdditionalInformation> = withContext(dispatcherProvider.compute()) {
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        cacheDatabase.localCacheDao()
            .queryTargets(
                typeName = config.typeName,
                version = config.version,
                columnNamesString = config.columnNames.asCondition(),
                keyNamePathString = keyNamePath.asCondition(),
                values = values,
                processingStepsString = processingSteps.asKey()
            )
            .map { localCacheTarget ->
                config.parser.parse(localCacheTarget.rawValue)
            }
    }

    private suspend fun isExpiredMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>
    ): Boolean = withContext(dispatcherProvider.compute()) {
        // The config is fetched here once and passed to getExpiredTimeMultiple, which unlike the
        // target lookup does not look it up again.
        val config = additionalInformationConfigHelper.getConfigByKey(key = key)
        val expiredTime =
            getExpiredTimeMultiple(
                config = config,
                keyNamePath = keyNamePath,
                processingSteps = processingSteps,
                value = value
            )
                ?: return@withContext true

        // This is the key-level commodity time, as in isExpiredAll; a failed lookup gives null.
        val commodityRefreshTime: Long? = timeEventProvider.getCommodityValidTime(key = key)
            .getOrNull()
            ?.expiredTime
        // The earlier of the commodity valid time and the cached expiry wins
        val validExpiredTime: Long = commodityRefreshTime
            ?.takeIf { it < expiredTime }
            ?: expiredTime

        // Example: cached 1000 and commodity time 1200. takeIf rejects 1200 because it is later,
        // so 1000 is used, and now 1100 gives expired. With commodity 900 instead, 900 is used.
        validExpiredTime < timeProvider.utcTime().timeInMillis
    }

    /**
     * Returns the first matching multiple-expiry row's time, or null when there is none, which
     * isExpiredMultiple treats as expired.
     */
    private suspend fun getExpiredTimeMultiple(
        config: AdditionalInformationConfig,
        keyNamePath: List<String>,
        processingSteps: List<ProcessingStep>,
        value: String
    ): Long? {
        val dao = cacheDatabase.cacheExpiredDao()
        return dao.queryMultiple(
            typeName = config.typeName,
            version = config.version,
            columnNamesString = config.columnNames.asCondition(),
            keyNamePathString = keyNamePath.asCondition(),
            value = value,
            processingStepsString = processingSteps.asKey()
        ).firstOrNull()?.expiredTime
    }

    /**
     * Removes the local rows of this multiple query only; getMultiple drops the returned Result.
     */
    private suspend fun deleteMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>
    ): Result<Int> = withContext(dispatcherProvider.compute()) {
        runCatching {
            val config = additionalInformationConfigHelper.getConfigByKey(key = key)
            with(cacheDatabase.localCacheDao()) {
                deleteMultiple(
                    typeName = config.typeName,
                    version = config.version,
                    columnNamesString = config.columnNames.asCondition(),
                    keyNamePathString = keyNamePath.asCondition(),
                    value = value,
                    processingStepsString = processingSteps.asKey()
                )
            }
        }
    }


    /**
     * 新增多筆資料的快取.
     */
    private suspend fun insertCacheMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        processingSteps: List<ProcessingStep>,
        value: String,
        strategy: CacheStrategy,
        information: List<AdditionalInformation>,
    ): List<Long> =
        withContext(dispatcherProvider.compute()) {
            // The rows are serialised with the config parser, and all of them share one expiry
            // record keyed by the requested value.
            val config = additionalInformationConfigHelper.getConfigByKey(key)
            val multiples = information.map {
                LocalCacheMultiple(
                    typeName = config.typeName,
                    version = config.version,
                    columnNames = config.columnNames,
                    keyNamePath = keyNamePath,
                    value = value,
                    processingSteps = processingSteps,
                    rawValue = config.parser.toOrigin(it)
                )
            }.toTypedArray()
            // Commodity ids come from the config's target finder. Without a finder the list is
            // empty, commodityIds is stored as null, and the strategy sets the expiry.
            val commodityIds = information.mapNotNull {
                config.targetFinder?.getTarget(it)
            }
            val commodityIdType =
                if (commodityIds.isEmpty()) {
                    null
                } else {
                    commodityIds.toJsonString()
                }
            // Failed lookups are skipped. Example: valid times 500 and 300 make 300 the stored
            // expiry, and none at all falls back to the strategy time.
            val expiredTimes = commodityIds.mapNotNull {
                timeEventProvider.getCommodityValidTime(key, it).getOrNull()
            }
            val expectedTime = expiredTimes.minByOrNull {
                it.expiredTime
            }?.expiredTime
                ?: cacheTimeCalculator.getExpiredTime(
                    timeProvider.utcTime(),
                    strategy
                ).timeInMillis
            val multiple = CacheExpiredMultiple(
                typeName = config.typeName,
                version = config.version,
                columnNames = config.columnNames,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                commodityTypeName = config.commodityTypeName,
                commodityIds = commodityIdType,
                expiredTime = expectedTime
            )
            // 寫入快取時不可被取消
            withContext(NonCancellable) {
                // This resolves to saveCacheMultiple, which writes the expiry record and the rows
                // in one transaction.
                saveCacheMultiple(
                    multipleArray = multiples,
                    expiredMultiple = multiple
                )
            }
        }

    /**
     * 透過 local cache 取得上次相同 keyName path 的值
     */
    private suspend fun queryCacheMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
    ): Result<List<AdditionalInformation>> = withContext(dispatcherProvider.compute()) {
        // DAO and parse errors become a failed Result, which getMultiple returns straight to its
        // caller.
        runCatching {
            val config = additionalInformationConfigHelper.getConfigByKey(key)
            cacheDatabase.localCacheDao().queryMultiple(
                typeName = config.typeName,
                version = config.version,
                columnNamesString = config.columnNames.asCondition(),
                keyNamePathString = keyNamePath.asCondition(),
                value = value,
                processingStepsString = processingSteps.asKey()
            ).map {
                config.parser.parse(it.rawValue)
            }
        }
    }

    /**
     * 檢查其他 query 對應的快取是否已過期
     */
    private suspend fun isExpiredOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
    ): Boolean = withContext(dispatcherProvider.compute()) {
        // The config is fetched here and passed to the lookup below, which does not look it up
        // again.
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        val expectedExpiredTime = getExpiredTimeOtherQuery(
            config = config,
            requestType = requestType,
            responseType = responseType,
            processingSteps = processingSteps,
            value = value
        ) ?: return@withContext true
        // This is the key-level commodity time. When it is missing, expiredTime equals the stored
        // time, so the min below leaves it unchanged.
        val timeEvent = timeEventProvider.getCommodityValidTime(key).getOrNull()
        val expiredTime = timeEvent?.expiredTime ?: expectedExpiredTime
        // 取較早的過期時間
        val realExpiredTime = min(expiredTime, expectedExpiredTime)
        // Example: stored 1000, commodity 600, now 700. The minimum is 600, and 600 < 700 means
        // expired.
        return@withContext realExpiredTime < timeProvider.utcTime().timeInMillis
    }


    /**
     * Unlike the other lookups this matches on version, column names, request and response type,
     * value and processing steps, without a type name.
     */
    private suspend fun getExpiredTimeOtherQuery(
        config: AdditionalInformationConfig,
        requestType: String,
        responseType: String,
        processingSteps: List<ProcessingStep>,
        value: String
    ): Long? {
        val previousExpiredDao = cacheDatabase.cacheExpiredDao()
        return previousExpiredDao.queryOtherQuery(
            version = config.version,
            columnNamesString = config.columnNames.asCondition(),
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingStepsString = processingSteps.asKey()
        ).firstOrNull()?.expiredTime
    }

    /**
     * Errors are caught in the returned Result, which getOtherQuery drops.
     */
    private suspend fun deleteOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>
    ) = withContext(dispatcherProvider.compute()) {
        kotlin.runCatching {
            val config = additionalInformationConfigHelper.getConfigByKey(key)
            val localCacheDao = cacheDatabase.localCacheDao()
            localCacheDao.deleteOtherQuery(
                config.version,
                config.columnNames.asCondition(),
                requestType,
                responseType,
                value,
                processingSteps.asKey()
            )
        }
    }

    /**
     * Stores other-query rows and one expiry record under the request type, response type and
     * value, with the expiry taken from per-target commodity times or the strategy.
     */
    private suspend fun insertOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        cacheStrategy: CacheStrategy,
        information: List<AdditionalInformation>
    ) = withContext(dispatcherProvider.compute()) {
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        val localCaches = information.map {
            LocalCacheOtherQuery(
                version = config.version,
                columnNames = config.columnNames,
                requestType = requestType,
                value = value,
                responseType = responseType,
                rawValue = config.parser.toOrigin(it),
                processingSteps = processingSteps
            )
        }.toTypedArray()
        // This list is empty when the config has no target finder or none of the items yields a
        // target.
        val targets = information.mapNotNull {
            config.targetFinder?.getTarget(it)
        }
        // takeIf turns an empty list into null, so no targets are stored as null rather than "[]".
        val targetList = targets.takeIf {
            it.isNotEmpty()
        }?.toJsonString()

        // Failed commodity lookups are skipped before the minimum is taken.
        val validTimes = targets.mapNotNull {
            timeEventProvider.getCommodityValidTime(key, it).getOrNull()
        }
        // The earliest expiry among the targets wins; without one, the cache strategy decides.
        val minValidTimeExpiredTime = validTimes.minByOrNull { it.expiredTime }?.expiredTime

        val expiredTime = minValidTimeExpiredTime
            ?: cacheTimeCalculator.getExpiredTime(timeProvider.utcTime(), cacheStrategy).timeInMillis

        val expiredOtherQuery = CacheExpiredOtherQuery(
            version = config.version,
            columnNames = config.columnNames,
            requestType = requestType,
            value = value,
            responseType = responseType,
            processingSteps = processingSteps,
            commodityTypeName = config.commodityTypeName,
            targets = targetList,
            expiredTime = expiredTime
        )
        // NonCancellable keeps saveOtherQuery's transaction running even if the caller is
        // cancelled meanwhile.
        withContext(NonCancellable) {
            saveOtherQuery(localCaches, expiredOtherQuery)
        }
    }


    /**
     * DAO and parse errors become a failed Result that getOtherQuery returns unchanged.
     */
    private suspend fun queryCacheOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>
    ): Result<List<AdditionalInformation>> {
        return withContext(dispatcherProvider.compute()) {
            runCatching {
                val config = additionalInformationConfigHelper.getConfigByKey(key)
                cacheDatabase.localCacheDao().queryOtherQuery(
                    config.version,
                    config.columnNames.asCondition(),
                    requestType,
                    responseType,
                    value,
                    processingSteps.asKey()
                ).map { query ->
                    config.parser.parse(query.rawValue)
                }
            }
        }
    }

    // True when the cached expiry time of any of the given channels has already passed.
    private suspend fun isExpiredSignal(channels: List<String>): Boolean {
        return withContext(dispatcherProvider.compute()) {
            // The signal config is always looked up by the Signal class key, so every signal
            // method uses the same version.
            val config = additionalInformationConfigHelper.getConfigByKey(Signal::class.informationKey())
            val now = timeProvider.utcTime()
            // A channel with no expiry row counts as expired, and an empty channel list gives
            // false. Failures here are thrown, not wrapped in a Result.
            val expiredSignals = cacheDatabase.cacheExpiredDao()
                .querySignal(config.version, channels)
            // Example: channels a, b, a count as 2 distinct channels, and expiry rows for a only
            // give 1 < 2, which is expired. Rows for a and b with times 900 and 1100 at now 1000
            // are also expired, because a single past time is enough.
            expiredSignals.size < channels.distinct().size ||
                expiredSignals.any { expiredSignal ->
                    expiredSignal.expiredTime < now.timeInMillis
                }
        }
    }

    /**
     * Removes the local signal rows of the given channels for the configured version and leaves
     * their expiry rows in place.
     */
    private suspend fun deleteSignal(channels: List<String>): Result<Int> {
        return withContext(dispatcherProvider.compute()) {
            runCatching {
                val config = additionalInformationConfigHelper.getConfigByKey(Signal::class.informationKey())
                cacheDatabase.localCacheDao().deleteSignal(config.version, channels)
            }
        }
    }

    private suspend fun insertSignal(
        strategy: CacheStrategy,
        signalMap: Map<String, List<Signal>>
    ): List<Long> {
        return withContext(dispatcherProvider.compute()) {
            val config = additionalInformationConfigHelper.getConfigByKey(Signal::class.informationKey())
            // Each signal is stored under its own channel field, not under the map key it arrived
            // with.
            val signals = signalMap.map { (_, signals) ->
                signals.map { signal ->
                    LocalCacheSignal(
                        version = config.version,
                        channel = signal.channel,
                        signal = signal
                    )
                }
            }.flatten().toTypedArray()
            // A single strategy time covers all channels; commodity valid times play no part for
            // signals.
            val expiredTime = cacheTimeCalculator.getExpiredTime(timeProvider.utcTime(), strategy)
            // Only channels that appear as keys in the fetched map get expiry rows. A requested
            // channel missing from it keeps failing the row-count check in isExpiredSignal and is
            // refetched on every call.
            val expiredSignals = signalMap.keys.map { channelId ->
                CacheExpiredSignal(config.version, channelId, expiredTime.timeInMillis)
            }.toTypedArray()
            // Unlike the other writes, these two inserts are not wrapped in withTransaction;
            // NonCancellable only keeps cancellation from stopping the work between them.
            withContext(NonCancellable) {
                cacheDatabase.cacheExpiredDao().insertSignal(*expiredSignals)
                cacheDatabase.localCacheDao().insertSignal(*signals)
            }
        }
    }

    /**
     * Reads the cached signals of the configured version and groups them by channel.
     */
    private suspend fun queryCacheSignal(channels: List<String>): Result<Map<String, List<Signal>>> =
        withContext(dispatcherProvider.compute()) {
            // DAO errors become a failed Result; grouping keeps each channel's signals in the
            // order the DAO returned them.
            runCatching {
                val adConfig = additionalInformationConfigHelper.getConfigByKey(Signal::class.informationKey())
                cacheDatabase.localCacheDao()
                    .querySignal(
                        version = adConfig.version,
                        channels = channels
                    )
                    .groupBy { it.channel }
                    .mapValues { channelData -> channelData.value.map { value -> value.signal } }
            }
        }

    /**
     * For a persistent clear, deletes both tables' rows for the key's type name, version and
     * column names, across every processing step. The clear is then forwarded to otherSource
     * whatever the payloads hold.
     */
    override suspend fun onClearAll(key: InformationKey, payloads: List<Any>) {
        if (payloads.isNeedToClear()) {
            val adConfig = additionalInformationConfigHelper.getConfigByKey(key)
            // This builds the same string that asCondition would, so the deletes match the rows
            // the inserts wrote.
            val columnNames = valueConverter.parseToString(adConfig.columnNames)
            cacheDatabase.cacheExpiredDao()
                .deleteAll(
                    typeName = adConfig.typeName,
                    version = adConfig.version,
                    columnNamesString = columnNames
                )
            cacheDatabase.localCacheDao()
                .deleteAll(
                    typeName = adConfig.typeName,
                    version = adConfig.version,
                    columnNamesString = columnNames
                )
        }
        otherSource.onClearAll(key, payloads)
    }

    /**
     * Works like onClearAll but on the target tables: every value and key-name path of this config
     * is removed for a persistent clear, and the call is always forwarded.
     */
    override suspend fun onClearTarget(key: InformationKey, payloads: List<Any>) {
        if (payloads.isNeedToClear()) {
            val adConfig = additionalInformationConfigHelper.getConfigByKey(key)
            val columnNames = valueConverter.parseToString(adConfig.columnNames)
            cacheDatabase.cacheExpiredDao()
                .deleteTarget(
                    typeName = adConfig.typeName,
                    version = adConfig.version,
                    columnNamesString = columnNames
                )
            cacheDatabase.localCacheDao()
                .deleteTarget(
                    typeName = adConfig.typeName,
                    version = adConfig.version,
                    columnNamesString = columnNames
                )
        }
        otherSource.onClearTarget(key, payloads)
    }

    /**
     * Works like onClearAll but on the multiple tables, again for every value and key-name path of
     * this config.
     */
    override suspend fun onClearMultiple(key: InformationKey, payloads: List<Any>) {
        if (payloads.isNeedToClear()) {
            val adConfig = additionalInformationConfigHelper.getConfigByKey(key)
            val columnNames = valueConverter.parseToString(adConfig.columnNames)
            cacheDatabase.cacheExpiredDao()
                .deleteMultiple(
                    typeName = adConfig.typeName,
                    version = adConfig.version,
                    columnNamesString = columnNames
                )
            cacheDatabase.localCacheDao()
                .deleteMultiple(
                    typeName = adConfig.typeName,
                    version = adConfig.version,
                    columnNamesString = columnNames
                )
        }
        otherSource.onClearMultiple(key, payloads)
    }


    /**
     * Target finding is not cached here; the call is delegated unchanged.
     */
    override fun findTarget(
        key: InformationKey,
        information: AdditionalInformation
    ): String? {
        return otherSource.findTarget(
            key = key,
            information = information
        )
    }

    @Deprecated(
        message = "Use findTarget(key, information) instead.",
        replaceWith = ReplaceWith(
            "this.findTarget(key = typeKClass.informationKey(), information = information)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * The deprecated class-based form is delegated unchanged as well.
     */
    override fun findTarget(
        typeKClass: KClass<*>,
        information: AdditionalInformation
    ): String? {
        return otherSource.findTarget(
            typeKClass = typeKClass,
            information = information
        )
    }

    /**
     * Previous-value reads are not served from this cache; otherSource answers them, and the same
     * holds for every getPrevious and onClearPrevious method below.
     */
    override suspend fun getPreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousTarget(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    @Deprecated(
        message = "Use getPreviousTarget(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.getPreviousTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun getPreviousTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousTarget(
            typeKClass = typeKClass,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Clearing previous targets touches no table of this cache; only otherSource is told.
     */
    override suspend fun onClearPreviousTarget(
        key: InformationKey,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousTarget(
            key = key,
            payloads = payloads
        )
    }

    @Deprecated(
        message = "Use onClearPreviousTarget(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.onClearPreviousTarget(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun onClearPreviousTarget(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousTarget(
            typeKClass = typeKClass,
            payloads = payloads
        )
    }

    override suspend fun getPreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousMultiple(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    @Deprecated(
        message = "Use getPreviousMultiple(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.getPreviousMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun getPreviousMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousMultiple(
            typeKClass = typeKClass,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    override suspend fun onClearPreviousMultiple(
        key: InformationKey,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousMultiple(
            key = key,
            payloads = payloads
        )
    }

    @Deprecated(
        message = "Use onClearPreviousMultiple(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.onClearPreviousMultiple(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun onClearPreviousMultiple(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousMultiple(
            typeKClass = typeKClass,
            payloads = payloads
        )
    }

    /**
     * The previous all-rows read goes to otherSource without any expiry check or write here.
     */
    override suspend fun getPreviousAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousAll(
            key = key,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    @Deprecated(
        message = "Use getPreviousAll(key, processingSteps, strategy) instead.",
        replaceWith = ReplaceWith(
            "this.getPreviousAll(key = typeKClass.informationKey(), processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun getPreviousAll(
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousAll(
            typeKClass = typeKClass,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    override suspend fun onClearPreviousAll(
        key: InformationKey,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousAll(
            key = key,
            payloads = payloads
        )
    }

    @Deprecated(
        message = "Use onClearPreviousAll(key, payloads) instead.",
        replaceWith = ReplaceWith(
            "this.onClearPreviousAll(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun onClearPreviousAll(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousAll(
            typeKClass = typeKClass,
            payloads = payloads
        )
    }

    override suspend fun getPreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousOtherQuery(
            key = key,
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    @Deprecated(
        message = "Use getPreviousOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.getPreviousOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun getPreviousOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousOtherQuery(
            typeKClass = typeKClass,
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    override suspend fun onClearPreviousOtherQuery(
        key: InformationKey,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousOtherQuery(
            key = key,
            payloads = payloads
        )
    }

    @Deprecated(
        message = "Use onClearPreviousOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.onClearPreviousOtherQuery(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun onClearPreviousOtherQuery(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousOtherQuery(
            typeKClass = typeKClass,
            payloads = payloads
        )
    }

    override suspend fun onClearOtherQuery(
        key: InformationKey,
        payloads: List<Any>
    ) {
        // Persisted rows are removed only when a persistent clear is requested
        if (payloads.isNeedToClear()) {
            // Other-query rows are matched by version and column names only, so all request types,
            // response types and values of this config are removed.
            val config = additionalInformationConfigHelper.getConfigByKey(key)
            val conditions: String = config.columnNames.asCondition()
            cacheDatabase.cacheExpiredDao().deleteOtherQuery(
                config.version,
                conditions
            )
            cacheDatabase.localCacheDao().deleteOtherQuery(
                config.version,
                conditions
            )
        }
        otherSource.onClearOtherQuery(
            key = key,
            payloads = payloads
        )
    }

    /**
     * For a persistent clear, deletes every cached signal of the configured version, not only the
     * given channels; the channels are only passed on to otherSource.
     */
    override suspend fun onClearSignal(channels: List<String>, payloads: List<Any>) {
        if (payloads.isNeedToClear()) {
            val config = additionalInformationConfigHelper.getConfigByKey(
                Signal::class.informationKey()
            )
            cacheDatabase.cacheExpiredDao().deleteSignal(config.version)
            cacheDatabase.localCacheDao().deleteSignal(config.version)
        }
        otherSource.onClearSignal(
            channels = channels,
            payloads = payloads
        )
    }

    // True when any payload asks for a persistent clear
    private fun List<Any>.isNeedToClear(): Boolean {
        // Example: a list holding ClearType.Persistent and a string gives true, while an empty
        // list or payloads with no ClearType give false.
        return filterIsInstance<ClearType>().any { clearType -> clearType == ClearType.Persistent }
    }

    /**
     * This produces the match string for column names and key-name paths; reads, deletes and
     * inserts all go through the same converter.
     */
    private fun List<String>.asCondition(): String {
        return valueConverter.parseToString(this)
    }

    /**
     * This produces the processing-step key; an empty step list still yields a key, and only rows
     * written with the same list match it.
     */
    private fun List<ProcessingStep>.asKey(): String {
        return processingStepConverter.parseToString(this)
    }

    // Parses a JSON array of strings; null when the text is not a valid array
    private fun String.asTargets(): List<String>? {
        // Example: ["A","B"] gives A, B, and [] gives an empty list. A bare value such as 2330
        // parses to a primitive, not an array, and gives null. An element that cannot be read as a
        // string throws inside the block, so the catch returns null for the whole value.
        return try {
            JsonParser.parseString(this).let { element ->
                if (element.isJsonArray) {
                    val array = element.asJsonArray
                    (0 until array.size()).map { array[it].asString }
                } else {
                    null
                }
            }
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Builds a JSON array of strings. Example: A and B give ["A","B"]. An empty list gives "[]",
     * which the callers avoid by storing null instead.
     */
    private fun List<String>.toJsonString(): String {
        return JsonArray().also { jsonArray ->
            forEach { string ->
                jsonArray.add(string)
            }
        }.toString()
    }

    /**
     * Serves a multiple query from the cache while it is fresh; an expired one is deleted,
     * fetched from [otherSource] and, on success, stored again.
     */
    override suspend fun getMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> = withContext(dispatcherProvider.compute()) {
        // The whole check-then-refresh sequence holds multipleMutex.
        multipleMutex.withLock {
            if (!isExpiredMultiple(key, keyNamePath, value, processingSteps)) {
                // This returns queryCacheMultiple's Result directly, so read errors reach the
                // caller as a failure.
                queryCacheMultiple(key, keyNamePath, value, processingSteps)
            } else {
                // The delete's Result is ignored. If the fetch fails afterwards, its failure is
                // returned and the old expiry record stays, which still reads as expired next
                // time.
                deleteMultiple(key, keyNamePath, value, processingSteps)
                // Storing happens only on success and is not wrapped, so an insert exception
                // propagates out of getMultiple.
                otherSource.getMultiple(key, keyNamePath, value, processingSteps, strategy)
                    .onSuccess { information ->
                        insertCacheMultiple(
                            key = key,
                            keyNamePath = keyNamePath,
                            processingSteps = processingSteps,
                            value = value,
                            strategy = strategy,
                            information = information
                        )
                    }
            }
        }
    }

    /**
     * Writes the rows of an all query and their expiry record in one transaction.
     */
    private suspend fun insertCacheAll(
        localCaches: Array<LocalCacheAll>,
        cacheExpiredAll: CacheExpiredAll
    ): List<Long> = cacheDatabase.withTransaction {
        // The expiry record is written first. Inside the transaction both inserts take effect
        // together, or neither does if one throws. The returned ids are those of the local rows,
        // the block's last expression.
        cacheDatabase.cacheExpiredDao().insertAll(cacheExpiredAll)
        cacheDatabase.localCacheDao().insertAll(*localCaches)
    }

    /**
     * Writes the rows of a target query and their expiry record in one transaction.
     */
    private suspend fun refreshLocalCache(
        localCacheTargets: List<LocalCacheTarget>,
        cacheExpiredTarget: CacheExpiredTarget
    ): List<Long> = cacheDatabase.withTransaction {
        // Same pattern as insertCacheAll: one expiry record and its rows in one transaction,
        // returning the row ids.
        cacheDatabase.cacheExpiredDao().insertTarget(cacheExpiredTarget)
        cacheDatabase.localCacheDao().insertTarget(*localCacheTargets.toTypedArray())
    }

    /**
     * Writes the rows of single targets and their expiry records in one transaction.
     */
    private suspend fun insertCacheTargets(
        vararg localCacheTargets: LocalCacheTarget,
        targets: Array<CacheExpiredTarget>
    ): List<Long> = cacheDatabase.withTransaction {
        // Writes all expiry records and all rows of a multi-value fetch in one transaction, so a
        // failure stores none of the fetched targets.
        cacheDatabase.cacheExpiredDao().insertTarget(*targets)
        cacheDatabase.localCacheDao().insertTarget(*localCacheTargets)
    }

    /**
     * Writes the rows of a multiple query and their expiry record in one transaction.
     */
    private suspend fun saveCacheMultiple(
        multipleArray: Array<LocalCacheMultiple>,
        expiredMultiple: CacheExpiredMultiple
    ): List<Long> = cacheDatabase.withTransaction {
        // One expiry record and its rows, written in one transaction; the row ids are returned.
        cacheDatabase.cacheExpiredDao().insertMultiple(expiredMultiple)
        cacheDatabase.localCacheDao().insertMultiple(*multipleArray)
    }

    /**
     * Writes the rows of an other-query and their expiry record in one transaction.
     */
    private suspend fun saveOtherQuery(
        localCaches: Array<LocalCacheOtherQuery>,
        expiredOtherQuery: CacheExpiredOtherQuery
    ): List<Long> = cacheDatabase.withTransaction {
        // One expiry record and its rows, written in one transaction; the row ids are returned.
        cacheDatabase.cacheExpiredDao().insertOtherQuery(expiredOtherQuery)
        cacheDatabase.localCacheDao().insertOtherQuery(*localCaches)
    }


    /**
     * Check [values] whether expired target.
     * If not use local, else use server.
     *
     * @param key additional key
     * @param keyNamePath path
     * @param values values
     * @param processingSteps additional processor steps
     * @param strategy strategy
     *
     * @return combine between local and server result
     */
    private suspend fun getTargetWithMultipleValues(
        key: InformationKey,
        keyNamePath: List<String>,
        values: List<String>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        targetFinder: TargetFinder
    ): List<AdditionalInformation> {
        // Multiple values
        val noExpiredTarget = mutableListOf<String>()
        // Values are split into fresh and expired by checking each one separately, so n values
        // mean n expiry lookups and n commodity-time calls.
        val expiredTarget = mutableListOf<String>()
        values.forEach { singleValue ->
            val expired = isExpiredTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = singleValue,
                processingSteps = processingSteps
            )
            if (expired) {
                expiredTarget.add(singleValue)
                // An expired value is not also added to the fresh list.
                return@forEach
            }

            noExpiredTarget.add(singleValue)
        }

        // Result
        val result = mutableListOf<AdditionalInformation>()

        // Query cache
        if (noExpiredTarget.isNotEmpty()) {
            // All fresh values are read in one DAO call, and its exceptions propagate to
            // getTarget's runCatching.
            val queryCache = queryCacheTarget(
                key = key,
                keyNamePath = keyNamePath,
                values = noExpiredTarget,
                processingSteps = processingSteps,
            )
            result.addAll(queryCache)
        }

        // Query remote
        if (expiredTarget.isNotEmpty()) {
            // Delete expired value
            val jsonArray = JsonArray()
            // The expired values are sent on as one JSON array string, such as ["B","C"], the same
            // shape that asTargets reads.
            expiredTarget.forEach {
                jsonArray.add(it)
            }

            // Only local rows are removed, and the Result is ignored; the new expiry records come
            // from insertCacheTargetWithTarget.
            deleteTarget(
                key = key,
                keyNamePath = keyNamePath,
                values = expiredTarget,
                processingSteps = processingSteps,
            )
            // getOrThrow turns a failed fetch into an exception that getTarget reports as a
            // failure, and any cached items gathered above are then dropped.
            val queryRemote = otherSource.getTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = jsonArray.toString(),
                processingSteps = processingSteps,
                strategy = strategy
            ).getOrThrow()

            // Fetched items are stored under the targets the finder gives for them, so a fetched
            // item whose target differs from the requested value does not refresh that value's
            // expiry.
            insertCacheTargetWithTarget(key, keyNamePath, processingSteps, strategy, queryRemote, targetFinder)

            // Remote results come before cached ones
            result.addAll(0, queryRemote)
        }

        // Example: for values A, B, C with only B expired, the result is the fetched items for B
        // followed by the cached items for A and C. An empty values list returns an empty list
        // without touching the database or otherSource.
        return result
    }

    /**
     * Check the value whether expired target.
     * If not use local, else use server.
     *
     * @param value origin's value
     *
     * @return local or server result
     */
    private suspend fun getTargetWithOriginValue(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> {
        // The whole value string, array or not, is the cache key here, while isExpiredTarget still
        // checks every listed commodity for an array.
        return if (!isExpiredTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps
            )
        ) {
            // This reads the rows of exactly this value; errors propagate to getTarget's
            // runCatching.
            queryCacheTarget(key, keyNamePath, value, processingSteps)
        } else {
            // The delete's Result is ignored, and only local rows are removed before the refetch.
            deleteTarget(key, keyNamePath, value, processingSteps)
            // getOrThrow turns a failed fetch into an exception, which getTarget reports as a
            // failed Result.
            val target = otherSource.getTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy
            ).getOrThrow()

            // Rows and one expiry record are stored under the requested value, with the earliest
            // commodity time among the fetched items' targets, or the strategy time.
            insertCacheTarget(key, keyNamePath, value, processingSteps, strategy, target)

            // The fetched list is returned as it came from otherSource, not re-read from the
            // cache.
            target
        }
    }
}
