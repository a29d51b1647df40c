/*
 * Declares a repository contract that adds one suspending history lookup, returning a list of
 * AdditionalInformation wrapped in a Result, to the operations inherited from
 * AdditionalInformationRepository.
 */
package com.privovio.publicfeature.additionalinformation.common.history

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository

interface HistoryRepository : AdditionalInformationRepository {
    /**
     * Must be called from a coroutine; callers that omit isNeedInit pass false, and the Result
     * return lets implementations report failure as a value.
     */
    suspend fun getHistory(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        isNeedInit: Boolean = false
    ): Result<List<AdditionalInformation>>
}
