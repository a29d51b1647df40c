package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.data.AdditionalInformationConfig
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.storage.room.CacheExpiredOtherQuery
import com.privovio.data_additionalinformation.model.storage.room.LocalCacheOtherQuery
import com.privovio.data_additionalinformation.model.timeevent.TimeEventProvider
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.NonCancellable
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

    private suspend fun getExpiredTimeOtherQuery(
        config: AdditionalInformationConfig,
        requestType: String,
        responseType: String,
        processingSteps: List<ProcessingStep>,
        value: String
    ): Long? {
        val previousExpiredDao = cacheDatabase.cacheExpiredDao()
        // Only the first matching expiry row is used; returns null when no expiry has been stored
        // for this query.
        return previousExpiredDao.queryOtherQuery(
            version = config.version,
            columnNames = config.columnNames.asCondition(),
            commodityType = requestType,
            informationType = responseType,
            value = value,
            sortDescriptor = processingSteps.asKey()
        ).firstOrNull()?.expiredTime
    }

    private suspend fun deleteOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>
    ) = withContext(dispatcherProvider.compute()) {
        // Failures from the config lookup or the delete come back inside the Result instead of
        // being thrown to the caller.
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
        // One cache row per item; an empty list writes no rows, but an expiry record is still
        // saved.
        val localCaches = information.map {
            LocalCacheOtherQuery(
                version = config.version,
                columnNames = config.columnNames,
                commodityType = requestType,
                value = value,
                informationType = responseType,
                details = config.parser.toOrigin(it),
                sortDescriptor = processingSteps
            )
        }.toTypedArray()
        // Without a target finder in the config, no targets are collected and the expiry falls
        // back to the cache strategy.
        val targets = information.mapNotNull {
            config.targetFinder?.getTarget(it)
        }
        // Stored as null rather than an empty JSON list when nothing was found.
        val targetList = targets.takeIf {
            it.isNotEmpty()
        }?.toJsonString()

        // Targets whose valid-time lookup fails are skipped, not treated as errors.
        val validTimes = targets.mapNotNull {
            timeEventProvider.getCommodityValidTime(key, it).getOrNull()
        }
        // The earliest expiry among the targets wins; without one, the cache strategy decides.
        val minValidTimeExpiredTime = validTimes.minByOrNull { it.expiredTime }?.expiredTime

        // The fallback expiry is computed from the current UTC time, in milliseconds.
        val expiredTime = minValidTimeExpiredTime
            ?: getCacheTimeCalculator().getExpiredTime(timeProvider.utcTime(), cacheStrategy).timeInMillis

        val expiredOtherQuery = CacheExpiredOtherQuery(
            version = config.version,
            columnNames = config.columnNames,
            commodityType = requestType,
            value = value,
            informationType = responseType,
            sortDescriptor = processingSteps,
            commodityTypeSymbol = config.commodityTypeName,
            targets = targetList,
            expiredTime = expiredTime
        )
        // The save runs even if the calling coroutine is cancelled, so the cache rows and their
        // expiry record are written as one step rather than cut off partway.
        withContext(NonCancellable) {
            saveOtherQuery(localCaches, expiredOtherQuery)
        }
    }
}
