/*
 * Unregisters a time event listener for one data type and a set of its targets, on a dispatcher
 * that is Default unless one is injected. The single-target overload wraps its target in a
 * one-element list and delegates. Both paths therefore share the same repository call and error
 * handling. Failures come back as a failed Result instead of an exception.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.model.TimeEventListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.reflect.KClass

class UnsubscribeTimeEventUseCase(
    private val repository: AdditionalInformationRepository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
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
     * @param listener unsubscribe target
     * @param typeKClass data structure
     * @param targets targets of [typeKClass]
     */
    suspend operator fun invoke(
        listener: TimeEventListener,
        typeKClass: KClass<*>,
        targets: List<String>
    ): Result<Unit> =
        withContext(dispatcher) {
            try {
                // A failed repository Result is rethrown by getOrThrow and caught below, so
                // callers only ever receive a Result.
                repository.unsubscribe(
                    listener = listener,
                    typeKClass = typeKClass,
                    targets = targets
                ).getOrThrow()
                Result.success(Unit)
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }
}
