/*
 * Thin wrapper that removes a TypeInvalidListener from AdditionalInformationCacheValidRepository.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.model.TypeInvalidListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationCacheValidRepository

@Deprecated("Deprecate at 5.1.0")
class RemoveTypeInvalidListenerUseCase(
    private val repository: AdditionalInformationCacheValidRepository
) {
    /**
     * Removal is delegated entirely, so the outcome for a listener that was never added depends on
     * the repository.
     */
    operator fun invoke(listener: TypeInvalidListener) {
        repository.removeListener(listener = listener)
    }
}
