package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlin.reflect.KClass

/**
 * Clear current [TargetRequest].
 *
 * @property repository Which instance of [AdditionalInformationRepository] that operate by this
 * use case.
 */
class ClearTargetUseCase(private val repository: AdditionalInformationRepository) {
    @Deprecated("Use invoke(key) instead.",
        replaceWith = ReplaceWith("this.invoke(key = typeKClass.informationKey())",
            "com.privovio.domain_additionalinformation.extension.informationKey"))
    suspend operator fun invoke(typeKClass: KClass<*>) {
        // Routes through invoke(key), so the current Target is cleared the same way whichever
        // overload is used.
        invoke(typeKClass.informationKey())
    }

    /**
     * Clear current [TargetRequest].
     */
    suspend operator fun invoke(key: InformationKey) {
        // Requests every ClearType for the current Target. The difference from
        // ClearPreviousTargetUseCase is only the repository method called.
        repository.onClearTarget(key = key,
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
     * Clear current [TargetRequest].
     *
     * @param key Which [InformationKey] the result will bind with.
     * @param payloads Which type that you want to remove.
     */
    suspend operator fun invoke(key: InformationKey, payloads: List<Any>) {
        // Payloads are passed untouched as clearTypes. Callers wanting a full clear should use
        // invoke(key) instead of an empty list.
        repository.onClearTarget(key = key,
            payloads = payloads)
    }
}
