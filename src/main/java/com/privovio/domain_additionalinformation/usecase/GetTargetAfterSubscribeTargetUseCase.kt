/*
 * Combines a subscription with a remote fetch for one information key. The caller's listener is
 * wrapped in a GetRemoteAfterSubscribeListener together with a suspend block that calls
 * GetTargetUseCase. That wrapper is handed to SubscribeUseCase with the key, provider type, key
 * path and subscription value. The deprecated overload only turns a KClass into an InformationKey
 * and forwards, so both entry points end in the same subscribe call. The block captures the key,
 * key path, apiValue, processing steps and cache strategy when invoke runs, and the wrapper, not
 * this class, decides when the block executes.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationTargetListener
import com.privovio.domain_additionalinformation.model.GetRemoteAfterSubscribeListener
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass

/**
 * 訂閱並取得[com.privovio.domain_additionalinformation.model.AdditionalInformationTarget]
 */
class GetTargetAfterSubscribeTargetUseCase(
    private val subscribeUseCase: SubscribeUseCase,
    private val getTargetUseCase: GetTargetUseCase
) {
    /**
     * 訂閱兩種資料並取回listener中的[AdditionalInformationTarget]
     *
     * [AdditionalInformation]從WebSocket訂閱
     *
     * [AdditionalInformationTarget]從API取得
     */
    @Deprecated(
        message = "Use invoke(listener, key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.invoke(listener = listener, key = typeKClass.informationKey(), providerType = providerType, keyNamePath = keyNamePath, value = value, apiValue = apiValue, processingSteps = processingSteps, cacheStrategy = cacheStrategy, context = context)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Kept for callers that still identify data by class. The class becomes an InformationKey
     * through the informationKey extension, and every other argument, defaults included, passes
     * through unchanged.
     */
    operator fun invoke(
        listener: AdditionalInformationTargetListener,
        typeKClass: KClass<*>,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
        apiValue: String,
        processingSteps: List<ProcessingStep> = emptyList(),
        cacheStrategy: CacheStrategy,
        context: CoroutineContext = EmptyCoroutineContext
    ) {
        // Naming key rather than typeKClass is what selects the InformationKey overload instead of
        // this deprecated one.
        invoke(
            listener = listener,
            key = typeKClass.informationKey(),
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value,
            apiValue = apiValue,
            processingSteps = processingSteps,
            cacheStrategy = cacheStrategy,
            context = context
        )
    }

    /**
     * [AdditionalInformation.key]是[InformationKey]，對照[AdditionalInformationKey]
     *
     * [AdditionalInformationTarget.informationKey]是[InformationKey]，對照[AdditionalInformationKey]
     */
    operator fun invoke(
        listener: AdditionalInformationTargetListener,
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
        apiValue: String,
        processingSteps: List<ProcessingStep> = emptyList(),
        cacheStrategy: CacheStrategy,
        context: CoroutineContext = EmptyCoroutineContext
    ) {
        // Two different value strings are in play. value goes only to the subscription, while
        // apiValue is captured only for the API fetch, so a caller can give the subscription and
        // the fetch different values. Both sides use the same key and keyNamePath.
        subscribeUseCase.invoke(
            listener = GetRemoteAfterSubscribeListener(
                parent = listener,
                context = context,
            ) {
                // The Result of this call is what the block yields to the wrapper, and how it
                // reaches the parent listener is up to GetRemoteAfterSubscribeListener.
                // cacheStrategy is passed under the parameter name strategy.
                getTargetUseCase.invoke(
                    key = key,
                    keyNamePath = keyNamePath,
                    value = apiValue,
                    processingSteps = processingSteps,
                    strategy = cacheStrategy
                )
            },
            key = key,
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value
        )
    }
}
