/*
 * Subscribes a web socket listener to information from the repository for a given provider type.
 * The deprecated overload converts a class to its information key and forwards to the key-based
 * overload. That overload hands every argument to repository.subscribe. Neither overload returns a
 * result or switches threads, so the work runs where it is invoked and exceptions propagate to the
 * caller.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationWebSocketListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlin.reflect.KClass

/**
 * 用於訂閱資訊
 */
class SubscribeUseCase(
    private val repository: AdditionalInformationRepository
) {
    /**
     * 要訂閱資訊
     *
     * @param listener 處理查詢回傳結果
     * @param typeKClass 要訂閱的資訊類別，會轉為對應的 key
     * @param providerType [ProviderType]
     * @param keyNamePath 訂閱的 id key 值
     */
    @Deprecated(
        message = "Use subscribe instead",
        replaceWith = ReplaceWith(
            expression = "this.invoke(listener = listener, key = typeKClass.informationKey(), providerType = providerType, keyNamePath = keyNamePath, value = value)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    /**
     * The ReplaceWith expression rewrites callers to the key overload with the same listener,
     * provider type, keyNamePath and value.
     */
    operator fun invoke(
        listener: AdditionalInformationWebSocketListener,
        typeKClass: KClass<*>,
        providerType: ProviderType,
        keyNamePath: List<String> = listOf(),
        value: String = ""
    ) {
        // Naming the key argument selects the InformationKey overload, so this call delegates
        // instead of recursing into itself.
        invoke(
            listener = listener,
            key = typeKClass.informationKey(),
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value
        )
    }

    /**
     * 要訂閱資訊
     *
     * @param listener 處理查詢回傳結果
     * @param key 每個查詢的要訂閱的 key
     * @param providerType [ProviderType]
     * @param keyNamePath 訂閱的 id key 值
     */
    operator fun invoke(
        listener: AdditionalInformationWebSocketListener,
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String> = listOf(),
        value: String = ""
    ) {
        // Whatever repository.subscribe returns is not passed on, so the caller gets no success or
        // failure signal from this use case.
        repository.subscribe(
            listener = listener,
            key = key,
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value
        )
    }
}
