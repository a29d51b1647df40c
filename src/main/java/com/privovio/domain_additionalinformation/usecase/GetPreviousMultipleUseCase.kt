/*
 * Wraps the repository's getPreviousMultiple lookup as a callable use case. Callers supply an
 * InformationKey, a key-name path, a value, processing steps and a cache strategy. The key-based
 * invoke passes these to the repository unchanged, then hands the outcome to onSuccessGet along
 * with the same repository and key, so that second step works against the key the lookup used. The
 * deprecated overload only turns a KClass into a key through informationKey() and delegates, so
 * both entry points end on the same path.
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
 * @see AdditionalInformationRepository.getPreviousMultiple
 */
class GetPreviousMultipleUseCase(
    private val repository: AdditionalInformationRepository
) {

    /**
     * Use invoke(key, ...) instead.
     */
    @Deprecated(
        message = "Use invoke(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.invoke(key = typeKClass.informationKey(), " +
                    "keyNamePath = keyNamePath, value = value, " +
                    "processingSteps = processingSteps, strategy = strategy)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    suspend operator fun invoke(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Deriving the key once here keeps the deprecated path identical to calling the key-based
        // overload directly.
        val key = typeKClass.informationKey()
        return invoke(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    suspend operator fun invoke(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // The same key object goes to both the repository query and onSuccessGet, so the two steps
        // cannot disagree on which key they use.
        return repository.getPreviousMultiple(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        ).onSuccessGet(
            repository = repository,
            key = key
        )
    }
}
