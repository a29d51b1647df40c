/*
 * Subscribes to Signal information and attaches an API fetch of signals for the given channels.
 * The caller's listener is wrapped in GetRemoteAfterSubscribeListener with a suspend block that
 * calls SignalUseCase, and SubscribeUseCase receives that wrapper. Unlike the target variant, the
 * subscription key does not come from the caller; it is always derived from the Signal class. The
 * deprecated overload forwards to the newer one, so both end in the same subscribe call.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationSignalListener
import com.privovio.domain_additionalinformation.model.GetRemoteAfterSubscribeListener
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass

/**
 * 訂閱並取得[Signal]
 */
class SignalAfterSubscribeSignalUseCase(
    private val subscribeUseCase: SubscribeUseCase,
    private val signalUseCase: SignalUseCase
) {
    /**
     * 兩種資料並取回listener中的[Signal]
     *
     * [AdditionalInformation]從WebSocket訂閱
     *
     * [Signal]從API取得
     */
    @Deprecated(
        message = "Use invoke(listener, key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.invoke(listener = listener, providerType = providerType, keyNamePath = keyNamePath, value = value, channels = channels, cacheStrategy = cacheStrategy, context = context)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    operator fun invoke(
        listener: AdditionalInformationSignalListener,
        typeKClass: KClass<*>,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
        channels: List<String>,
        cacheStrategy: CacheStrategy,
        context: CoroutineContext = EmptyCoroutineContext
    ) {
        // Passing no key argument selects the listener-first overload, which fixes the key to
        // Signal.
        invoke(
            listener = listener,
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value,
            channels = channels,
            cacheStrategy = cacheStrategy,
            context = context
        )
    }

    /**
     * Callers choose only the provider type, key path, subscription value, channels and cache
     * strategy, because the information key is fixed.
     */
    operator fun invoke(
        listener: AdditionalInformationSignalListener,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
        channels: List<String>,
        cacheStrategy: CacheStrategy,
        context: CoroutineContext = EmptyCoroutineContext
    ) {
        // value goes only to the subscription and channels go only to the fetch, so the two can
        // differ. The key is always Signal::class.informationKey(), whatever the caller passes.
        subscribeUseCase.invoke(
            listener = GetRemoteAfterSubscribeListener(
                parent = listener,
                context = context,
            ) {
                // The Result from SignalUseCase is what the block hands back to the wrapper.
                // cacheStrategy is passed under the parameter name strategy.
                signalUseCase.invoke(
                    channels = channels,
                    strategy = cacheStrategy,
                )
            },
            key = Signal::class.informationKey(),
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value
        )
    }
}
