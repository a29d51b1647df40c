/*
 * Serves additional-information targets from a local cache and falls back to another data source
 * when cached entries are expired, writing the fresh remote results back into the cache. getTarget
 * first looks for pending previous operations. If a query-driven target finder exists, the
 * multiple value is split into single values and handled by getTargetWithMultipleValues.
 * Otherwise, pending "all", "target" and "multiple" tasks each trigger a cache deletion, and the
 * first failed deletion ends the call. Last, the value's expiry decides between a cache query and
 * a delete-fetch-insert cycle against the other source.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.data_additionalinformation.model.TargetFinder
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.google.gson.JsonArray

/**
 * Holds the rule text that target finders use when expanding values, and the fallback source
 * consulted for expired data. Because the constructor is private, instances can only be created
 * from inside this class.
 */
class AdditionalInformationPersistentDataSourceImpl private constructor(
    private val ruleYaml: String,
    private val otherSource: AdditionalInformationDataSource,
) : AdditionalInformationDataSource,
    AdditionalInformationPreviousAllGetter,
    AdditionalInformationPreviousTargetGetter,
    AdditionalInformationPreviousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter,
    AdditionalInformationTargetFinder {
    /**
     * Check [multipleValue] whether expired target.
     * If not use local, else use server.
     *
     * @param key additional key
     * @param keyNamePath path
     * @param multipleValue values
     * @param processingSteps additional processor steps
     * @param strategy strategy
     *
     * @return combine between local and server result
     */
    override suspend fun getTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        multipleValue: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Check have previous-operation
        val targetFinder = PreviousOtherQueryTask(
            key = key,
            value = multipleValue,
            keyNamePath = keyNamePath,
            processingSteps = processingSteps
        ).previousOtherQueryTargetFinder
        // With a target finder present, the finder expands multipleValue into a list of single
        // values using ruleYaml, and every later check in getTarget is skipped. Any exception
        // thrown along the way is returned as a failed Result by runSuspendCatching.
        if (targetFinder != null) return runSuspendCatching {
            getTargetWithMultipleValues(
                key = key,
                keyNamePath = keyNamePath,
                processingSteps = processingSteps,
                strategy = strategy,
                values = targetFinder.process(
                    key = key,
                    value = multipleValue,
                    processingSteps = processingSteps,
                    keyNamePath = keyNamePath,
                    ruleMap = ruleYaml,
                ),
                targetFinder = targetFinder
            )
        }
        // Check have previous-operation
        AdditionalInformationPreviousAllTask(
            key = key,
        ).process()?.let {
            // Process
            val deleteResult = deleteAllTarget(
                key = key,
                processingSteps = processingSteps
            )
            // A failed delete ends getTarget with that same exception before any cache lookup
            // happens; on success, control falls through to the next previous-operation check.
            if (!deleteResult.isSuccess) return Result.failure(deleteResult.exceptionOrNull()!!)
        }

        // Check have previous-operation
        PreviousTargetTask(
            key = key
        ).process()?.let { previousTargetDeleted ->
            // Process
            val deleteResult = deleteTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = multipleValue,
                processingSteps = processingSteps
            )
            // The value from the task is not used here; the delete covers the whole multipleValue
            // at the given keyNamePath.
            if (!deleteResult.isSuccess) return Result.failure(deleteResult.exceptionOrNull()!!)
        }

        // Check have previous-operation
        AdditionalInformationPreviousMultipleTask(
            key = key,
            value = multipleValue
        ).process()?.let { previousMultiplePartition ->
            // Process
            val deleteResult = deleteTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = multipleValue,
                processingSteps = processingSteps
            )
            // This check runs independently of the one above, so when both tasks return non-null
            // the same value is deleted twice.
            if (!deleteResult.isSuccess) return Result.failure(deleteResult.exceptionOrNull()!!)
        }

        // The inner return leaves getTarget directly with the cached result, which is the same
        // value the if-expression would have produced.
        return if (!isExpiredTarget(key, keyNamePath, multipleValue, processingSteps)) {
            return runSuspendCatching {
                queryCacheTarget(key, keyNamePath, multipleValue, processingSteps)
            }
        } else {
            runSuspendCatching {
                // Stale entries are removed before fetching. If the remote call then fails,
                // getOrThrow throws inside runSuspendCatching, the cache is left without those
                // entries, and the failure is returned.
                deleteTarget(key, keyNamePath, multipleValue, processingSteps)
                val target = otherSource.getTarget(
                    key = key,
                    keyNamePath = keyNamePath,
                    multipleValue = multipleValue,
                    processingSteps = processingSteps,
                    cacheStrategy = strategy
                ).getOrThrow()

                // The remote result is cached under the caller's strategy and then returned
                // unchanged.
                insertCacheTarget(key, keyNamePath, multipleValue, processingSteps, strategy, target)

                target
            }
        }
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
        val expiredTarget = mutableListOf<String>()
        // Partitions values by expiry, for example values [a, b, c] with only b expired gives a
        // non-expired list of [a, c] and an expired list of [b].
        values.forEach { singleValue ->
            val expired = isExpiredTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = singleValue,
                processingSteps = processingSteps
            )
            if (expired) {
                expiredTarget.add(singleValue)
                return@forEach
            }

            noExpiredTarget.add(singleValue)
        }

        // Result
        val result = mutableListOf<AdditionalInformation>()

        // Query cache
        if (noExpiredTarget.isNotEmpty()) {
            // A single cache query covers all non-expired values together.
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
            // The expired values are serialized into one JSON array string, such as ["b"], because
            // the other source takes its values as a single multipleValue string.
            expiredTarget.forEach {
                jsonArray.add(it)
            }

            deleteTarget(
                key = key,
                keyNamePath = keyNamePath,
                values = expiredTarget,
                processingSteps = processingSteps,
            )
            // A remote failure throws here and reaches the runSuspendCatching in getTarget; by
            // this point the expired entries have already been deleted.
            val queryRemote = otherSource.getTarget(
                key = key,
                keyNamePath = keyNamePath,
                multipleValue = jsonArray.toString(),
                processingSteps = processingSteps,
                cacheStrategy = strategy
            ).getOrThrow()

            // The target finder is passed along with the remote results so the insert can use it.
            insertCacheTargetWithTarget(key, keyNamePath, processingSteps, strategy, queryRemote, targetFinder)

            // Remote results come before cached ones
            result.addAll(0, queryRemote)
        }

        // Continuing the example, the result holds the remote entries for b, followed by the
        // cached entries for a and c.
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
        // This is the single-value form of the same expiry decision. It throws instead of
        // returning a Result, so its callers must handle failures themselves.
        return if (!isExpiredTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps
            )
        ) {
            queryCacheTarget(key, keyNamePath, value, processingSteps)
        } else {
            // Expired data is deleted before the remote fetch, and the fetched list is cached and
            // then returned as is.
            deleteTarget(key, keyNamePath, value, processingSteps)
            val target = otherSource.getTarget(
                key = key,
                keyNamePath = keyNamePath,
                multipleValue = value,
                processingSteps = processingSteps,
                cacheStrategy = strategy
            ).getOrThrow()

            insertCacheTarget(key, keyNamePath, value, processingSteps, strategy, target)

            target
        }
    }
}
