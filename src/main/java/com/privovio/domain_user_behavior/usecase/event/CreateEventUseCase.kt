/*
 * Checks and stores a new analytics event, then tells the upload manager to count it. A
 * description map with too many entries is rejected before the repository is called.
 */
package com.privovio.domain_user_behavior.usecase.event

import com.privovio.domain_user_behavior.data.event.Event
import com.privovio.domain_user_behavior.exception.EventNotValidException
import com.privovio.domain_user_behavior.repository.EventRepository
import com.privovio.domain_user_behavior.uploadtrigger.UploadAnalyticsManager
import com.privovio.domain_user_behavior.uploadtrigger.data.UploadEvent

/**
 * Create a new event.
 *
 */
class CreateEventUseCase(
    private val eventRepository: EventRepository,
    private val uploadAnalyticsManager: UploadAnalyticsManager
) {
    suspend operator fun invoke(
        name: String,
        descriptions: Map<String, Any?>? = null,
        time: Long,
        duration: Long? = null
    ): Result<Event> {
        if (!isParameterValid(descriptions)) {
            return Result.failure(EventNotValidException())
        }

        return eventRepository.createEvent(
            name = name,
            descriptions = descriptions,
            time = time,
            duration = duration
        ).apply {
            // Only a successful insert sends UploadEvent.Count, and apply returns the repository's
            // Result unchanged either way.
            if (isSuccess) {
                uploadAnalyticsManager.sendEvent(UploadEvent.Count)
            }
        }
    }

    private fun isParameterValid(descriptions: Map<String, Any?>? = null): Boolean {
        // A null map counts as empty and passes, so 10 entries pass and 11 fail with
        // EventNotValidException.
        return descriptions
            .orEmpty()
            .size <= PARAMETER_MAX
    }

    companion object {
        private const val PARAMETER_MAX = 10
    }
}
