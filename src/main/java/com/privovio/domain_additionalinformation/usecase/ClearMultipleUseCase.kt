/*
 * Forwards requests for one information key to AdditionalInformationRepository.onClearMultiple.
 * The deprecated KClass overloads map the class to a key with informationKey() and delegate, the
 * key-only overload supplies every ClearType constant as payloads, and invoke(key, payloads)
 * passes the caller's list through untouched.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlin.reflect.KClass

/**
 * 清除此類型的最新share_count之外的cache。
 */
class ClearMultipleUseCase(private val repository: AdditionalInformationRepository) {

    @Deprecated(
        message = "Use invoke(key) instead.",
        replaceWith = ReplaceWith("this.invoke(key = typeKClass.informationKey())",
            "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    /**
     * Goes through the key-only overload, so the payloads become all ClearType values.
     */
    suspend operator fun invoke(typeKClass: KClass<*>) {
        return invoke(typeKClass.informationKey())
    }

    /**
     * Calls the repository directly instead of the two-argument overload, yet sends the same
     * arguments that invoke(key, ClearType.values().toList()) would send.
     */
    suspend operator fun invoke(key: InformationKey) {
        repository.onClearMultiple(
            key = key,
            payloads = ClearType.values().toList()
        )
    }

    @Deprecated(
        message = "Use invoke(key, ...) instead.",
        replaceWith = ReplaceWith("this.invoke(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    suspend operator fun invoke(typeKClass: KClass<*>,
                                payloads: List<Any>) {
        return invoke(typeKClass.informationKey(),
            payloads)
    }

    /**
     * payloads is List<Any>, so whatever the caller passes, including an empty list, reaches
     * onClearMultiple as is.
     */
    suspend operator fun invoke(key: InformationKey,
                                payloads: List<Any>) {
        repository.onClearMultiple(
            key = key,
            payloads = payloads
        )
    }
}
