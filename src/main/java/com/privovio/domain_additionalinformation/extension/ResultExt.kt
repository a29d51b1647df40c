package com.privovio.domain_additionalinformation.extension

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.model.NoOpTimeEventListenerImpl
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass

/**
 * This function should be invoked after create a new cache.
 * and this function will subscribe this cache.
 *
 * @param repository Query and manager cache.
 * @param typeKClass Information type.
 */
@Deprecated(
    message = "Use onSuccessGet(repository, key) instead.",
    replaceWith = ReplaceWith("this.onSuccessGet(repository = repository, key = typeKClass.informationKey())",
    "com.privovio.domain_additionalinformation.extension.informationKey")
)
suspend fun Result<List<AdditionalInformation>>.onSuccessGet(
    repository: AdditionalInformationRepository,
    typeKClass: KClass<*>,
): Result<List<AdditionalInformation>> {
    // Uses the default context, Dispatchers.Default.
    return onSuccessGet(
        repository = repository,
        key = typeKClass.informationKey()
    )
}

/**
 * This function should be invoked after create a new cache.
 * and this function will subscribe this cache.
 *
 * @param repository Query and manager cache.
 * @param key Information key.
 */
suspend fun Result<List<AdditionalInformation>>.onSuccessGet(
    repository: AdditionalInformationRepository,
    key: InformationKey,
    context: CoroutineContext = EmptyCoroutineContext + Dispatchers.Default
): Result<List<AdditionalInformation>> {
    // A failed result is returned untouched and nothing is subscribed.
    if (isSuccess){
        val additionalInformations = getOrThrow()
        // Items for which findTarget returns null are dropped; if none remain, no subscription is
        // started.
        val targets = additionalInformations.mapNotNull { repository.findTarget(key, it) }

        if (targets.isNotEmpty()){
            // Subscribing runs in a new scope built from context, so this returns without waiting
            // and the job is not cancelled with the caller. Errors thrown by subscribe never reach
            // the returned Result.
            CoroutineScope(context).launch {
                repository.subscribe(
                    listener = NoOpTimeEventListenerImpl,
                    key = key,
                    targets = targets
                )
            }
        }
    }
    // Always returns the receiver itself so the call can sit in a chain.
    return this
}
