/*
 * Sends a batch of events to the server together with the client information they belong to.
 */
package com.privovio.domain_user_behavior.repository

import com.privovio.domain_user_behavior.data.event.Event
import com.privovio.domain_user_behavior.data.information.ClientInformation

interface AnalyticsRepository {
    suspend fun uploadReport(clientInformation: ClientInformation, events: List<Event>): Result<Unit>
}
