/*
 * Unregisters a time event listener through the repository on a dispatcher (Default unless
 * injected) and returns the outcome as a Result rather than throwing.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.model.TimeEventListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UnsubscribeTimeEventNonFilterUseCase(
    private val repository: AdditionalInformationRepository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    suspend operator fun invoke(listener: TimeEventListener): Result<Unit> =
        withContext(dispatcher) {
            try {
                // getOrThrow rethrows a repository failure so the catch rewraps it as a failed
                // Result.
                repository.unsubscribe(listener).getOrThrow()
                Result.success(Unit)
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }
}
