package com.privovio.data_additionalinformation.datasource

import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import kotlin.reflect.KClass

/**
 * Wraps otherSource. Only onClearOtherQuery and onClearSignal touch cacheDatabase; every other
 * call is forwarded unchanged, so this layer adds no caching of its own to the lookups.
 */
class AdditionalInformationPersistentDataSourceImpl(
    private val otherSource: AdditionalInformationDataSource,
    private val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val cacheDatabase: CacheDatabase
) : AdditionalInformationDataSource,
    AdditionalInformationPreviousAllGetter,
    AdditionalInformationPreviousTargetGetter,
    AdditionalInformationPreviousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter,
    AdditionalInformationTargetFinder {

    override fun findTarget(
        key: InformationKey,
        information: AdditionalInformation
    ): String {
        return otherSource.findTarget(
            key = key,
            information = information
        )
    }

    @Deprecated(
        message = "Use findTarget(key, information) instead.",
        replaceWith = ReplaceWith(
            "this.findTarget(key = typeKClass.informationKey(), information = information)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * The KClass overload is forwarded as is, not converted with informationKey() here, so
     * otherSource decides how the class maps to a key.
     */
    override fun findTarget(
        typeKClass: KClass<*>,
        information: AdditionalInformation
    ): String {
        return otherSource.findTarget(
            typeKClass = typeKClass,
            information = information
        )
    }

    /**
     * Passes the strategy through untouched; any reading of cached rows for it happens in
     * otherSource, not in this class.
     */
    override suspend fun getPreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousTarget(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    @Deprecated(
        message = "Use getPreviousTarget(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.getPreviousTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun getPreviousTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousTarget(
            typeKClass = typeKClass,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    override suspend fun onClearPreviousTarget(
        key: InformationKey,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousTarget(
            key = key,
            payloads = payloads
        )
    }

    @Deprecated(
        message = "Use onClearPreviousTarget(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.onClearPreviousTarget(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun onClearPreviousTarget(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousTarget(
            typeKClass = typeKClass,
            payloads = payloads
        )
    }

    override suspend fun getPreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousMultiple(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    @Deprecated(
        message = "Use getPreviousMultiple(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.getPreviousMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun getPreviousMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousMultiple(
            typeKClass = typeKClass,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    override suspend fun onClearPreviousMultiple(
        key: InformationKey,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousMultiple(
            key = key,
            payloads = payloads
        )
    }

    @Deprecated(
        message = "Use onClearPreviousMultiple(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.onClearPreviousMultiple(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun onClearPreviousMultiple(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousMultiple(
            typeKClass = typeKClass,
            payloads = payloads
        )
    }

    override suspend fun getPreviousAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousAll(
            key = key,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    @Deprecated(
        message = "Use getPreviousAll(key, processingSteps, strategy) instead.",
        replaceWith = ReplaceWith(
            "this.getPreviousAll(key = typeKClass.informationKey(), processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun getPreviousAll(
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousAll(
            typeKClass = typeKClass,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    override suspend fun onClearPreviousAll(
        key: InformationKey,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousAll(
            key = key,
            payloads = payloads
        )
    }

    @Deprecated(
        message = "Use onClearPreviousAll(key, payloads) instead.",
        replaceWith = ReplaceWith(
            "this.onClearPreviousAll(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun onClearPreviousAll(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousAll(
            typeKClass = typeKClass,
            payloads = payloads
        )
    }

    override suspend fun getPreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousOtherQuery(
            key = key,
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    @Deprecated(
        message = "Use getPreviousOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.getPreviousOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun getPreviousOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousOtherQuery(
            typeKClass = typeKClass,
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    override suspend fun onClearPreviousOtherQuery(
        key: InformationKey,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousOtherQuery(
            key = key,
            payloads = payloads
        )
    }

    @Deprecated(
        message = "Use onClearPreviousOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.onClearPreviousOtherQuery(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun onClearPreviousOtherQuery(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        otherSource.onClearPreviousOtherQuery(
            typeKClass = typeKClass,
            payloads = payloads
        )
    }

    override suspend fun onClearOtherQuery(
        key: InformationKey,
        payloads: List<Any>
    ) {
        // Persisted rows are removed only when a persistent clear is requested
        if (payloads.isNeedToClear()) {
            // Looked up only on a persistent clear, so a non-persistent clear never reads the
            // config.
            val config = additionalInformationConfigHelper.getConfigByKey(key)
            // The delete filter is derived from the config's column names, so it always covers the
            // whole key for that version, never one request's values.
            val conditions: String = config.columnNames.asCondition()
            // Both tables are cleared with the same version and conditions. Clearing only one
            // would leave expiry records without cached data, or cached data without expiry
            // records.
            cacheDatabase.cacheExpiredDao().deleteOtherQuery(
                config.version,
                conditions
            )
            cacheDatabase.localCacheDao().deleteOtherQuery(
                config.version,
                conditions
            )
        }
        // Runs for every clear type, after the database deletes. If the config lookup or a delete
        // throws, this call is skipped.
        otherSource.onClearOtherQuery(
            key = key,
            payloads = payloads
        )
    }

    override suspend fun onClearSignal(channels: List<String>, payloads: List<Any>) {
        // Same persistent-only rule as onClearOtherQuery.
        if (payloads.isNeedToClear()) {
            // Signal has one config shared by all channels.
            val config = additionalInformationConfigHelper.getConfigByKey(
                Signal::class.informationKey()
            )
            // Deletes every signal row for the config version. The channels list does not narrow
            // it; channels are only passed on to otherSource.
            cacheDatabase.cacheExpiredDao().deleteSignal(config.version)
            cacheDatabase.localCacheDao().deleteSignal(config.version)
        }
        otherSource.onClearSignal(
            channels = channels,
            payloads = payloads
        )
    }

    // True when any payload asks for a persistent clear
    private fun List<Any>.isNeedToClear(): Boolean {
        // Payloads that are not ClearType are ignored. An empty list, or one with only
        // non-persistent ClearType values, returns false and leaves the database alone. Duplicates
        // make no difference.
        return filterIsInstance<ClearType>().any { clearType -> clearType == ClearType.Persistent }
    }

    private fun List<String>.asCondition(): String {
        return valueConverter.parseToString(this)
    }

    private fun List<ProcessingStep>.asKey(): String {
        return processingStepConverter.parseToString(this)
    }

    // Parses a JSON array of strings; null when the text is not a valid array
    private fun String.asTargets(): List<String>? {
        return try {
            // Any parse failure, including malformed text, yields null through the catch below
            // rather than an exception.
            JsonParser.parseString(this).let { element ->
                if (element.isJsonArray) {
                    // Every element must be a JSON string. A nested array, object or JSON null
                    // makes asString throw. The catch then turns the whole result into null, never
                    // a partial list. For example, ["a","b"] gives [a, b], while ["a",{}] gives
                    // null.
                    val array = element.asJsonArray
                    (0 until array.size()).map { array[it].asString }
                } else {
                    // Valid JSON that is not an array, such as {"a":1} or a bare "a", gives null,
                    // the same as unparsable text.
                    null
                }
            }
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Produces text that asTargets reads back to the same list. For example, [a, b] becomes
     * ["a","b"] and an empty list becomes []. Gson escapes quotes inside the strings, so values
     * containing " survive the round trip.
     */
    private fun List<String>.toJsonString(): String {
        return JsonArray().also { jsonArray ->
            forEach { string ->
                jsonArray.add(string)
            }
        }.toString()
    }
}
