package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.timeevent.TimeEventProvider
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlin.math.min
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class AdditionalInformationPersistentDataSourceImpl(
    private val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val cacheDatabase: CacheDatabase,
    private val timeEventProvider: TimeEventProvider,
    private val timeProvider: TimeProvider,
    private val dispatcherProvider: DispatcherProvider,
    private val otherSource: AdditionalInformationDataSource,
    private val signalMutex: Mutex
) : AdditionalInformationDataSource,
    AdditionalInformationPreviousAllGetter,
    AdditionalInformationPreviousTargetGetter,
    AdditionalInformationPreviousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter,
    AdditionalInformationTargetFinder {

    override suspend fun getSignal(
        channels: List<String>,
        strategy: CacheStrategy,
    ): Result<Map<String, List<Signal>>> = withContext(dispatcherProvider.compute()) {
        // Holding the lock across the expiry check, delete, fetch and insert keeps callers that
        // share this mutex from interleaving, so they never refetch at the same time or read a
        // half-cleared cache.
        signalMutex.withLock {
            if (isExpiredSignal(channels = channels)) {
                // Stale cache: drop it, refetch from the previous source and store a successful result.
                deleteSignal(channels = channels)
                val firstData = otherSource.getSignal(channels = channels, strategy = strategy)
                when {
                    firstData.isSuccess -> {
                        val newData = firstData.getOrThrow()
                        insertSignal(
                            signalMap = newData,
                            strategy = strategy
                        )
                        // Returns the fetched result directly instead of re-reading the cache. On
                        // failure nothing is inserted, and the old entries are already gone.
                        firstData
                    }
                    else -> firstData
                }
            } else {
                queryCacheSignal(channels = channels)
            }
        }
    }

    // Expired when no cache entry exists or the earlier of cache and commodity expiry has passed.
    private suspend fun isExpiredAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): Boolean = withContext(dispatcherProvider.compute()) {
        val expiredTime = getExpiredTimeAll(key, processingSteps)
            ?: return@withContext true

        val eventTime =
            timeEventProvider.getCommodityValidTime(key).getOrNull()
        val minTime = if (eventTime == null) {
            expiredTime
        } else {
            // Example: cache expiry 1000 and commodity expiry 800 give 800, so the entry expires
            // at the earlier time.
            min(expiredTime, eventTime.expiredTime)
        }

        // Strict comparison: at exactly minTime the entry still counts as valid.
        minTime < timeProvider.utcTime().timeInMillis
    }

    private suspend fun getExpiredTimeAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): Long? {
        val informationConfig = additionalInformationConfigHelper.getConfigByKey(key = key)
        val dao = cacheDatabase.cacheExpiredDao()
        // Entries are matched on type, version, columns and processing steps. A change to any of
        // these misses the stored entry.
        return dao.queryAll(
            type = informationConfig.typeName,
            version = informationConfig.version,
            columns = informationConfig.columnNames.asCondition(),
            processingStepsKey = processingSteps.asKey()
        )
            .firstOrNull()
            ?.expiredTime
    }

    private suspend fun deleteAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): Int = withContext(dispatcherProvider.compute()) {
        val informationConfig = additionalInformationConfigHelper.getConfigByKey(key = key)
        val dao = cacheDatabase.localCacheDao()
        // Returns the number of deleted rows.
        dao.deleteAll(
            type = informationConfig.typeName,
            version = informationConfig.version,
            columns = informationConfig.columnNames.asCondition(),
            processingStepsKey = processingSteps.asKey()
        )
    }
}
