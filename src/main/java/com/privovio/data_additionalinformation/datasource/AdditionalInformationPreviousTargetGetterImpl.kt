/*
 * Puts a memory cache in front of another AdditionalInformationPreviousTargetGetter, so the
 * wrapped getter is called only for values whose cached previous targets have expired. Cache
 * entries are keyed by key, key name path, value, processing steps and strategy. getPreviousTarget
 * switches to the compute dispatcher and hands this instance to getPreviousTargetBlock. The
 * single-value path deletes, refetches and reinserts one expired entry. The multi-value path
 * splits values by expiry and sends all expired ones in one JSON-array request. Clearing empties
 * the memory cache only for a Memory clear type, then always forwards to the wrapped getter.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.TargetFinder
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCachePreviousTargetManager
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCachePreviousTargetManagerImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.google.gson.JsonArray
import kotlinx.coroutines.withContext

/**
 * The default cache manager is built with the same dispatcherProvider. The wrapped getter has no
 * default, so every instance must be given the getter it caches.
 */
class AdditionalInformationPreviousTargetGetterImpl(
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
    private val cacheManagerPreviousTarget: MemoryCachePreviousTargetManager = MemoryCachePreviousTargetManagerImpl(
        dispatcherProvider = dispatcherProvider
    ),
    internal val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val previousTargetGetter: AdditionalInformationPreviousTargetGetter
) : AdditionalInformationPreviousTargetGetter {

    /**
     * All cache checks and fetches for this call run on the compute dispatcher.
     */
    override suspend fun getPreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    ): Result<List<AdditionalInformation>> = withContext(
        dispatcherProvider.compute()
    ) {
        getPreviousTargetBlock(
            value = value,
            dataGetter = this@AdditionalInformationPreviousTargetGetterImpl,
            key = key,
            keyNamePath = keyNamePath,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    // Serves a single value from the memory cache, refreshing it from the wrapped getter when expired.
    internal suspend fun getPreviousTargetWithOriginValue(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    ): List<AdditionalInformation> {
        // Expiry is checked first because it decides whether the wrapped getter is called at all.
        val isExpired = cacheManagerPreviousTarget.isExpiredPreviousTarget(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy,
        )
        return if (isExpired) {
            // The stale entry is removed before fetching. If the fetch then fails, this value has
            // no cache entry and getOrThrow rethrows the failure.
            cacheManagerPreviousTarget.deletePreviousTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy,
            )
            previousTargetGetter.getPreviousTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy,
            ).onSuccess {
                // The cache is written only on success, keyed by the requested value itself.
                cacheManagerPreviousTarget.insertPreviousTarget(
                    key = key,
                    keyNamePath = keyNamePath,
                    value = value,
                    processingSteps = processingSteps,
                    strategy = strategy,
                    informationList = it,
                )
            }.getOrThrow()
        } else {
            // A fresh entry is returned straight from the cache, without calling the wrapped
            // getter.
            cacheManagerPreviousTarget.queryPreviousTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy,
            )
        }
    }

    // Try fetch information sequentially
    internal suspend fun getPreviousTargetWithMultipleValues(
        key: InformationKey,
        keyNamePath: List<String>,
        requestValues: List<String>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        targetFinder: TargetFinder
    ): List<AdditionalInformation> {
        //need to separate need to refresh target and keep using.
        val pairSplitExpiredTarget = requestValues.partition { identity ->
            cacheManagerPreviousTarget.isExpiredPreviousTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = identity,
                processingSteps = processingSteps,
                strategy = strategy,
            )
        }
        // partition puts values whose expiry check returned true into first. For example,
        // requesting [a, b, c] where only b is expired gives expired [b] and notExpired [a, c].
        val expiredValues = pairSplitExpiredTarget.first
        val notExpiredValues = pairSplitExpiredTarget.second

        val notExpiredPreviousTarget = if (notExpiredValues.isEmpty()) {
            emptyList<AdditionalInformation>()
        } else {
            // Each fresh value is queried on its own, and the lists are flattened in request
            // order.
            notExpiredValues.map { identity ->
                 cacheManagerPreviousTarget.queryPreviousTarget(
                    key = key,
                    keyNamePath = keyNamePath,
                    value = identity,
                    processingSteps = processingSteps,
                    strategy = strategy,
                )
            }.flatten()
        }

        // When nothing has expired, the wrapped getter is not called and only cached results are
        // returned.
        if (expiredValues.isEmpty()) {
            return emptyList<AdditionalInformation>() + notExpiredPreviousTarget
        }

        //if value has expired, will clear it and get new targets from the wrapped getter.
        expiredValues.forEach { identity ->
            cacheManagerPreviousTarget.deletePreviousTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = identity,
                processingSteps = processingSteps,
                strategy = strategy,
            )
        }
        //request all expired values at once as a JSON array
        val expiredValueJsonArray =
            expiredValues.fold(JsonArray()) { jsonArray, identity ->
                jsonArray.add(identity)
                // JsonArray.add mutates the array, so the fold returns the same accumulator each
                // step. For [a, b], toString then yields the JSON text ["a","b"].
                jsonArray
            }
        // A single call covers all expired values. A failure here is rethrown after their cache
        // entries were already deleted.
        val previousTargetRes = previousTargetGetter.getPreviousTarget(
            key = key,
            keyNamePath = keyNamePath,
            value = expiredValueJsonArray.toString(),
            processingSteps = processingSteps,
            strategy = strategy,
        ).getOrThrow()
        // Each returned item is cached under the target that TargetFinder extracts from it, not
        // under a requested value. Each item gets its own one-element entry. The final result
        // lists refetched items before the cached ones.
        previousTargetRes.forEach { info ->
            val target = targetFinder.getTarget(info)
            cacheManagerPreviousTarget.insertPreviousTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = target,
                processingSteps = processingSteps,
                strategy = strategy,
                informationList = listOf(info),
            )
        }
        //combine result and return
        return previousTargetRes + notExpiredPreviousTarget
    }

    /**
     * The memory cache is cleared only when a Memory clear type is present, but the wrapped getter
     * is notified with the same payloads in every case.
     */
    override suspend fun onClearPreviousTarget(
        key: InformationKey,
        payloads: List<Any>
    ) {
        if (isNeedToClear(payloads)) {
            cacheManagerPreviousTarget.clearPreviousTarget(payloads)
        }
        previousTargetGetter.onClearPreviousTarget(
            key = key,
            payloads = payloads,
        )
    }

    /**
     * Payloads that are not ClearType are ignored. An empty list, or one with no Memory entry,
     * returns false.
     */
    private fun isNeedToClear(payloads: List<Any>): Boolean =
        payloads.filterIsInstance<ClearType>().any {
            it == ClearType.Memory
        }

}
