package com.privovio.domain_user_behavior.usecase.analytics

import com.privovio.domain_user_behavior.repository.AnalyticsRepository
import com.privovio.domain_user_behavior.usecase.clientinformation.GetClientInformationUseCase
import com.privovio.domain_user_behavior.usecase.event.DeleteEventsUseCase
import com.privovio.domain_user_behavior.usecase.event.GetEventsUseCase

/**
 * Uploads the stored events, oldest first, [BATCH_SIZE] at a time, deleting each batch once it is sent.
 * It fails when there is no client information or a batch can't be sent (that batch stays stored).
 */
class UploadAnalyticsUseCase(
    private val getClientInformationUseCase: GetClientInformationUseCase,
    private val getEventsUseCase: GetEventsUseCase,
    private val deleteEventsUseCase: DeleteEventsUseCase,
    private val analyticsRepository: AnalyticsRepository
) {
    suspend operator fun invoke(): Result<Unit> = runCatching {
        val clientInformation = getClientInformationUseCase().getOrThrow()
            ?: throw IllegalStateException("no client information")
        while (true) {
            val events = getEventsUseCase(BATCH_SIZE).getOrThrow()
            if (events.isEmpty()) break
            analyticsRepository.uploadReport(clientInformation, events).getOrThrow()
            deleteEventsUseCase(events.size).getOrThrow()
            if (events.size < BATCH_SIZE) break
        }
    }

    companion object {
        const val BATCH_SIZE = 50
    }
}
