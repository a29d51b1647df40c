/*
 * Builds a client information from its parts and hands it to the repository to store.
 */
package com.privovio.domain_user_behavior.usecase.clientinformation

import com.privovio.domain_user_behavior.data.information.ClientInformation
import com.privovio.domain_user_behavior.data.information.Platform
import com.privovio.domain_user_behavior.repository.ClientInformationRepository

/**
 * Stores a new client information.
 */
class CreateClientInformationUseCase(
    private val clientInformationRepository: ClientInformationRepository
) {
    /**
     * Returns the repository's Result unchanged. Nothing here checks the arguments, so an empty
     * session id or device is passed on as given.
     */
    suspend operator fun invoke(
        sessionId: String,
        appId: Int,
        platform: Platform,
        appVersion: String,
        osVersion: String,
        device: String
    ): Result<ClientInformation> = clientInformationRepository.createClientInformation(
        ClientInformation(
            sessionId = sessionId,
            appId = appId,
            platform = platform,
            appVersion = appVersion,
            osVersion = osVersion,
            device = device
        )
    )
}
