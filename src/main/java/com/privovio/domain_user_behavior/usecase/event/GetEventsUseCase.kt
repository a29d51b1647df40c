/*
 * Fetches events from the repository by size and returns its Result unchanged, without checking or
 * limiting size here.
 */
package com.privovio.domain_user_behavior.usecase.event

import com.privovio.domain_user_behavior.data.event.Event
import com.privovio.domain_user_behavior.repository.EventRepository

/**
 * Get events by size.
 *
 */
class GetEventsUseCase(
    private val eventRepository: EventRepository
) {
    suspend operator fun invoke(
        size: Int
    ): Result<List<Event>> {
        return eventRepository.getEventsBySize(size = size)
    }
}
