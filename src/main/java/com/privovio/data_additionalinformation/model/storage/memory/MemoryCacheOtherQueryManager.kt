/*
 * Defines an in-memory cache contract whose entries are identified by an information key, a
 * request type, a response type, a value, processing steps and a cache strategy. It has operations
 * to check expiry, query, insert and delete one entry, plus one to clear them all. Each deprecated
 * KClass overload has a default body that converts the class with informationKey() and calls the
 * key-based form. As a result, implementers must supply only the four key-based operations and
 * clearOtherQuery.
 */
package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.ReplaceWith
import kotlin.reflect.KClass

interface MemoryCacheOtherQueryManager {

    @Deprecated(
        message = "Use isExpiredOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith("this.isExpiredOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    /**
     * The expression body changes nothing but the key, so its result is exactly what the key-based
     * isExpiredOtherQuery returns for typeKClass.informationKey().
     */
    suspend fun isExpiredOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean = isExpiredOtherQuery(
        key = typeKClass.informationKey(),
        requestType = requestType,
        responseType = responseType,
        value = value,
        processingSteps = processingSteps,
        strategy = strategy
    )

    /**
     * Abstract: each implementation decides expiry for the entry matching all six arguments, and
     * the deprecated overload above depends entirely on that answer.
     */
    suspend fun isExpiredOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean

    @Deprecated(
        message = "Use queryOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith("this.queryOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    suspend fun queryOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> {
        // Named arguments with an InformationKey-typed key select the abstract overload, so this
        // default body does not call itself.
        return queryOtherQuery(
            key = typeKClass.informationKey(),
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Abstract: the deprecated queryOtherQuery above returns whatever list this gives for the same
     * six identifying arguments.
     */
    suspend fun queryOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation>

    @Deprecated(
        message = "Use insertOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith("this.insertOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy, informationList = informationList)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    suspend fun insertOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    ) {
        // informationList is passed through untouched; only the class is converted to an
        // InformationKey.
        insertOtherQuery(
            key = typeKClass.informationKey(),
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy,
            informationList = informationList
        )
    }

    /**
     * Takes the same six identifying arguments as the other operations plus the list to insert.
     */
    suspend fun insertOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    )

    @Deprecated(
        message = "Use deleteOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith("this.deleteOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    suspend fun deleteOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    ) {
        // Forwards to the key-based delete with every argument except the key unchanged.
        deleteOtherQuery(
            key = typeKClass.informationKey(),
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Abstract: implementations receive the identity exactly as the deprecated overload built it.
     */
    suspend fun deleteOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    )

    /**
     * Has no deprecated twin and no default body, so every implementation must define it; its
     * payloads list accepts non-null elements only.
     */
    suspend fun clearOtherQuery(payloads: List<Any>)
}
