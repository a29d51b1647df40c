/*
 * Chains two use cases for one InformationKey: it subscribes through SubscribeUseCase and hands
 * that subscription a GetRemoteAfterSubscribeListener, which wraps the caller's listener and
 * context and holds a block that runs GetAllUseCase. The key-based invoke does the work, and the
 * deprecated class-based overload only turns a KClass into a key and forwards. Neither method
 * suspends. The fetch is built here but only runs when the wrapping listener calls its block.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationAllListener
import com.privovio.domain_additionalinformation.model.GetRemoteAfterSubscribeListener
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass

/**
 * This is a convenient use case combines use cases [subscribeUseCase] and [getAllUseCase].
 *
 * After [subscribeUseCase] get result, listener will call [GetAllUseCase.invoke].
 *
 * @property subscribeUseCase [SubscribeUseCase].
 * @property getAllUseCase [GetAllUseCase].
 */
class GetAllAfterSubscribeAllUseCase(
    private val subscribeUseCase: SubscribeUseCase,
    private val getAllUseCase: GetAllUseCase) {

    /**
     * Kept for callers that still name the data by class. The class becomes an InformationKey
     * through informationKey(), and every other argument passes through unchanged, so both
     * overloads act the same for the same key.
     */
    @Deprecated(message = "Use invoke(listener, key, ...) instead.",
        level = DeprecationLevel.WARNING,
        replaceWith = ReplaceWith(expression = "this.invoke(listener = listener, key = typeKClass.informationKey(), providerType = providerType, keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, cacheStrategy = cacheStrategy, context = context)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]))
    operator fun invoke(listener: AdditionalInformationAllListener,
        typeKClass: KClass<*>,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
        processingSteps: List<ProcessingStep> = emptyList(),
        cacheStrategy: CacheStrategy,
        context: CoroutineContext = EmptyCoroutineContext) {
        // The key argument is an InformationKey, so this call goes to the overload below and does
        // not call this method again.
        invoke(listener = listener,
            key = typeKClass.informationKey(),
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            cacheStrategy = cacheStrategy,
            context = context)
    }

    /**
     * One key serves both the subscription and the fetch in the block. cacheStrategy has no
     * default and goes only to the fetch, as strategy. providerType, keyNamePath and value go only
     * to the subscription.
     */
    operator fun invoke(listener: AdditionalInformationAllListener,
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
        processingSteps: List<ProcessingStep> = emptyList(),
        cacheStrategy: CacheStrategy,
        context: CoroutineContext = EmptyCoroutineContext,) {
        // The block is stored in the wrapper here, not run. The caller's listener becomes its
        // parent.
        subscribeUseCase(listener = GetRemoteAfterSubscribeListener(
            parent = listener,
            context = context,
            block = {
                getAllUseCase(key = key,
                    processingSteps = processingSteps,
                    strategy = cacheStrategy)
            }),
            key = key,
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value)
    }
}
