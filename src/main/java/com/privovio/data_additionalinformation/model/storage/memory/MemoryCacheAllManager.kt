package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.reflect.KClass

/**
 * Cross database operation manager of [MemoryCache].
 */
interface MemoryCacheAllManager {

    /**
     * Query all target database cache by [strategy].
     *
     * @param strategy The executing cross database strategy.
     * @param typeKClass The target class.
     * @param processingSteps The processors, and steps of generate [AdditionalInformation].
     *
     * @return Null if fail to query from any database.
     */
    @Deprecated(
        "Use queryAll(strategy, key, processingSteps) instead.",
        ReplaceWith(
            "this.queryAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Each entry of the returned list may be null, so callers must handle null entries rather than
     * expect a full list.
     */
    suspend fun queryAll(
        strategy: CacheStrategy,
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>
    ): List<AdditionalInformation> {
        // Converts the class to its key with informationKey() and delegates, so implementers
        // override only the key-based overload. Overriding this default as well would let the two
        // paths diverge.
        return queryAll(strategy, typeKClass.informationKey(), processingSteps)
    }

    /**
     * Query all target database cache by [strategy].
     *
     * @param strategy The executing cross database strategy.
     * @param processingSteps The processors, and steps of generate [AdditionalInformation].
     *
     * @return Null if fail to query from any database.
     */
    suspend fun queryAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): List<AdditionalInformation>

    /**
     * Insert all target database cache by [strategy].
     *
     * @param strategy The executing cross database strategy.
     * @param typeKClass The target class.
     * @param processingSteps The processors, and steps of generate [AdditionalInformation].
     * @param informationList The information data.
     */
    @Deprecated(
        "Use insertAll(strategy, key, processingSteps, informationList) instead.",
        ReplaceWith(
            "this.insertAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps, informationList = informationList)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Kept only as a bridge for callers that still hold a KClass; it adds no behaviour of its own.
     */
    suspend fun insertAll(
        strategy: CacheStrategy,
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>,
        informationList: List<AdditionalInformation>
    ) {
        // Delegates with the same argument order, so whatever strategy and processing steps apply
        // to the keyed insert apply here unchanged.
        insertAll(strategy, typeKClass.informationKey(), processingSteps, informationList)
    }

    /**
     * Insert all target database cache by [strategy].
     *
     * @param strategy The executing cross database strategy.
     * @param key The target information key.
     * @param processingSteps The processors, and steps of generate [AdditionalInformation].
     * @param informationList The information data.
     */
    suspend fun insertAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        informationList: List<AdditionalInformation>
    )

    /**
     * Delete all target database cache by [strategy].
     *
     * @param strategy The executing cross database strategy.
     * @param typeKClass The target class.
     * @param processingSteps The processors, and steps of generate [AdditionalInformation].
     */
    @Deprecated(
        "Use deleteAll(strategy, key, processingSteps) instead.",
        ReplaceWith(
            "this.deleteAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Like the other class-based overloads, this resolves the class to its key at call time, so
     * two classes that map to the same key delete the same cache.
     */
    suspend fun deleteAll(
        strategy: CacheStrategy,
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>
    ) {
        // Delegates to the key-based deleteAll, which is the only delete implementers need to
        // provide.
        deleteAll(strategy, typeKClass.informationKey(), processingSteps)
    }

    /**
     * Delete all target database cache by [strategy].
     *
     * @param strategy The executing cross database strategy.
     * @param key The target information key.
     * @param processingSteps The processors, and steps of generate [AdditionalInformation].
     */
    suspend fun deleteAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    )

    /**
     * Check all target database is expired by [strategy].
     *
     * @param strategy The executing cross database strategy.
     * @param typeKClass The target class.
     * @param processingSteps The processors, and steps of generate [AdditionalInformation].
     */
    @Deprecated(
        "Use isExpiredAll(key, processingSteps, strategy) instead.",
        ReplaceWith(
            "this.isExpiredAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Same bridging as the other deprecated overloads: the answer is exactly that of the key-based
     * isExpiredAll.
     */
    suspend fun isExpiredAll(
        strategy: CacheStrategy,
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>
    ): Boolean {
        // The result comes straight from the keyed overload, so expiry for a class and for its
        // informationKey() can never differ.
        return isExpiredAll(strategy, typeKClass.informationKey(), processingSteps)
    }

    /**
     * Check all target database is expired by [strategy].
     *
     * @param strategy The executing cross database strategy.
     * @param key The target information key.
     * @param processingSteps The processors, and steps of generate [AdditionalInformation].
     */
    suspend fun isExpiredAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): Boolean

    /**
     * Clear all database.
     */
    suspend fun clearAll(payloads: List<Any>)
}
