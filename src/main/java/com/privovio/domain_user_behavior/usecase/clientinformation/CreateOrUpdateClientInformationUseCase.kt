/*
 * Creates or updates the stored client information. It first reads the current record, and whether
 * one exists decides the branch. If a record exists, it is updated with a freshly built
 * ClientInformation made from the six arguments. Otherwise, a new record is created from the same
 * arguments.
 */
package com.privovio.domain_user_behavior.usecase.clientinformation

import com.privovio.domain_user_behavior.data.information.ClientInformation
import com.privovio.domain_user_behavior.data.information.Platform

/**
 * Create when there's no object. Update when there's object.
 *
 */
class CreateOrUpdateClientInformationUseCase(
    private val createClientInformationUseCase: CreateClientInformationUseCase,
    private val updateClientInformationUseCase: UpdateClientInformationUseCase,
    private val getClientInformationUseCase: GetClientInformationUseCase
) {
    suspend operator fun invoke(
        sessionId: String,
        appId: Int,
        platform: Platform,
        appVersion: String,
        osVersion: String,
        device: String
    ): Result<ClientInformation> {
        // A failed read also yields null through getOrNull, so any read error sends the call down
        // the create branch.
        val isClientInformationCreated = getClientInformationUseCase().getOrNull() != null

        return if (isClientInformationCreated) {
            val clientInformation = ClientInformation(
                sessionId = sessionId,
                appId = appId,
                platform = platform,
                appVersion = appVersion,
                osVersion = osVersion,
                device = device
            )

            // getOrThrow makes an update failure throw out of invoke instead of returning
            // Result.failure.
            updateClientInformationUseCase(
                clientInformation = clientInformation
            ).getOrThrow()
            // The success value is the locally built object, not one read back after the update.
            Result.success(clientInformation)
        } else {
            // The create use case's Result is returned unchanged.
            createClientInformationUseCase(
                sessionId = sessionId,
                appId = appId,
                platform = platform,
                appVersion = appVersion,
                osVersion = osVersion,
                device = device
            )
        }
    }
}
