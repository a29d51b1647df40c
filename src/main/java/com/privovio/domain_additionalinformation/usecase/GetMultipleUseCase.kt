/*
 * Fetches a list of additional information for a key from AdditionalInformationRepository and
 * post-processes a successful result. Both overloads suspend and return a Result. The deprecated
 * KClass overload converts the class to an InformationKey and delegates, so every call ends in the
 * key-based invoke.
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

class GetMultipleUseCase(
    private val repository: AdditionalInformationRepository
) {

    /**
     * The ReplaceWith expression maps typeKClass to typeKClass.informationKey() and passes the
     * remaining arguments under the same names.
     */
    @Deprecated(
        message = "Use invoke(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.invoke(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
        )
    )
    suspend operator fun invoke(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return this.invoke(
            key = typeKClass.informationKey(),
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
        // The Result from getMultiple is handed to onSuccessGet with the same repository and key,
        // and what that returns becomes this method's result; value, processingSteps and strategy
        // go only to getMultiple.
        return repository.getMultiple(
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
