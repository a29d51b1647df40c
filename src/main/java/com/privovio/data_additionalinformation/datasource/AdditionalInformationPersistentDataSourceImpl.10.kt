package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.data.AdditionalInformationConfig
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.timeevent.TimeEventProvider
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import kotlinx.coroutines.withContext

class AdditionalInformationPersistentDataSourceImpl(
    private val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val cacheDatabase: CacheDatabase,
    private val timeEventProvider: TimeEventProvider,
    private val timeProvider: TimeProvider,
    private val dispatcherProvider: DispatcherProvider
) : AdditionalInformationDataSource,
    AdditionalInformationPreviousAllGetter,
    AdditionalInformationPreviousTargetGetter,
    AdditionalInformationPreviousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter,
    AdditionalInformationTargetFinder {
    private suspend fun isExpiredMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>
    ): Boolean = withContext(dispatcherProvider.compute()) {
        val config = additionalInformationConfigHelper.getConfigByKey(key = key)
        // A missing cache row counts as expired, so callers refetch rather than trust data with no
        // recorded expiry.
        val expiredTime =
            getExpiredTimeMultiple(
                config = config,
                keyNamePath = keyNamePath,
                processingSteps = processingSteps,
                value = value
            )
                ?: return@withContext true

        // A failed or absent commodity valid time is dropped here, leaving the cached expiry as
        // the only limit.
        val commodityRefreshTime: Long? = timeEventProvider.getCommodityValidTime(key = key)
            .getOrNull()
            ?.expiredTime
        // The earlier of the commodity valid time and the cached expiry wins
        val validExpiredTime: Long = commodityRefreshTime
            ?.takeIf { it < expiredTime }
            ?: expiredTime

        // Strict comparison: an expiry of 1000 checked at 1000 ms is still valid and only counts
        // as expired from 1001 on.
        validExpiredTime < timeProvider.utcTime().timeInMillis
    }

    private suspend fun getExpiredTimeMultiple(
        config: AdditionalInformationConfig,
        keyNamePath: List<String>,
        processingSteps: List<ProcessingStep>,
        value: String
    ): Long? {
        val dao = cacheDatabase.cacheExpiredDao()
        // Rows match on type name, version, column names, key path, value and processing steps, so
        // a config version change leaves older rows unmatched. Only the first match's expiry is
        // read.
        return dao.queryMultiple(
            tableName = config.typeName,
            version = config.version,
            requestWrapperName = config.columnNames.asCondition(),
            relationNames = keyNamePath.asCondition(),
            relationValue = value,
            processingStepName = processingSteps.asKey()
        ).firstOrNull()?.expiredTime
    }

    private suspend fun deleteMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>
    ): Result<Int> = withContext(dispatcherProvider.compute()) {
        // Config lookup or delete failures come back as a failed Result instead of being thrown to
        // the caller.
        runCatching {
            val config = additionalInformationConfigHelper.getConfigByKey(key = key)
            with(cacheDatabase.localCacheDao()) {
                deleteMultiple(
                    tableName = config.typeName,
                    version = config.version,
                    requestWrapperName = config.columnNames.asCondition(),
                    relationNames = keyNamePath.asCondition(),
                    relationValue = value,
                    processingStepName = processingSteps.asKey()
                )
            }
        }
    }
}
