/*
 * Turns a history query identified by a Kotlin class into a repository query identified by an
 * InformationKey. Every other argument, including the isNeedInit flag, passes through unchanged,
 * and the repository's Result is returned as is.
 */
package com.privovio.publicfeature.additionalinformation.common.history

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.reflect.KClass

/**
 * 提供取得歷史訊息相關資訊。
 */
class HistoryUseCase(
    private val repository: HistoryRepository
) {
    /**
     * 取得歷史訊息相關資訊。
     */
    suspend operator fun invoke(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        isNeedInit: Boolean
    ): Result<List<AdditionalInformation>> {
        // The class is converted with informationKey() first because the repository's getHistory
        // takes an InformationKey rather than a KClass.
        return repository.getHistory(
            typeKClass.informationKey(),
            requestType,
            responseType,
            value,
            processingSteps,
            strategy,
            isNeedInit
        )
    }
}
