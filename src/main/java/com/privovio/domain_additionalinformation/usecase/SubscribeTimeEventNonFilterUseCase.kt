/*
 * Registers a time event listener with the repository with no key or target filter. It switches to
 * the injected dispatcher, Default unless another is given, and wraps the outcome in a Result.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.model.TimeEventListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 建立時效性 監聽管道，不指定 key 與 target
 */
class SubscribeTimeEventNonFilterUseCase(
    private val repository: AdditionalInformationRepository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    suspend operator fun invoke(
        listener: TimeEventListener
    ): Result<Unit> = withContext(dispatcher) {
        // getOrThrow turns a failed repository Result into an exception, which runCatching
        // captures again, so failures are returned rather than thrown.
        runCatching {
            repository.subscribe(
                listener = listener
            ).getOrThrow()
        }
    }
}
