/*
 * Declares the contract for a cache of "previous all" query results, where each entry is
 * identified by a cache strategy, an information key and an ordered list of processing steps. Four
 * deprecated overloads take a KClass instead of a key. Their default bodies turn the class into an
 * InformationKey through the informationKey extension and then call the matching abstract method.
 * An implementer therefore supplies only the four key-based operations plus clearPreviousAll, and
 * older callers keep working through the bridges.
 */
package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.reflect.KClass

interface MemoryCachePreviousAllManager {
    /**
     * ReplaceWith lets the IDE rewrite old calls automatically, and the listed import brings the
     * informationKey extension into scope at the call site.
     */
    @Deprecated(
        message = "Use deletePreviousAll(strategy, key, processingSteps) instead.",
        replaceWith = ReplaceWith(
            "this.deletePreviousAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    suspend fun deletePreviousAll(
        strategy: CacheStrategy,
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>
    ) {
        // The converted argument is an InformationKey, so this call resolves to the abstract
        // overload and does not recurse into itself.
        deletePreviousAll(strategy, typeKClass.informationKey(), processingSteps)
    }

    @Deprecated(
        message = "Use insertPreviousAll(strategy, key, processingSteps, informationList) instead.",
        replaceWith = ReplaceWith(
            "this.insertPreviousAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps, informationList = informationList)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    suspend fun insertPreviousAll(
        strategy: CacheStrategy,
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>,
        informationList: List<AdditionalInformation>
    ) {
        // The list is passed through unchanged after the class is converted into a key.
        insertPreviousAll(strategy, typeKClass.informationKey(), processingSteps, informationList)
    }

    @Deprecated(
        message = "Use isExpiredPreviousAll(strategy, key, processingSteps) instead.",
        replaceWith = ReplaceWith(
            "this.isExpiredPreviousAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    suspend fun isExpiredPreviousAll(
        strategy: CacheStrategy,
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>
    ): Boolean {
        // The result is whatever the key-based implementation returns.
        return isExpiredPreviousAll(strategy, typeKClass.informationKey(), processingSteps)
    }

    @Deprecated(
        message = "Use queryPreviousAll(strategy, key, processingSteps) instead.",
        replaceWith = ReplaceWith(
            "this.queryPreviousAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    suspend fun queryPreviousAll(
        strategy: CacheStrategy,
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>
    ): List<AdditionalInformation> {
        // This bridge simply forwards, so it behaves exactly like the key-based query it calls.
        return queryPreviousAll(strategy, typeKClass.informationKey(), processingSteps)
    }

    /**
     * Removes the entry identified by these three values.
     */
    suspend fun deletePreviousAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    )

    /**
     * Stores the list under the strategy, key and steps.
     */
    suspend fun insertPreviousAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        informationList: List<AdditionalInformation>
    )

    /**
     * Reports whether the entry for these three values has expired.
     */
    suspend fun isExpiredPreviousAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): Boolean

    /**
     * Returns the list stored for these three values.
     */
    suspend fun queryPreviousAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): List<AdditionalInformation>

    /**
     * Clears stored entries; the meaning of the payloads is left to each implementation.
     */
    suspend fun clearPreviousAll(payloads: List<Any>)
}
