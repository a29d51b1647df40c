/*
 * Turns domain events into event rows and back, writing the descriptions map as Gson JSON and
 * parsing it back into a map. Each method runs inside runCatching, so a database or JSON error
 * comes back as a failed Result.
 */
package com.privovio.data_user_behavior.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.privovio.data_user_behavior.datasource.db.EventEntity
import com.privovio.data_user_behavior.datasource.db.dao.EventDao
import com.privovio.domain_user_behavior.data.event.Event
import com.privovio.domain_user_behavior.repository.EventRepository

/**
 * Events in Room; the descriptions are kept as JSON.
 */
internal class EventRepositoryImpl(
    private val gson: Gson,
    private val eventDao: EventDao
) : EventRepository {

    override suspend fun createEvent(
        name: String,
        descriptions: Map<String, Any?>?,
        time: Long,
        duration: Long?
    ): Result<Event> = runCatching {
        // A null map stays a NULL column rather than the text null; the id of the new row is not
        // kept.
        eventDao.insert(
            EventEntity(name = name, descriptions = descriptions?.let { gson.toJson(it) }, time = time, duration = duration)
        )
        Event(name = name, descriptions = descriptions, time = time, duration = duration)
    }

    override suspend fun getEventsBySize(size: Int): Result<List<Event>> = runCatching {
        // Events come back oldest first; a NULL descriptions column gives an event with null
        // descriptions.
        eventDao.getEvents(size).map { entity ->
            Event(
                name = entity.name,
                descriptions = entity.descriptions?.let { gson.fromJson<Map<String, Any?>>(it, DESCRIPTIONS_TYPE) },
                time = entity.time,
                duration = entity.duration
            )
        }
    }

    override suspend fun deleteEvents(size: Int): Result<Unit> = runCatching {
        eventDao.deleteEvents(size)
    }

    private companion object {
        val DESCRIPTIONS_TYPE = object : TypeToken<Map<String, Any?>>() {}.type
    }
}
