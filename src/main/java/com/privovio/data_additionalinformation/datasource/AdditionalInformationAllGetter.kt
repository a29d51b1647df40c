package com.privovio.data_additionalinformation.datasource

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.reflect.KClass

/**
 * [AdditionalInformation] getter that use same [InformationKey].
 */
interface AdditionalInformationAllGetter {

    /**
     * Get all information's.
     *
     * @param key used for cache path.
     * @param processingSteps each [AdditionalInformation] need deal with processing later.
     * @param strategy how to handle caches.
     *
     * @return result of list of [AdditionalInformation].
     */
    suspend fun getAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    /**
     * Get all information's.
     *
     * @param typeKClass use [AdditionalInformation] type can know which key should store information.
     * @param processingSteps each [AdditionalInformation] need deal with processing later.
     * @param strategy how to handle caches.
     *
     * @return result of list of [AdditionalInformation].
     */
    @Deprecated(
        message = "Use getAll(key, processingSteps, strategy) instead.",
        replaceWith = ReplaceWith(
            "this.getAll(key = typeKClass.informationKey(), processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Kept for callers that pass a type. It only converts typeKClass with informationKey() and
     * calls the key-based getAll. Implementations therefore override just that one, and both
     * overloads share the same cache path.
     */
    suspend fun getAll(
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> = getAll(
        key = typeKClass.informationKey(),
        processingSteps = processingSteps,
        strategy = strategy
    )

    /**
     * Clear specify all caches if [payloads] mean clear.
     *
     * @param key use unique to the mark need to clear.
     * @param payloads information about what to clear.
     */
    suspend fun onClearAll(
        key: InformationKey,
        payloads: List<Any>
    )

    /**
     * Clear specify all caches if [payloads] mean clear.
     *
     * @param typeKClass use [AdditionalInformation] type can know which key should clear.
     * @param payloads information about what to clear.
     */
    @Deprecated(
        message = "Use onClearAll(key, payloads) instead.",
        replaceWith = ReplaceWith(
            "this.onClearAll(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Same delegation as the deprecated getAll: the type is turned into its key. Clearing by type
     * and by key reaches the same caches, and an implementation only overrides the key-based
     * onClearAll.
     */
    suspend fun onClearAll(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) = onClearAll(typeKClass.informationKey(), payloads)
}
