/*
 * Exposes the repository's getPreviousOtherQuery lookup as a callable use case, parameterised by
 * request and response type strings instead of a key-name path. The key-based invoke passes every
 * argument through to the repository unchanged and chains the outcome into onSuccessGet with the
 * same repository and key. The deprecated KClass overload computes the key with informationKey()
 * and then calls the key-based overload, so the repository is reached from one place only.
 */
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
 * @see AdditionalInformationRepository.getPreviousOtherQuery
 */
class GetPreviousOtherQueryUseCase(
    private val repository: AdditionalInformationRepository
) {
    /**
     * use [invoke] instead.
     */
    @Deprecated(
        message = "Use invoke(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.invoke(key = typeKClass.informationKey(), " +
                    "requestType = requestType, responseType = responseType, " +
                    "value = value, processingSteps = processingSteps, " +
                    "strategy = strategy)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    suspend operator fun invoke(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Arguments are passed by name, so their order here does not matter. Both type parameters
        // are String, though, so binding requestType to responseType by mistake would compile
        // without complaint.
        val key = typeKClass.informationKey()
        return invoke(
            key = key,
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    suspend operator fun invoke(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // This class adds no handling of its own. Whatever onSuccessGet yields for the repository
        // outcome is what the caller receives.
        return repository.getPreviousOtherQuery(
            key = key,
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        ).onSuccessGet(
            repository = repository,
            key = key
        )
    }
}
