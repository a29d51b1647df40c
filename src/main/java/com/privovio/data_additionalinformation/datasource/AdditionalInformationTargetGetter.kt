package com.privovio.data_additionalinformation.datasource

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.reflect.KClass

/**
 * An interface designed to fetch a group of [AdditionalInformation] instances and
 * facilitate their cleaning up. It serves as the contract for accessing valuable information
 * associated with different data key types, determined by actual implementations.
 *
 */
interface AdditionalInformationTargetGetter {

    /**
     * Retrieves a list of target [AdditionalInformation] instances based on the provided criteria.
     *
     * @param key The [InformationKey] representing the unique identifier of the information target within its information.
     * @param keyNamePath A list of strings representing the path within the payload
     *   where the key is located.
     * @param value The specific value to match within the payload at the specified [keyNamePath].
     * @param processingSteps A list of [ProcessingStep] representing the processing steps
     *   to be applied to the payload.
     * @param strategy The desired cache strategy for retrieving the information.
     *
     * @return A [Result] containing a list of [AdditionalInformation]
     */
    suspend fun getTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    /**
     * Retrieves a list of target [AdditionalInformation] instances based on the provided criteria.
     *
     * @param typeKClass The [KClass] representing the type of information target within its information.
     *   This type should be consistent with the types returned by the implementation of this interface.
     * @param keyNamePath A list of strings representing the path within the payload
     *   where the key is located.
     * @param value The specific value to match within the payload at the specified [keyNamePath].
     * @param processingSteps A list of [ProcessingStep] representing the processing steps
     *   to be applied to the payload.
     * @param strategy The desired cache strategy for retrieving the information.
     *
     * @return A [Result] containing a list of [AdditionalInformation]
     *
     */
    @Deprecated(
        message = "Use getTarget(key ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.getTarget(" +
                "key = typeKClass.informationKey(), " +
                "keyNamePath = keyNamePath, " +
                "value = value, " +
                "processingSteps = processingSteps, " +
                "strategy = strategy)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
        )
    )
    /**
     * Default body so implementers only have to provide the key-based overload. It maps the class
     * with informationKey() and returns that overload's Result as is, failures included. An
     * implementation that overrides this method lets class-based and key-based callers see
     * different results for the same type. Keeping the mapping here keeps both entry points on one
     * lookup path.
     */
    suspend fun getTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> = getTarget(
        key = typeKClass.informationKey(),
        keyNamePath = keyNamePath,
        value = value,
        processingSteps = processingSteps,
        strategy = strategy
    )

    /**
     * Called when a list of target [AdditionalInformation] instances need to be cleaned up.
     *
     * @param key The [InformationKey] of additional information.
     * @param payloads A list of payload that need to be cleaned up.
     *
     */
    suspend fun onClearTarget(
        key: InformationKey,
        payloads: List<Any>
    )

    /**
     * Called when a list of target [AdditionalInformation] instances need to be cleaned up.
     *
     * @param typeKClass The [KClass] of additional information.
     * @param payloads A list of payload that need to be cleaned up.
     *
     */
    @Deprecated(
        message = "Use onClearTarget(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.onClearTarget(" +
                "key = typeKClass.informationKey(), " +
                "payloads = payloads)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
        )
    )
    /**
     * Same delegation as the class-based getTarget. The class is mapped with informationKey() and
     * the payloads list is passed on unchanged, with no filtering or copying here, so an empty
     * list still reaches the key-based onClearTarget. Any clearing logic belongs in that overload.
     * Overriding this one alone leaves callers that already use keys without it.
     */
    suspend fun onClearTarget(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) = onClearTarget(key = typeKClass.informationKey(), payloads = payloads)
}
