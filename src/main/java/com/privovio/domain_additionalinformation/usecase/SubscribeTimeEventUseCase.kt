/*
 * Registers a time event listener with the repository, filtered by an information key derived from
 * a class and by a list of targets. The single-target overload wraps its target in a one-element
 * list and delegates to the list overload. As a result, both overloads run on the injected
 * dispatcher and return a Result.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.TimeEventListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.reflect.KClass

/**
 * 建立時效性 監聽管道
 */
class SubscribeTimeEventUseCase(
    private val repository: AdditionalInformationRepository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    /**
     * 監聽的 [target]
     */
    suspend operator fun invoke(
        listener: TimeEventListener,
        typeKClass: KClass<*>,
        target: String
    ): Result<Unit> = invoke(
        listener = listener,
        typeKClass = typeKClass,
        targets = listOf(target)
    )

    /**
     * 監聽的 [targets]
     */
    suspend operator fun invoke(
        listener: TimeEventListener,
        typeKClass: KClass<*>,
        targets: List<String>
    ): Result<Unit> = withContext(dispatcher) {
        runCatching {
            // informationKey() runs inside runCatching, so an exception from it also ends up in
            // the Result. A repository failure is rethrown by getOrThrow and captured the same
            // way. For targets = listOf("A", "B"), both targets are sent with one key.
            repository.subscribe(
                listener = listener,
                key = typeKClass.informationKey(),
                targets = targets
            ).getOrThrow()
        }
    }
}
