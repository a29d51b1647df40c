package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlin.reflect.KClass

/**
 * Clear previous [TargetRequest].
 *
 * @property repository Which instance of [AdditionalInformationRepository] that operate by this
 * use case.
 */
class ClearPreviousTargetUseCase(private val repository: AdditionalInformationRepository) {
    @Deprecated("Use invoke(key) instead.",
        replaceWith = ReplaceWith("this.invoke(key = typeKClass.informationKey())",
            "com.privovio.domain_additionalinformation.extension.informationKey"))
    suspend operator fun invoke(typeKClass: KClass<*>) {
        // Same behaviour as invoke(key). Only the key derivation through informationKey() differs.
        invoke(typeKClass.informationKey())
    }

    /**
     * Clear previous [TargetRequest].
     */
    suspend operator fun invoke(key: InformationKey) {
        // Builds the full ClearType list on each call, so every kind is cleared for the previous
        // Target data bound to this key.
        repository.onClearPreviousTarget(key = key,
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
     * Clear previous [TargetRequest].
     *
     * @param key Which [InformationKey] the result will bind with.
     * @param payloads Which type that you want to remove.
     */
    suspend operator fun invoke(key: InformationKey, payloads: List<Any>) {
        // The caller chooses which types to clear. An empty payloads list is passed through as-is
        // instead of meaning "all".
        repository.onClearPreviousTarget(key = key,
            payloads = payloads)
    }
}
