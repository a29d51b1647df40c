/*
 * Defines how previous "other query" AdditionalInformation lists are fetched and cleared, keyed by
 * an InformationKey. The key is combined with request and response type strings, a value,
 * processing steps and a cache strategy. The deprecated overloads take a KClass instead, convert
 * it with informationKey(), and forward to the key-based methods. Because of this, an
 * implementation has to provide just the two abstract methods.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.reflect.KClass

interface AdditionalInformationPreviousOtherQueryGetter {

    @Deprecated(
        "Use getPreviousOtherQuery(key, ...) instead.",
        ReplaceWith(
            "this.getPreviousOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Has a default body, so implementers never override it; it produces the same result as
     * calling the key-based overload with typeKClass.informationKey().
     */
    suspend fun getPreviousOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // All arguments except the class are passed through unchanged.
        return getPreviousOtherQuery(
            key = typeKClass.informationKey(),
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Abstract: each implementation decides here how the list is looked up and whether the
     * CacheStrategy is used.
     */
    suspend fun getPreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    @Deprecated(
        "Use onClearPreviousOtherQuery(key, ...) instead.",
        ReplaceWith(
            "this.onClearPreviousOtherQuery(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Default body that only converts the class to its InformationKey and forwards the payloads
     * unchanged.
     */
    suspend fun onClearPreviousOtherQuery(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        onClearPreviousOtherQuery(
            key = typeKClass.informationKey(),
            payloads = payloads
        )
    }

    /**
     * Abstract: implementations decide which payload values trigger clearing.
     */
    suspend fun onClearPreviousOtherQuery(
        key: InformationKey,
        payloads: List<Any>
    )
}
