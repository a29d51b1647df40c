package com.privovio.data_additionalinformation.datasource

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.reflect.KClass

/**
 * Only the InformationKey overloads are abstract; the KClass overloads are defaults that convert
 * the class and delegate, so an implementation supplies just getMultiple(key, ...) and
 * onClearMultiple(key, ...).
 */
interface AdditionalInformationMultipleGetter {

    /**
     * Gets the list of [AdditionalInformation] needed for [ProcessingStep].
     *
     * @param key The [InformationKey] used for query.
     * @param keyNamePath Identity of this getMultiple operation, used for matching the method.
     * @param value The value of the key names.
     * @param processingSteps The processing steps that how to processing the data.
     * @param strategy The strategy for getMultiple information.
     * @return The result of this getMultiple operation.
     */
    suspend fun getMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    /**
     * Gets the list of [AdditionalInformation] needed for [ProcessingStep].
     *
     * @param typeKClass The KClass query for this operation
     * @param keyNamePath Identity of this getMultiple operation, used for matching the method.
     * @param value The value of the key names.
     * @param processingSteps The processing steps that how to processing the data.
     * @param strategy The strategy for getMultiple information.
     * @return The result of this getMultiple operation.
     */
    @Deprecated(
        replaceWith = ReplaceWith("this.getMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)", "com.privovio.domain_additionalinformation.extension.informationKey"),
        message = "Use getMultiple(key, ...) instead."
    )
    /**
     * Default body: callers of this deprecated form reach the same key-based getMultiple, so a
     * class and its informationKey() give the same result. Overriding it would let the two paths
     * diverge.
     */
    suspend fun getMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return getMultiple(
            key = typeKClass.informationKey(),
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Clears the information associated with the [InformationKey].
     *
     * @param key The [InformationKey] used for query.
     * @param payloads Payloads describing what to clear.
     */
    suspend fun onClearMultiple(key: InformationKey, payloads: List<Any>)

    /**
     * Clears the information associated with the [typeKClass].
     *
     * @param typeKClass The KClass whose information key is cleared.
     * @param payloads Payloads describing what to clear.
     */
    @Deprecated(
        replaceWith = ReplaceWith("this.onClearMultiple(key = typeKClass.informationKey(), payloads = payloads)", "com.privovio.domain_additionalinformation.extension.informationKey"),
        message = "Use onClearMultiple(key, ...) instead."
    )
    suspend fun onClearMultiple(typeKClass: KClass<*>, payloads: List<Any>) {
        // Delegates with the converted key and unchanged payloads; the key-based onClearMultiple
        // decides what is actually cleared.
        onClearMultiple(typeKClass.informationKey(), payloads)
    }
}
