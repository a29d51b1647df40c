/*
 * Turns on cache validity checking through the cache-valid repository; deprecated, and the
 * counterpart of the stop use case.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.repository.AdditionalInformationCacheValidRepository

/**
 * 開啟時效驗證
 */
@Deprecated(message = "Deprecate at 5.1.0")
class StartCacheValidUseCase(
    private val repository: AdditionalInformationCacheValidRepository
) {
    operator fun invoke() {
        // This compiles only because start() returns Unit, so the return passes nothing on.
        return repository.start()
    }
}
