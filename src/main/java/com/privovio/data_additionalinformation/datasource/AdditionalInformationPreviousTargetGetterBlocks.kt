package com.privovio.data_additionalinformation.datasource

import com.google.gson.JsonParser
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy

/**
 * The work of [AdditionalInformationPreviousTargetGetterImpl.getPreviousTarget]: a [value] that is
 * a JSON array of targets is served target by target (each from the cache while it is fresh); any
 * other value is served as one query. Failures come back as a failed Result.
 */
internal suspend fun getPreviousTargetBlock(
    value: String,
    dataGetter: AdditionalInformationPreviousTargetGetterImpl,
    key: InformationKey,
    keyNamePath: List<String>,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
): Result<List<AdditionalInformation>> = runCatching {
    val isValueJsonArray = runCatching {
        JsonParser.parseString(value).isJsonArray
    }.getOrDefault(false)
    if (isValueJsonArray) {
        dataGetter.getPreviousTargetWithMultipleValues(
            key = key,
            keyNamePath = keyNamePath,
            requestValues = JsonParser.parseString(value).asJsonArray.map { it.asString },
            processingSteps = processingSteps,
            strategy = strategy,
            targetFinder = dataGetter.additionalInformationConfigHelper.getConfigByKey(key).targetFinder!!
        )
    } else {
        dataGetter.getPreviousTargetWithOriginValue(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }
}
