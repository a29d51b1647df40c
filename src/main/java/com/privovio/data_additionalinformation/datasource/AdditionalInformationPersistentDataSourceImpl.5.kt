package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DispatcherProvider
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AdditionalInformationPersistentDataSourceImpl(
    private val otherSource: AdditionalInformationDataSource,
    private val dispatcherProvider: DispatcherProvider
) : AdditionalInformationDataSource,
    AdditionalInformationPreviousAllGetter,
    AdditionalInformationPreviousTargetGetter,
    AdditionalInformationPreviousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter,
    AdditionalInformationTargetFinder {

    /**
     * A single mutex covers every key, so all other-query calls run one at a time, even for
     * unrelated keys.
     */
    private val otherQueryMutex = Mutex()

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
            // The lock spans the expiry check, delete, fetch and insert, so concurrent callers
            // never interleave a delete with another caller's insert. Other callers wait out the
            // remote fetch.
            otherQueryMutex.withLock {
                when (isExpiredOtherQuery(key, requestType, responseType, value, processingSteps)) {
                    false -> {
                        queryCacheOtherQuery(key, requestType, responseType, value, processingSteps)
                    }
                    else -> {
                        // The stale entry is removed before fetching. If the fetch fails, nothing
                        // is reinserted, so the next call refetches instead of serving the old
                        // data.
                        deleteOtherQuery(key, requestType, responseType, value, processingSteps)

                        val result =
                            otherSource.getOtherQuery(key, requestType, responseType, value, processingSteps, strategy)
                        result.onSuccess { information ->
                            insertOtherQuery(key, requestType, responseType, value, processingSteps, strategy, information)
                        }

                        // A failure is returned to the caller unchanged.
                        result
                    }
                }

            }
        }
}
