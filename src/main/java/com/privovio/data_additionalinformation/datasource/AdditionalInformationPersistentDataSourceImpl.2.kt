package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Caches results from otherSource; getAll and getTarget each lock their own mutex, so the two
 * paths never block each other.
 */
class AdditionalInformationPersistentDataSourceImpl(
    private val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val dispatcherProvider: DispatcherProvider,
    private val otherSource: AdditionalInformationDataSource,
    private val allMutex: Mutex,
    private val targetMutex: Mutex
) : AdditionalInformationDataSource,
    AdditionalInformationPreviousAllGetter,
    AdditionalInformationPreviousTargetGetter,
    AdditionalInformationPreviousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter,
    AdditionalInformationTargetFinder {

    override suspend fun getAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> = withContext(dispatcherProvider.compute()) {
        // Holding the lock across check, delete, fetch and insert keeps concurrent callers from
        // fetching twice or reading a half-written cache.
        allMutex.withLock {
            // Not expired should be read from the cache. Otherwise, should retrieve from the other source.
            if (!isExpiredAll(key, processingSteps)) {
               queryCacheAll(key, processingSteps)
            } else {
                // Stale entries are removed before fetching, so if otherSource fails, nothing is
                // cached and its failed Result is returned unchanged.
                deleteAll(key, processingSteps)
                otherSource.getAll(key, processingSteps, strategy).onSuccess { information ->
                    insertCacheAll(key, strategy, processingSteps, information)
                }
            }
        }
    }

    override suspend fun getTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> = withContext(dispatcherProvider.compute()) {
        targetMutex.withLock {
            // Exceptions from the config lookup or either fetch come back as a failed Result
            // instead of being thrown.
            runCatching {
                // Multiple targets are only used when the key's config has a target finder.
                val targets = value.asTargets()
                val config = additionalInformationConfigHelper.getConfigByKey(key)
                val targetFinder = config.targetFinder
                // The origin value is also used when the multiple-value lookup itself returns
                // null.
                targets?.let { list ->
                    targetFinder?.let { finder ->
                        getTargetWithMultipleValues(key, keyNamePath, list, processingSteps, strategy, finder)
                    }
                } ?: getTargetWithOriginValue(key, keyNamePath, value, processingSteps, strategy)
            }
        }
    }

}
