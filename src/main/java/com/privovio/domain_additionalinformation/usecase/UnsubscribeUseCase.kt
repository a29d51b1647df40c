/*
 * Unregisters a WebSocket listener from the repository by information key, provider type, an
 * optional key name path and a value. The deprecated overload derives the key from a KClass via
 * informationKey and forwards to the key-based overload, which calls the repository directly.
 * Unlike the time event use cases, it is not suspending, runs on the caller's thread and returns
 * Unit, so any exception from the repository reaches the caller.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationWebSocketListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlin.reflect.KClass

class UnsubscribeUseCase(
    private val repository: AdditionalInformationRepository
) {

    @Deprecated(
        message = "Use invoke(listener, key ...) instead",
        replaceWith = ReplaceWith(
            "this.invoke(" +
                    "listener = listener, " +
                    "key = typeKClass.informationKey(), " +
                    "providerType = providerType, " +
                    "keyNamePath = keyNamePath, " +
                    "value = value" +
                    ")",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
    )
    /**
     * Defaults mirror the key-based overload, so omitting keyNamePath or value behaves the same on
     * either path.
     */
    operator fun invoke(
        listener: AdditionalInformationWebSocketListener,
        typeKClass: KClass<*>,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
    ) {
        invoke(
            listener = listener,
            key = typeKClass.informationKey(),
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value
        )
    }

    /**
     * @param listener unsubscribe target
     * @param providerType current listener is register by whom
     * @param key information key need describe exactly
     */
    operator fun invoke(
        listener: AdditionalInformationWebSocketListener,
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
    ) {
       // There is no try block or dispatcher switch here, so the call runs synchronously on the
       // caller's thread and anything it throws propagates.
       repository.unsubscribe(
           listener = listener,
           key = key,
           providerType = providerType,
           keyNamePath = keyNamePath,
           value = value
       )
    }
}
