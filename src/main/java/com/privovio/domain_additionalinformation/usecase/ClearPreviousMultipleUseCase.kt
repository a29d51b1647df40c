package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlin.reflect.KClass

/**
 * Clear previous [MultipleQueryRequest].
 *
 * @property repository Which instance of [AdditionalInformationRepository] that operate by this
 * use case.
 */
class ClearPreviousMultipleUseCase(private val repository: AdditionalInformationRepository) {

    @Deprecated("Use invoke(key) instead.",
        replaceWith = ReplaceWith("this.invoke(key = typeKClass.informationKey())",
            "com.privovio.domain_additionalinformation.extension.informationKey"))
    suspend operator fun invoke(typeKClass: KClass<*>) {
        // Delegates to the key overload after converting the class with informationKey(), so both
        // entry points reach the repository through one call.
        invoke(typeKClass.informationKey())
    }

    /**
     * Clear previous [MultipleQueryRequest].
     */
    suspend operator fun invoke(key: InformationKey) {
        // Passes every ClearType constant, so all kinds are cleared at once. A constant added to
        // ClearType is included without changing this call.
        repository.onClearPreviousMultiple(key = key,
            payloads = ClearType.values().toList())
    }

    @Deprecated("Use invoke(key, ...) instead.",
        replaceWith = ReplaceWith("this.invoke(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"))
    suspend operator fun invoke(typeKClass: KClass<*>, payloads: List<Any>) {
        invoke(key = typeKClass.informationKey(),
            payloads = payloads)
    }

    /**
     * Clear previous [MultipleQueryRequest].
     *
     * @param key Which [InformationKey] the result will bind with.
     * @param payloads Which type that you want to remove.
     */
    suspend operator fun invoke(key: InformationKey, payloads: List<Any>) {
        // Payloads are forwarded unchanged. An empty list reaches the repository as empty and does
        // not fall back to all ClearType values.
        repository.onClearPreviousMultiple(key = key,
            payloads = payloads)
    }
}
