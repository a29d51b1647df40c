package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.reflect.KClass

/**
 * Depends on Target information cache maintainer.
 *
 * After information been updated, information manager would sync this data.
 *
 * Basic usage, insert a target information must followed by key , value [processingSteps].
 */
interface MemoryCacheTargetManager {
    /**
     * Insert list of information to target cache.
     *
     * @param key target key [key -> value -> (chain)... ]
     * @param value mapping value
     */
    suspend fun insertTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    )

    /**
     * Insert list of information to target cache.
     *
     * @param key target key [key -> value -> (chain)... ]
     * @param value mapping value
     * @param processingSteps illustrate chain transform
     * @param informationList information which flatten from processingSteps chain result.
     * @param strategy
     */
    @Deprecated(
        message = "Use insertTarget instead",
        replaceWith = ReplaceWith(
            "this.insertTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy, informationList = informationList)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Implementers only need the InformationKey overload. This default converts the class with
     * informationKey() and forwards every other argument unchanged.
     */
    suspend fun insertTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    ) {
        // The named argument key, and its InformationKey type, select the non-deprecated overload,
        // so this call never recurses into itself.
        insertTarget(
            key = typeKClass.informationKey(),
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy,
            informationList = informationList
        )
    }

    /**
     * Get information list by target information.
     *
     * @param key       target key [key -> value -> (chain)... ]
     * @param value     mapping value
     * @param processingSteps illustrate chain transform
     * @param strategy
     */
    suspend fun queryTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation>

    /**
     * Get information list by target information.
     *
     * @param key       target key [key -> value -> (chain)... ]
     * @param value     mapping value
     * @param processingSteps illustrate chain transform
     * @param strategy
     */
    @Deprecated(
        message = "Use queryTarget instead",
        replaceWith = ReplaceWith(
            "this.queryTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * This is a default body that maps the class to its InformationKey and returns whatever the
     * key-based query returns.
     */
    suspend fun queryTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> {
        // Because the parameter is named key rather than typeKClass, this resolves to the abstract
        // overload, not to this method.
        return queryTarget(
            key = typeKClass.informationKey(),
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }


    /**
     * Delete information by target information.
     *
     * @param key       target key [key -> value -> (chain)... ]
     * @param value     mapping value
     * @param processingSteps illustrate chain transform
     * @param strategy
     */
    suspend fun deleteTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    )

    /**
     * Delete information by target information.
     *
     * @param key       target key [key -> value -> (chain)... ]
     * @param value     mapping value
     * @param processingSteps illustrate chain transform
     * @param strategy
     */
    @Deprecated(
        message = "Use deleteTarget instead",
        replaceWith = ReplaceWith(
            "this.deleteTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * This default forwards to the key-based delete. Overriding only the key-based version is
     * enough to change both paths.
     */
    suspend fun deleteTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ) {
        // The named argument key picks the InformationKey overload, which avoids a self-call.
        deleteTarget(
            key = typeKClass.informationKey(),
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Clear all of target cache in memory. (Normally, senior logout platform or tap back to un-logged in status.)
     *
     * @param payloads All payloads that index holding. This is an [Any] type because each implemented interface
     * are depended on there own way to implement indexer.
     */
    suspend fun clearTarget(payloads: List<Any>)

    /**
     * Check cache expired or not.
     *
     * @param key       target key [key -> value -> (chain)... ]
     * @param value     mapping value
     * @param processingSteps illustrate chain transform
     * @param strategy
     */
    suspend fun isExpiredTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean

    /**
     * Check cache expired or not.
     *
     * @param key       target key [key -> value -> (chain)... ]
     * @param value     mapping value
     * @param processingSteps illustrate chain transform
     * @param strategy
     */
    @Deprecated(
        message = "Use isExpiredTarget instead",
        replaceWith = ReplaceWith(
            "this.isExpiredTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * This default converts the class to an InformationKey and returns the key-based expiry result
     * unchanged.
     */
    suspend fun isExpiredTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean {
        // Named arguments bind to the InformationKey overload, so the result comes from the
        // implementer's isExpiredTarget.
        return isExpiredTarget(
            key = typeKClass.informationKey(),
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }
}
