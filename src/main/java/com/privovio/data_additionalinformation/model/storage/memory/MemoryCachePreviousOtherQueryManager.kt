/*
 * Declares an in-memory cache of AdditionalInformation lists, each addressed by an information
 * key, request and response type strings, a value, processing steps and a cache strategy. Each
 * operation (expiry check, insert, delete, query) has an abstract form taking an InformationKey.
 * It also has a deprecated default form that takes a KClass, converts it with informationKey() and
 * forwards the other arguments unchanged. Implementers therefore write only the key-based methods
 * and clearPreviousOtherQuery. The KClass forms keep older call sites compiling, and ReplaceWith
 * lets an IDE rewrite them and add the informationKey import.
 */
package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.ReplaceWith
import kotlin.reflect.KClass

interface MemoryCachePreviousOtherQueryManager {

    /**
     * The ReplaceWith expression matches the default body, so the quick fix yields the same call
     * this method already makes.
     */
    @Deprecated(
        message = "Use isExpiredPreviousOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.isExpiredPreviousOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    suspend fun isExpiredPreviousOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean {
        // The named argument key selects the InformationKey overload rather than this one, so the
        // call does not recurse.
        return isExpiredPreviousOtherQuery(
            key = typeKClass.informationKey(),
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Abstract, so each implementation decides what expired means for the entry these six
     * arguments describe.
     */
    suspend fun isExpiredPreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean

    /**
     * Same pattern as above: the suggested replacement is exactly the forwarding call in the body.
     */
    @Deprecated(
        message = "Use insertPreviousOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.insertPreviousOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy, informationList = informationList)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    suspend fun insertPreviousOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    ) {
        // Returns nothing, and an exception from the key-based insert reaches the caller
        // unchanged.
        insertPreviousOtherQuery(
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
     * Takes the same six identifying arguments as the other operations, plus informationList.
     */
    suspend fun insertPreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    )

    /**
     * Deprecated like the other KClass forms, and its replacement needs the same informationKey
     * import.
     */
    @Deprecated(
        message = "Use deletePreviousOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.deletePreviousOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    suspend fun deletePreviousOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ){
        // Only typeKClass is converted, and requestType, responseType and the rest pass through as
        // given.
        deletePreviousOtherQuery(
            key = typeKClass.informationKey(),
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    suspend fun deletePreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    )

    /**
     * The last deprecated overload, and its ReplaceWith expression again matches its body.
     */
    @Deprecated(
        message = "Use queryPreviousOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.queryPreviousOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    suspend fun queryPreviousOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> {
        // The key-based result is returned as is, so whatever list the implementation produces,
        // empty or not, reaches the caller.
        return queryPreviousOtherQuery(
            key = typeKClass.informationKey(),
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Abstract query, the form that implementations supply and that the deprecated overload above
     * calls.
     */
    suspend fun queryPreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation>

    /**
     * Unlike the rest, this takes no identifying arguments and has no KClass overload, only a list
     * of Any payloads.
     */
    suspend fun clearPreviousOtherQuery(payloads: List<Any>)
}
