/*
 * Reads the subscription state for a key and provider type straight from the repository's
 * getState. Unlike the other use cases in this package, both overloads are plain non-suspending
 * functions that return an AdditionalInformationSubscribeState directly, with no Result wrapper
 * and no follow-up step. The deprecated KClass overload converts the class to a key with
 * informationKey() and delegates to the key-based one.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.AdditionalInformationSubscribeState
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlin.reflect.KClass

/**
 * @see AdditionalInformationRepository.getState
 */
class GetSubscribeStateUseCase(
    private val repository: AdditionalInformationRepository
) {

    /**
     * Use invoke(key, ...) instead
     */
    @Deprecated(
        message = "Use invoke(key, ...) instead",
        replaceWith = ReplaceWith(
            expression = "this.invoke(key = typeKClass.informationKey(), " +
                    "providerType = providerType, keyNamePath = keyNamePath, " +
                    "value = value)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    operator fun invoke(
        typeKClass: KClass<*>,
        providerType: ProviderType,
        keyNamePath: List<String> = listOf(),
        value: String = ""
    ): AdditionalInformationSubscribeState {
        // Both overloads declare the same defaults, so a caller who omits keyNamePath and value
        // gets an empty list and an empty string either way. The values are forwarded explicitly
        // rather than left to the target's defaults.
        return invoke(
            key = typeKClass.informationKey(),
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value
        )
    }

    operator fun invoke(
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String> = listOf(),
        value: String = ""
    ): AdditionalInformationSubscribeState {
        // Arguments are passed through unchanged, and this class does not check the path or value
        // itself.
        return repository.getState(
            key = key,
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value
        )
    }
}
