package com.privovio.data_additionalinformation.datasource

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.reflect.KClass

/**
 * An interface for fetching all the previous additional information for a given [InformationKey].
 */
interface AdditionalInformationPreviousAllGetter {

    /**
     * Get all the previous additional information for the provided [key].
     */
    suspend fun getPreviousAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    /**
     * Get all the previous additional information for the provided [typeKClass].
     */
    @Deprecated(
        message = "Use getPreviousAll(key, processingSteps, strategy) instead.",
        ReplaceWith(
            "this.getPreviousAll(key = typeKClass.informationKey(), processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Default body, so implementers only need the key-based overload; this one derives the key
     * from the class and delegates.
     */
    suspend fun getPreviousAll(
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Calls the key overload, so an override of that overload also serves callers still
        // passing a KClass.
        return getPreviousAll(
            key = typeKClass.informationKey(),
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Clear the previous all cache [payloads] for the provided [key].
     */
    suspend fun onClearPreviousAll(
        key: InformationKey,
        payloads: List<Any>
    )

    /**
     * Clear the previous all cache [payloads] for the provided [typeKClass].
     */
    @Deprecated(
        message = "Use onClearPreviousAll(key, payloads) instead.",
        ReplaceWith(
            "this.onClearPreviousAll(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Default body; implementers only need the key-based clear.
     */
    suspend fun onClearPreviousAll(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        // Payloads pass through unchanged, so clearing by class and by its derived key behave the
        // same.
        onClearPreviousAll(key = typeKClass.informationKey(), payloads = payloads)
    }
}
