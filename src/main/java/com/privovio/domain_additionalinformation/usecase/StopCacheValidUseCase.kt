/*
 * Turns off cache validity checking through the cache-valid repository; deprecated, and the
 * counterpart of the start use case.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.repository.AdditionalInformationCacheValidRepository

/**
 * 關閉時效驗證
 */
@Deprecated(message = "Deprecate at 5.1.0")
class StopCacheValidUseCase(
    private val repository: AdditionalInformationCacheValidRepository
) {
    operator fun invoke() {
        // Runs on the caller's thread with no error handling, so any exception from stop reaches
        // the caller.
        repository.stop()
    }
}
