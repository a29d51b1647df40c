/*
 * Declares the contract for an in-memory cache of earlier queries that return several related
 * pieces of additional information. Each entry is addressed by an information key, a key name
 * path, a value, processing steps and a cache strategy. Every operation except clearing comes in
 * two forms. The abstract form takes an InformationKey and is what implementers supply. The
 * deprecated default form takes a KClass, converts it with informationKey() and forwards to the
 * abstract form, so callers can migrate by passing the key directly.
 */
package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.ReplaceWith
import kotlin.reflect.KClass

/**
 * Previous query that has multiple relation information
 */
interface MemoryCachePreviousMultipleManager {
    /**
     * Reports whether the entry for this five-part identity is expired. Unlike the previous-all
     * manager, strategy is the last parameter here, not the first.
     */
    suspend fun isExpiredPreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean

    @Deprecated(
        message = "Use isExpiredPreviousMultiple(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.isExpiredPreviousMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
        )
    )
    /**
     * Forwards its arguments by position, so any change to the parameter order of the abstract
     * method must be mirrored here.
     */
    suspend fun isExpiredPreviousMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean {
        return isExpiredPreviousMultiple(typeKClass.informationKey(), keyNamePath, value, processingSteps, strategy)
    }

    /**
     * Stores informationList under the same five-part identity that the expiry, query and delete
     * methods use to find it.
     */
    suspend fun insertPreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    )

    @Deprecated(
        message = "Use insertPreviousMultiple(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.insertPreviousMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy, informationList = informationList)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
        )
    )
    /**
     * Kept for callers that still pass a KClass; informationKey() is called again on every
     * invocation, and nothing is cached.
     */
    suspend fun insertPreviousMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    ) {
        insertPreviousMultiple(typeKClass.informationKey(), keyNamePath, value, processingSteps, strategy, informationList)
    }

    /**
     * Looks up the list stored for this identity; what a miss returns is up to the implementation.
     */
    suspend fun queryPreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation>

    @Deprecated(
        message = "Use queryPreviousMultiple(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.queryPreviousMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
        )
    )
    /**
     * Converts the class to its key and delegates, so it behaves exactly like the key-based query.
     */
    suspend fun queryPreviousMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> {
        return queryPreviousMultiple(typeKClass.informationKey(), keyNamePath, value, processingSteps, strategy)
    }

    /**
     * Removes the entry for this identity, matched on all five arguments.
     */
    suspend fun deletePreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    )

    @Deprecated(
        message = "Use insertPreviousMultiple(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.deletePreviousMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
        )
    )
    /**
     * Forwards positionally like the other deprecated overloads, with the converted key in the
     * first slot.
     */
    suspend fun deletePreviousMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ) {
        deletePreviousMultiple(typeKClass.informationKey(), keyNamePath, value, processingSteps, strategy)
    }

    /**
     * Has no KClass overload, and how payloads are used is left to the implementation.
     */
    suspend fun clearPreviousMultiple(payloads: List<Any>)
}
