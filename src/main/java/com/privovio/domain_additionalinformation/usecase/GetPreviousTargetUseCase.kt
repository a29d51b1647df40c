/*
 * Turns the repository's getPreviousTarget lookup into a callable use case with the same argument
 * shape as the multiple-value lookup: a key-name path, a value, processing steps and a cache
 * strategy. The key-based invoke forwards these to the repository and pipes the outcome through
 * onSuccessGet, reusing the same repository and key. The deprecated KClass overload only builds
 * the key via informationKey() and defers to that path.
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
 * @see AdditionalInformationRepository.getPreviousTarget
 */
class GetPreviousTargetUseCase(
    private val repository: AdditionalInformationRepository
) {

    /**
     * use invoke(key, ...) instead
     */
    @Deprecated(
        message = "Use invoke(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.invoke(key = typeKClass.informationKey(), " +
                    "keyNamePath = keyNamePath, value = value, " +
                    "processingSteps = processingSteps, " +
                    "strategy = strategy)",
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
        // Converting the class to a key here means a caller who migrates to the key-based
        // overload, as the ReplaceWith expression suggests, gets the same repository call.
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
        // Both the query and the follow-up step receive this exact key. Changing one without the
        // other would let onSuccessGet act on a different key than the one queried.
        return repository.getPreviousTarget(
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
