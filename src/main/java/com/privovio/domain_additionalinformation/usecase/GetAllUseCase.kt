/*
 * Fetches the list of AdditionalInformation for one InformationKey and returns it as a Result. The
 * deprecated KClass overload turns the class into a key with informationKey() and forwards to the
 * key-based invoke, so both entry points share one path. That path is repository.getAll with the
 * caller's processing steps and cache strategy, followed by onSuccessGet on that Result with the
 * same repository and key.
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
 * 用來取得某一類的資料
 */
class GetAllUseCase(
    private val repository: AdditionalInformationRepository
){

    /**
     * 依照[typeKClass]取得對應的資料列表
     */
    @Deprecated(message = "Use invoke(key, processingSteps, strategy) instead.", replaceWith = ReplaceWith("this.invoke(key = typeKClass.informationKey(), processingSteps = processingSteps, strategy = strategy)", "com.privovio.domain_additionalinformation.extension.informationKey"))
    suspend operator fun invoke(
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ) = invoke(
            key = typeKClass.informationKey(),
            processingSteps = processingSteps,
            strategy = strategy
        )

    /**
     * 依照[key]取得對應的資料列表
     */
    suspend operator fun invoke(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // The same key goes to both getAll and onSuccessGet, so both calls stay tied to one
        // InformationKey; the processing steps and strategy reach only getAll.
        return repository.getAll(
            key = key,
            processingSteps = processingSteps,
            strategy = strategy
        ).onSuccessGet(repository = repository, key = key)
    }
}
