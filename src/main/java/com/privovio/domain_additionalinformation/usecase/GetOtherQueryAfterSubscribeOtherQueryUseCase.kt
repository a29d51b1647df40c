package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationOtherQueryListener
import com.privovio.domain_additionalinformation.model.GetRemoteAfterSubscribeListener
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass

/**
 * The use case for get other query after subscribe other query.
 *
 * @property subscribeUseCase The subscribe use case.
 * @property getOtherQueryUseCase The get other query use case.
 */
class GetOtherQueryAfterSubscribeOtherQueryUseCase(
    private val subscribeUseCase: SubscribeUseCase,
    private val getOtherQueryUseCase: GetOtherQueryUseCase
){

    /**
     * Invoke subscribe other query and get other query.
     *
     * @param listener The listener for subscribe and get other query.
     * @param typeKClass The kotlin class of the type.
     * @param providerType Mapping of the new server API Provider.
     * @param keyNamePath While providerType is Relation need to give the key list of append.
     * @param value While providerType is [ProviderType.Push], it means push server id.
     * While providerType is [ProviderType.Relation], it means relation Id.
     * While providerType is other, it means null.
     * @param requestType The request type.
     * @param responseType The response type.
     * @param apiValue The api value.
     * @param processingSteps The processing steps for unmarshalling information. Default is empty.
     * @param cacheStrategy The cache strategy.
     * @param context The context of listener is triggered.
     */
    @Deprecated(
        message = "Use invoke(listener, key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.invoke(listener = listener, key = typeKClass.informationKey(), providerType = providerType, keyNamePath = keyNamePath, value = value, requestType = requestType, responseType = responseType, apiValue = apiValue, processingSteps = processingSteps, cacheStrategy = cacheStrategy, context = context)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
        )
    )
    /**
     * This is kept only for callers that still pass a class. It derives the key and then behaves
     * exactly like the key overload, defaults included.
     */
    operator fun invoke(
        listener: AdditionalInformationOtherQueryListener,
        typeKClass: KClass<*>,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
        requestType: String,
        responseType: String,
        apiValue: String,
        processingSteps: List<ProcessingStep> = emptyList(),
        cacheStrategy: CacheStrategy,
        context: CoroutineContext = EmptyCoroutineContext
    ) {
        // The key is derived once, so the subscription and the later query both use the same key
        // for this class.
        val key = typeKClass.informationKey()
        // key is an InformationKey, so this call resolves to the other overload rather than back
        // to this one. Passing typeKClass here would recurse without end.
        invoke(
            listener = listener,
            key = key,
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value,
            requestType = requestType,
            responseType = responseType,
            apiValue = apiValue,
            processingSteps = processingSteps,
            cacheStrategy = cacheStrategy,
            context = context
        )
    }

    /**
     * Invoke subscribe other query and get other query.
     *
     * @param listener The listener for subscribe and get other query.
     * @param key The key of the information.
     * @param providerType Mapping of the new server API Provider.
     * @param keyNamePath While providerType is Relation need to give the key list of append.
     * @param value While providerType is [ProviderType.Push], it means push server id.
     * While providerType is [ProviderType.Relation], it means relation Id.
     * While providerType is other, it means null.
     * @param requestType The request type.
     * @param responseType The response type.
     * @param apiValue The api value.
     * @param processingSteps The processing steps for unmarshalling information. Default is empty.
     * @param cacheStrategy The cache strategy.
     * @param context The context of listener is triggered.
     */
    operator fun invoke(
        listener: AdditionalInformationOtherQueryListener,
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
        requestType: String,
        responseType: String,
        apiValue: String,
        processingSteps: List<ProcessingStep> = emptyList(),
        cacheStrategy: CacheStrategy,
        context: CoroutineContext = EmptyCoroutineContext
    ) {
        // Subscribing comes first. The fetch is only wrapped in remoteCallback and is not called
        // here, so GetRemoteAfterSubscribeListener decides when it runs. Because the callback
        // calls a suspend function, it has to be a suspend lambda even though this invoke is not.
        // Two different strings go out: value (push server id or relation id) goes to the
        // subscription, and apiValue goes to the query's value. Swapping them sends the wrong id
        // to each call. The same key goes to both calls so the subscription and the fetched data
        // refer to the same information.
        subscribeUseCase(
            listener = GetRemoteAfterSubscribeListener(context = context,
                parent = listener, block = {
                    getOtherQueryUseCase.invoke(
                        key = key,
                        requestType = requestType,
                        responseType = responseType,
                        value = apiValue,
                        processingSteps = processingSteps,
                        strategy = cacheStrategy
                    )
                }),
            key = key,
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value
        )
    }
}
