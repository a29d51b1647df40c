/*
 * Declares suspend operations for a cache whose entries are addressed by an information key, a
 * key-name path, a value, processing steps and a cache strategy: checking expiry, inserting,
 * querying, deleting and clearing. Each of the four addressed operations has an abstract form that
 * takes an InformationKey. Each also has a deprecated overload that takes a KClass, maps it
 * through the informationKey() extension and passes every other argument on unchanged, so
 * implementers write only the key-based forms. clearMultiple takes no address and has no
 * deprecated overload.
 */
package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.ReplaceWith
import kotlin.reflect.KClass

interface MemoryCacheMultipleManager {
    /**
     * The same five-part address is used by insertMultiple, queryMultiple and deleteMultiple, so
     * one entry is reached only when all five arguments match what was given here.
     */
    suspend fun isExpiredMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean

    /**
     * Each deprecated overload has a default body that calls the key-based method, so it follows
     * any override of that method without changes of its own. ReplaceWith lets the IDE rewrite a
     * call site and add the informationKey import.
     */
    @Deprecated(
        message = "Use isExpiredMultiple(key, ...) instead.",
        ReplaceWith(
            "this.isExpiredMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    suspend fun isExpiredMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean = isExpiredMultiple(
        key = typeKClass.informationKey(),
        keyNamePath = keyNamePath,
        value = value,
        processingSteps = processingSteps,
        strategy = strategy
    )

    /**
     * Stores informationList under the five-part address. Whether an existing list is replaced or
     * merged is decided by the implementation.
     */
    suspend fun insertMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>,
    )

    @Deprecated(
        message = "Use insertMultiple(key, ...) instead.",
        ReplaceWith(
            "this.insertMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy, informationList = informationList)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * The return type is inferred from the delegated call as Unit, the same as the key-based
     * insertMultiple.
     */
    suspend fun insertMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    ) = insertMultiple(
        key = typeKClass.informationKey(),
        keyNamePath = keyNamePath,
        value = value,
        processingSteps = processingSteps,
        strategy = strategy,
        informationList = informationList
    )

    /**
     * The interface ties no expiry rule to this query, so freshness is checked separately through
     * isExpiredMultiple.
     */
    suspend fun queryMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation>

    @Deprecated(
        message = "Use queryMultiple(key, ...) instead.",
        ReplaceWith(
            "this.queryMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * The explicit return type matches the key-based query, so callers of the old overload get the
     * same type.
     */
    suspend fun queryMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> = queryMultiple(
        key = typeKClass.informationKey(),
        keyNamePath = keyNamePath,
        value = value,
        processingSteps = processingSteps,
        strategy = strategy
    )

    /**
     * Nothing is returned, so a caller cannot tell whether an entry existed at the address.
     */
    suspend fun deleteMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    )

    @Deprecated(
        message = "Use deleteMultiple(key, ...) instead.",
        ReplaceWith(
            "this.deleteMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Arguments pass through in the same order and by name, so only the key differs from a direct
     * call.
     */
    suspend fun deleteMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ) = deleteMultiple(
        key = typeKClass.informationKey(),
        keyNamePath = keyNamePath,
        value = value,
        processingSteps = processingSteps,
        strategy = strategy
    )

    /**
     * Clears entries in bulk with no address. payloads here is a list of nullable Any, while
     * clearAll in MemoryCacheAllReceiverManagerImpl takes List<Any>.
     */
    suspend fun clearMultiple(payloads: List<Any?>)
}
