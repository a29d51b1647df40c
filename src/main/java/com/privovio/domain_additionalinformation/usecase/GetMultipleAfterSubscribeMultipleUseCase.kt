/*
 * Subscribes a listener to additional information for a key and pairs that subscription with a
 * multi-item fetch. The key-based invoke wraps the caller's listener and coroutine context in a
 * GetRemoteAfterSubscribeListener that carries a lambda calling GetMultipleUseCase. It then hands
 * that wrapper, not the caller's listener, to SubscribeUseCase. The deprecated KClass overload
 * only turns the class into an InformationKey and delegates, so both entry points share one path.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationMultipleListener
import com.privovio.domain_additionalinformation.model.GetRemoteAfterSubscribeListener
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass

/**
 * 附加訊息訂閱並取得多筆資訊
 */
class GetMultipleAfterSubscribeMultipleUseCase(
    private val subscribeUseCase: SubscribeUseCase,
    private val getMultipleUseCase: GetMultipleUseCase
) {

    /**
     * Kept for callers that still pass a KClass; the ReplaceWith expression lets the IDE rewrite
     * such a call into the key-based overload with the same arguments.
     */
    @Deprecated(
        message = "Use invoke(listener, key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.invoke(listener = listener, key = typeKClass.informationKey(), providerType = providerType, keyNamePath = keyNamePath, value = value, apiValue = apiValue, processingSteps = processingSteps, cacheStrategy = cacheStrategy, context = context)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
        )
    )
    operator fun invoke(
        listener: AdditionalInformationMultipleListener,
        typeKClass: KClass<*>,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
        apiValue: String,
        processingSteps: List<ProcessingStep> = emptyList(),
        cacheStrategy: CacheStrategy,
        context: CoroutineContext = EmptyCoroutineContext
    ) {
        // Passing the named argument key selects the InformationKey overload instead of recursing
        // into this one.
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

    operator fun invoke(
        listener: AdditionalInformationMultipleListener,
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
        apiValue: String,
        processingSteps: List<ProcessingStep> = emptyList(),
        cacheStrategy: CacheStrategy,
        context: CoroutineContext = EmptyCoroutineContext
    ) {
        // The caller's listener becomes the parent of this wrapper, so SubscribeUseCase receives
        // the wrapper rather than the caller's listener, with the fetch lambda and context
        // travelling along.
        val getRemoteAfterSubscribeListener = GetRemoteAfterSubscribeListener(
            parent = listener,
            context = context
        ) {
            // The fetch uses apiValue, not value, together with processingSteps and cacheStrategy,
            // none of which reach the subscription; key and keyNamePath are shared by both sides.
            getMultipleUseCase(
                key = key,
                keyNamePath = keyNamePath,
                value = apiValue,
                processingSteps = processingSteps,
                strategy = cacheStrategy,
            )
        }
        // Building the wrapper alone registers nothing; this call does, and this non-suspending
        // method returns without waiting for any fetch result.
        subscribeUseCase(
            listener = getRemoteAfterSubscribeListener,
            key = key,
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value
        )
    }
}
