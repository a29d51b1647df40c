/*
 * Fetches target AdditionalInformation for an InformationKey from AdditionalInformationRepository.
 * It then passes the repository's Result through the onSuccessGet extension with the same
 * repository and key, and returns whatever that yields. The deprecated overload maps a KClass to
 * an InformationKey and delegates, so both overloads share one code path. Both are suspend
 * functions, so callers must run them inside a coroutine.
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
 * get [AdditionalInformationTarget]
 */
class GetTargetUseCase(private val repository: AdditionalInformationRepository) {

    /**
     * Use [invoke] Instead
     *
     * @param typeKClass 此參數對應其他API的u參數
     */
    @Deprecated(
        message = "Use invoke(key ...) instead.",
        replaceWith = ReplaceWith(
            "this.invoke(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * On this deprecated path, the only work done is deriving the key from the class via
     * informationKey.
     */
    suspend operator fun invoke(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // this(...) invokes the operator on the same instance. The named key argument picks the
        // InformationKey overload, and its Result is returned unchanged.
        return this(
            key = typeKClass.informationKey(),
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * @param key 此參數對應其他API的u參數
     */
    suspend operator fun invoke(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> =
        repository.getTarget(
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
