package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlin.reflect.KClass

/**
 * Clear previous [OtherQueryRequest].
 *
 * @property repository Which instance of [AdditionalInformationRepository] that operate by this
 * use case.
 */
class ClearPreviousOtherQueryUseCase(private val repository: AdditionalInformationRepository) {

    @Deprecated(message = "Use invoke(key) instead.",
        replaceWith = ReplaceWith(expression = "this.invoke(key = typeKClass.informationKey())",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]))
    suspend operator fun invoke(typeKClass: KClass<*>) {
        // Converts the class with informationKey() and reuses the key overload, so the deprecated
        // path clears exactly what the key path clears.
        invoke(typeKClass.informationKey())
    }

    /**
     * Clear previous [OtherQueryRequest].
     */
    suspend operator fun invoke(key: InformationKey) {
        // ClearType.values() lists every constant in declaration order. This overload therefore
        // always requests a full clear of previous OtherQuery data for the key.
        repository.onClearPreviousOtherQuery(key = key,
            payloads = ClearType.values().toList())
    }

    @Deprecated(message = "Use invoke(key, ...) instead.",
        replaceWith = ReplaceWith(expression = "this.invoke(key = typeKClass.informationKey(), payloads = payloads)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]))
    suspend operator fun invoke(typeKClass: KClass<*>, payloads: List<Any>) {
        invoke(key = typeKClass.informationKey(),
            payloads = payloads)
    }

    /**
     * Clear previous [OtherQueryRequest].
     *
     * @param key Which [InformationKey] the result will bind with.
     * @param payloads Which type that you want to remove.
     */
    suspend operator fun invoke(key: InformationKey, payloads: List<Any>) {
        // No filtering or defaulting happens here. Whatever payloads the caller supplies,
        // including an empty list, go straight to the repository as clearTypes.
        repository.onClearPreviousOtherQuery(key = key,
            payloads = payloads)
    }
}
