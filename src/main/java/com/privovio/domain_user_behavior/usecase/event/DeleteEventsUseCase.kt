/*
 * Passes size straight to the repository's deleteEvents and returns its Result unchanged, without
 * checking size.
 */
package com.privovio.domain_user_behavior.usecase.event

import com.privovio.domain_user_behavior.repository.EventRepository

/**
 * Delete events by size.
 *
 */
class DeleteEventsUseCase(
    private val eventRepository: EventRepository
) {
    suspend operator fun invoke(size: Int): Result<Unit> {
        return eventRepository
            .deleteEvents(size = size)
    }
}
