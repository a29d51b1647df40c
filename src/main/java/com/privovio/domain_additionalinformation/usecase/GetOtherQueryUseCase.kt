package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.extension.onSuccessGet
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlin.reflect.KClass

/**
 * The use case for complicated request.
 *
 * @property repository The information repository.
 */
class GetOtherQueryUseCase(
    private val repository: AdditionalInformationRepository,
) {

    /**
     * The use case for get other query.
     *
     * @param typeKClass The kotlin class of the type.
     * @param requestType Mapping of the new server API Type.
     * @param responseType Mapping of the new server API Name.
     * @param value Mapping of the new server API Value.
     * @param processingSteps The processing steps for unmarshalling information.
     * @param strategy The cache strategy.
     */
    @Deprecated(
        message = "Use invoke(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.invoke(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
        )
    )
    /**
     * Kept for class-based callers. It only converts the class to a key and forwards every
     * argument unchanged.
     */
    suspend operator fun invoke(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        val key = typeKClass.informationKey()
        // Because key is an InformationKey, this resolves to the key overload and does not call
        // itself.
        return invoke(
            key = key,
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * The use case for get other query.
     *
     * @param key The key of the information.
     * @param requestType Mapping of the new server API Type.
     * @param responseType Mapping of the new server API Name.
     * @param value Mapping of the new server API Value.
     * @param processingSteps The processing steps for unmarshalling information.
     * @param strategy The cache strategy.
     */
    suspend operator fun invoke(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // The same key goes both to the fetch and to onSuccessGet, so the follow-up step works on
        // the entry just requested. value here is the API value, not a push or relation id. A
        // failed Result is what the caller receives.
        return repository.getOtherQuery(
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy,
            key = key
        ).onSuccessGet(repository = repository, key = key)
    }
}
