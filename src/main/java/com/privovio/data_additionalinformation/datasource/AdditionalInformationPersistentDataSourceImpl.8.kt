package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.storage.room.CacheExpiredTarget
import com.privovio.data_additionalinformation.model.storage.room.LocalCacheTarget
import com.privovio.data_additionalinformation.model.timeevent.TimeEventProvider
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class AdditionalInformationPersistentDataSourceImpl(
    private val cacheDatabase: CacheDatabase,
    private val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val timeProvider: TimeProvider,
    private val timeEventProvider: TimeEventProvider,
    private val dispatcherProvider: DispatcherProvider,
) : AdditionalInformationDataSource,
    AdditionalInformationPreviousAllGetter,
    AdditionalInformationPreviousTargetGetter,
    AdditionalInformationPreviousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter,
    AdditionalInformationTargetFinder {

    /**
     * Converts the items into cache rows and writes them with one expiry record in a single DAO
     * call. Unlike deleteTarget, a failure here is thrown to the caller, not wrapped in a Result.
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

        // Each item becomes its own row with count 1. All rows share the same key path, key value
        // and processing steps.
        val localCacheTargets = information.map { item ->
            LocalCacheTarget(
                typeName = config.typeName,
                version = config.version,
                columnNames = config.columnNames,
                keyPath = keyNamePath,
                keyValue = value,
                processingSteps = processingSteps,
                information = config.parser.toOrigin(item = item),
                count = 1,
            )
        }.toTypedArray()

        // Items with no target are dropped. With no targetFinder in the config the list is empty,
        // so expiry falls back to the cache strategy.
        val commodityTargets = information.mapNotNull {
            config.targetFinder?.getTarget(it)
        }

        // The earliest valid time among the commodities decides when the cache expires
        val targets = commodityTargets.mapNotNull {
            // Failed lookups are skipped. For example, expiry times 1000 and 500 give 500. If
            // every lookup fails, targets is null and the strategy calculator sets the expiry.
            timeEventProvider.getCommodityValidTime(key = key, commodityTarget = it).getOrNull()
        }.minByOrNull { it.expiredTime }

        val connectTargets = commodityTargets.let {
            // An empty target list is stored as null instead of being serialised.
            if (it.isEmpty() == false) it.toJsonString() else null
        }

        val cacheExpiredTarget = CacheExpiredTarget(
            typeName = config.typeName,
            version = config.version,
            columnNames = config.columnNames,
            keyPath = keyNamePath,
            keyValue = value,
            processingSteps = processingSteps,
            commodityTypeName = config.commodityTypeName,
            connectTargets = connectTargets,
            expiredTime = targets?.expiredTime ?: getCacheTimeCalculator().getExpiredTime(
                now = timeProvider.utcTime(),
                strategy = strategy
            ).timeInMillis
        )
        // The write runs even if the caller is cancelled, so the computed rows and their expiry
        // record still reach the DAO together.
        return@withContext withContext(NonCancellable) {
            cacheDatabase.localCacheDao()
                .refreshLocalCache(localCacheTargets.toList(), cacheExpiredTarget)
        }
    }

    private suspend fun deleteTarget(
            key: InformationKey,
            keyNamePath: List<String>,
            value: String,
            processingSteps: List<ProcessingStep>
    ): Result<Int> = withContext(dispatcherProvider.compute()) {
        // Config lookup and DAO errors come back as a failed Result instead of being thrown.
        return@withContext kotlin.runCatching {
            val config = additionalInformationConfigHelper.getConfigByKey(key = key)
            cacheDatabase.localCacheDao().deleteTarget(
                type = config.typeName,
                version = config.version,
                columnNames = config.columnNames.asCondition(),
                keyPath = keyNamePath.asCondition(),
                keyValue = value,
                processingSteps = processingSteps.asKey()
            )
        }
    }

    /**
     * Same as the single-value delete, but every key value in the list goes to the DAO in one
     * call.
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
                keyValues = values,
                type = config.typeName,
                version = config.version,
                columnNames = config.columnNames.asCondition(),
                keyPath = keyNamePath.asCondition(),
                processingSteps = processingSteps.asKey()
            )
        }
    }

}
