package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.model.TypeInvalidListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationCacheValidRepository

/**
 * Use case add listener.
 * add a listener to check each of cache should be deleted or not.
 * if a cache not invoke [AdditionalInformationRepository.query] over a period of time,
 * this cache will be determined as invalid.
 */
@Deprecated("Deprecate at 5.1.0")
class AddTypeInvalidListenerUseCase(private val repository : AdditionalInformationCacheValidRepository) {

    /**
     * Add a [listener] to do something, when a cache be invalid.
     */
    operator fun invoke(listener: TypeInvalidListener) = repository.addListener(listener)
}
