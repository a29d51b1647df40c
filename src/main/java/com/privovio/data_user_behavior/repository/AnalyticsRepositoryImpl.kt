/*
 * Uploads a batch of domain events together with the client's identity. Each event is converted to
 * the backend API event type, then passed with the ClientInformation fields to UserBehaviorWeb.
 */
package com.privovio.data_user_behavior.repository

import com.privovio.backend2.userbehavior.service.UserBehaviorWeb
import com.privovio.domain_user_behavior.data.event.Event
import com.privovio.domain_user_behavior.data.information.ClientInformation
import com.privovio.domain_user_behavior.repository.AnalyticsRepository

internal class AnalyticsRepositoryImpl(
    private val userBehaviorWeb: UserBehaviorWeb,
) : AnalyticsRepository {

    override suspend fun uploadReport(
        clientInformation: ClientInformation,
        events: List<Event>
    ): Result<Unit> {
        val apiEvents = events.map {
            it.asApiEvent()
        }

        // The Result from UserBehaviorWeb is returned unchanged. An empty event list still makes
        // the call, and the platform goes out as its Int code.
        return userBehaviorWeb.uploadReport(
            events = apiEvents,
            sessionId = clientInformation.sessionId,
            appId = clientInformation.appId,
            platformType = clientInformation.platform.code,
            app_version = clientInformation.appVersion,
            os_version = clientInformation.osVersion,
            device = clientInformation.device
        )
    }

    /**
     * Copies the four fields one-to-one, and the map above keeps the events in their input order.
     */
    private fun Event.asApiEvent() = com.privovio.backend2.userbehavior.service.api.common.Event(
        descriptions = descriptions,
        name = name,
        time = time,
        duration = duration
    )
}
