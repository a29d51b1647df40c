/*
 * Wraps another AdditionalInformationDataSource with a persistent cache and forwards the
 * previous-getter and target-finder interfaces to injected objects. getMultiple runs on the
 * compute dispatcher and puts its expiry check, delete, fetch and insert behind one mutex, so
 * concurrent calls cannot interleave these steps. A failed fetch is returned unchanged and never
 * written to the cache.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DispatcherProvider
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlin.Result
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Calls to each delegated interface go to the matching constructor parameter unless this class
 * overrides that member.
 */
class AdditionalInformationPersistentDataSourceImpl(
    private val additionalInformationDao: AdditionalInformationDao,
    private val otherSource: AdditionalInformationDataSource,
    private val previousGetter: AdditionalInformationPreviousTargetGetter,
    private val previousAllGetter: AdditionalInformationPreviousAllGetter,
    private val previousMultipleGetter: AdditionalInformationPreviousMultipleGetter,
    private val previousOtherQueryGetter: AdditionalInformationPreviousOtherQueryGetter,
    private val additionalInformationTargetFinder: AdditionalInformationTargetFinder,
    private val dispatcherProvider: DispatcherProvider
) : AdditionalInformationDataSource,
    AdditionalInformationPreviousTargetGetter by previousGetter,
    AdditionalInformationPreviousAllGetter by previousAllGetter,
    AdditionalInformationPreviousMultipleGetter by previousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter by previousOtherQueryGetter,
    AdditionalInformationTargetFinder by additionalInformationTargetFinder {

    private val targetMutex = Mutex()

    /**
     * Only getMultiple takes this lock, and kotlinx Mutex is not reentrant, so calling getMultiple
     * again while holding it would suspend forever.
     */
    private val multipleMutex = Mutex()

    private val allMutex = Mutex()

    // Under the lock, serves from the cache unless it has expired; otherwise clears the
    // cached entries, fetches from the other source and caches a successful result.
    override suspend fun getMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> = withContext(dispatcherProvider.compute()) {
        // The lock stays held across the suspending fetch, so a second caller waits until the
        // first has fetched and inserted before it checks expiry.
        multipleMutex.withLock {
            val isExpired = isExpiredMultiple(
                key,
                keyNamePath,
                value,
                processingSteps
            )
            if (isExpired.not()) {
                queryCacheMultiple(key, keyNamePath, value, processingSteps)
            } else {
                // The expired entries are deleted before the fetch, so if the fetch fails they are
                // already gone.
                deleteMultiple(key, keyNamePath, value, processingSteps)

                // The block's value is this Result, returned to the caller on success or failure
                // alike.
                otherSource.getMultiple(
                    key,
                    keyNamePath,
                    value,
                    processingSteps,
                    strategy
                ).also { result ->
                    if (result.isSuccess) {
                        // getOrThrow cannot throw here because isSuccess was checked first.
                        insertCacheMultiple(
                            key,
                            keyNamePath,
                            processingSteps,
                            value,
                            strategy,
                            result.getOrThrow()
                        )
                    }
                }
            }
        }
    }
}
