package com.privovio.data_additionalinformation.datasource

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.reflect.KClass

/**
 * An interface for fetching multiple previous additional information for a given [InformationKey].
 */
interface AdditionalInformationPreviousMultipleGetter {

    /**
     * Get all the previous additional information for the provided [key].
     */
    suspend fun getPreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    /**
     * Get all the previous additional information for the provided [typeKClass].
     */
    @Deprecated(
        message = "Use getPreviousMultiple(key, ...) instead.",
        ReplaceWith(
            expression = "this.getPreviousMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
        )
    )
    /**
     * Default body, so implementers only need the key-based overload; keyNamePath, value,
     * processingSteps and strategy are passed through untouched.
     */
    suspend fun getPreviousMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Delegates to the key overload, so one override handles both the InformationKey and the
        // KClass entry points.
        return getPreviousMultiple(
            key = typeKClass.informationKey(),
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Clear the previous multiple cache [payloads] for the provided [key].
     */
    suspend fun onClearPreviousMultiple(
        key: InformationKey,
        payloads: List<Any>
    )

    /**
     * Clear the previous multiple cache [payloads] for the provided [typeKClass].
     */
    @Deprecated(
        message = "Use onClearPreviousMultiple(key, ...) instead.",
        ReplaceWith(
            expression = "this.onClearPreviousMultiple(key = typeKClass.informationKey(), payloads = payloads)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
        )
    )
    /**
     * Default body; implementers only need the key-based clear, and this overload converts the
     * class with informationKey() before calling it.
     */
    suspend fun onClearPreviousMultiple(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        // Payloads are forwarded as given; the same list reaches the key overload.
        onClearPreviousMultiple(key = typeKClass.informationKey(), payloads = payloads)
    }
}
