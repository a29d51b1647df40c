package com.privovio.data_additionalinformation.datasource

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.ReplaceWith
import kotlin.reflect.KClass

/**
 * Interface to get previous target result.
 *
 * Use [getPreviousTarget] to get the previous target result from key, [keyNamePath], [value].
 * When clear the previous target, use [onClearPreviousTarget] to clear all related result.
 */
interface AdditionalInformationPreviousTargetGetter {

    /**
     * Get the previous target result from [key], [keyNamePath], [value].
     *
     * @param key The key of the additional information.
     * @param keyNamePath The key name path to get the target value.
     * @param value The value of the target.
     * @param strategy The strategy to control how we fetch additional information.
     */
    suspend fun getPreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    /**
     * This overload remains for callers that still pass a KClass. The IDE replacement rewrites the
     * call to the key-based overload and adds the informationKey import.
     */
    @Deprecated(
        replaceWith = ReplaceWith(
            expression = "this.getPreviousTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use getPreviousTarget(key, ...) instead.",
    )
    /**
     * With this default body, implementers only need the InformationKey overload. The class
     * becomes its key through informationKey, and every other argument is passed through
     * unchanged.
     */
    suspend fun getPreviousTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return getPreviousTarget(
            key = typeKClass.informationKey(),
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Clear the previous target result.
     *
     * @param key The key of the additional information.
     * @param payloads [ClearType] or other custom filter.
     */
    suspend fun onClearPreviousTarget(key: InformationKey, payloads: List<Any>)

    /**
     * This follows the same migration path as the deprecated getPreviousTarget and points callers
     * to the key-based overload.
     */
    @Deprecated(
        replaceWith = ReplaceWith(
            expression = "this.onClearPreviousTarget(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use onClearPreviousTarget(key, ...) instead.",
    )
    /**
     * Implementers need not override this. It converts the class to its key and forwards the
     * payloads untouched.
     */
    suspend fun onClearPreviousTarget(typeKClass: KClass<*>, payloads: List<Any>) {
        onClearPreviousTarget(key = typeKClass.informationKey(), payloads = payloads)
    }
}
