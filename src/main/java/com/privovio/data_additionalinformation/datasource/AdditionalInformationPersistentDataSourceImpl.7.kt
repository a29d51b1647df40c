package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.storage.room.CacheExpiredAll
import com.privovio.data_additionalinformation.model.storage.room.LocalCacheAll
import com.privovio.data_additionalinformation.model.timeevent.TimeEventProvider
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlin.math.min

@Suppress("LongParameterList")
internal class AdditionalInformationPersistentDataSourceImpl(
    private val cacheDatabase: CacheDatabase,
    private val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val timeEventProvider: TimeEventProvider,
    private val timeProvider: TimeProvider,
    private val dispatcherProvider: DispatcherProvider
) : AdditionalInformationDataSource,
    AdditionalInformationPreviousAllGetter,
    AdditionalInformationPreviousTargetGetter,
    AdditionalInformationPreviousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter,
    AdditionalInformationTargetFinder {
    private suspend fun insertCacheAll(key: InformationKey, strategy: CacheStrategy, processingSteps: List<ProcessingStep>, information: List<AdditionalInformation>): List<Long> {
        return withContext(dispatcherProvider.compute()) {
            val config = additionalInformationConfigHelper.getConfigByKey(key)
            // An empty information list still writes the expiry record, because it is always
            // passed to the insert.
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
            // A failed or null commodity lookup falls back to the strategy-based expiry computed
            // from the current UTC time.
            val expiredTime = validTime?.expiredTime
                ?: getCacheTimeCalculator().getExpiredTime(timeProvider.utcTime(), strategy).timeInMillis
            val cacheExpiredAll = CacheExpiredAll(
                typeName = config.typeName,
                version = config.version,
                columnNames = config.columnNames,
                processingSteps = processingSteps,
                commodityTypeName = config.commodityTypeName,
                expiredTime = expiredTime
            )
            // NonCancellable lets the insert finish once it has started even if the caller is
            // cancelled, so the cache rows and their expiry record are written in one DAO call
            // rather than left half-written.
            withContext(NonCancellable) {
                cacheDatabase.localCacheDao()
                    .insertCacheAll(*localCaches, cacheExpiredAll)
            }
        }
    }

    private suspend fun queryCacheAll(key: InformationKey, processingSteps: List<ProcessingStep>): Result<List<AdditionalInformation>> {
        return withContext(dispatcherProvider.compute()) {
            // Config lookup, DAO query and parse errors all become a failed Result instead of
            // being thrown.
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
            val expiredTime = getExpiredTimeTarget(key, keyNamePath, processingSteps, value)
                ?: return@withContext true
            // A value that asTargets cannot split is treated as a single commodity id.
            val commodityIds = value.asTargets()
                ?: listOf(value)
            // A failed lookup is treated like an empty one, leaving the stored expiry unchanged.
            val validTimes = timeEventProvider.getCommodityValidTime(key, commodityIds).getOrNull()
            // The earliest commodity expiry shortens the cached expiry
            val validTime = if (validTimes.isNullOrEmpty()) {
                expiredTime
            } else {
                val expiresMin = validTimes.minOf { it.expiredTime }
                // Example: a stored expiry of 1000 with commodity expiries 900 and 800 gives 800.
                min(expiredTime, expiresMin)
            }
            // The check is strict, so an expiry equal to the current UTC time still counts as
            // valid.
            validTime < timeProvider.utcTime().timeInMillis
        }
    }

    /**
     * This runs on the caller's context and is only called from inside the compute dispatcher.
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
        // Only the first matching expiry record is used.
        return dao.queryTarget(typeName = typeName, version = version, conditionName = conditionName, conditionGroupName = groupName, value = value, processingStepKey = processingStepKey)
            .firstOrNull()
            ?.expiredTime
    }
}
