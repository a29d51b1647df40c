/*
 * Fetches signal data for a list of channels by passing the channels and cache strategy to the
 * repository, which returns a map of string keys to signal lists.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository

/**
 * 用於取得訊號
 */
class SignalUseCase(
    private val repository: AdditionalInformationRepository
) {
    /**
     * 取得訊號資訊
     *
     * @param channels 關鍵字
     * @param strategy [CacheStrategy]
     */
    suspend operator fun invoke(
        channels: List<String>,
        strategy: CacheStrategy
    ): Result<Map<String, List<Signal>>> {
        // Nothing is added here, so cache handling and failures come from the repository's
        // getSignal, and its Result is returned unchanged.
        return repository.getSignal(
            channels = channels,
            strategy = strategy
        )
    }
}
