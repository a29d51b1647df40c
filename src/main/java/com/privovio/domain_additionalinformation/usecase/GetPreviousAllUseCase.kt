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
 * The use case for get previous all information.
 * @property repository The information repository.
 */
class GetPreviousAllUseCase(
    private val repository: AdditionalInformationRepository
) {

    /**
     * The use case for get previous all.
     *
     * @param typeKClass The kotlin class of the type.
     * @param processingSteps The processing steps for unmarshalling information.
     * @param strategy The cache strategy.
     */
    @Deprecated(
        message = "Use invoke(key, processingSteps, strategy) instead.",
        replaceWith = ReplaceWith(
            expression = "this.invoke(key = typeKClass.informationKey(), processingSteps = processingSteps, strategy = strategy)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
        )
    )
    /**
     * Class-based entry point kept for older callers. It converts the class to a key and forwards
     * processingSteps and strategy as they are.
     */
    suspend operator fun invoke(
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        val key = typeKClass.informationKey()
        // key is an InformationKey, so this resolves to the key overload and does not recurse.
        return invoke(
            key = key,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * The use case for get previous all.
     *
     * @param key The key of the information.
     * @param processingSteps The processing steps for unmarshalling information.
     * @param strategy The cache strategy.
     */
    suspend operator fun invoke(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Both the fetch and onSuccessGet receive the same key and repository. Passing different
        // keys would pair a result with another entry.
        return repository.getPreviousAll(
            key = key,
            processingSteps = processingSteps,
            strategy = strategy
        ).onSuccessGet(repository = repository, key = key)
    }
}
