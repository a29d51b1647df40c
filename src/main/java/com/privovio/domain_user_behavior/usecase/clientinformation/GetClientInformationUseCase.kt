/*
 * Reads the stored client information. UploadAnalyticsUseCase depends on it, and a null here makes
 * the upload fail with an IllegalStateException.
 */
package com.privovio.domain_user_behavior.usecase.clientinformation

import com.privovio.domain_user_behavior.data.information.ClientInformation
import com.privovio.domain_user_behavior.repository.ClientInformationRepository

/**
 * The stored client information, null when there is none.
 */
class GetClientInformationUseCase(
    private val clientInformationRepository: ClientInformationRepository
) {
    suspend operator fun invoke(): Result<ClientInformation?> = clientInformationRepository.getClientInformation()
}
