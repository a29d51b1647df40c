package com.privovio.domain_user_behavior.repository

import com.privovio.domain_user_behavior.data.event.Event

/**
 * The events stored until they are uploaded, oldest first.
 */
interface EventRepository {
    suspend fun createEvent(name: String, descriptions: Map<String, Any?>?, time: Long, duration: Long?): Result<Event>

    suspend fun getEventsBySize(size: Int): Result<List<Event>>

    suspend fun deleteEvents(size: Int): Result<Unit>
}
