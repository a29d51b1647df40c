/*
 * Saves, reads and clears one client information record through the fields of
 * UserBehaviorSharedPreference. Create and update write the same six fields; the read builds a
 * ClientInformation from them and treats an empty session id as no record. Every method runs
 * inside runCatching, so an exception comes back as a failed Result rather than being thrown.
 */
package com.privovio.data_user_behavior.repository

import com.privovio.data_user_behavior.datasource.UserBehaviorSharedPreference
import com.privovio.domain_user_behavior.data.information.ClientInformation
import com.privovio.domain_user_behavior.data.information.Platform
import com.privovio.domain_user_behavior.repository.ClientInformationRepository

/**
 * The client information in the user behavior SharedPreferences.
 */
internal class ClientInformationRepositoryImpl(
    private val sharedPreference: UserBehaviorSharedPreference
) : ClientInformationRepository {

    override suspend fun createClientInformation(clientInformation: ClientInformation): Result<ClientInformation> =
        runCatching {
            save(clientInformation)
            // Returns the same object that was passed in, not a copy read back.
            clientInformation
        }

    override suspend fun updateClientInformation(clientInformation: ClientInformation): Result<Unit> =
        runCatching { save(clientInformation) }

    /**
     * Platform.valueOf throws for a stored name that is no enum constant, which becomes a failed
     * Result; otherwise an empty sessionId gives a successful null.
     */
    override suspend fun getClientInformation(): Result<ClientInformation?> = runCatching {
        with(sharedPreference) {
            ClientInformation(
                sessionId = sessionId,
                appId = appId,
                platform = Platform.valueOf(platform),
                appVersion = appVersion,
                osVersion = osVersion,
                device = device
            )
        }.takeUnless { it.sessionId.isEmpty() }
    }

    override suspend fun deleteClientInformation(): Result<Unit> = runCatching {
        sharedPreference.clearClientInformation()
    }

    private fun save(clientInformation: ClientInformation) {
        with(sharedPreference) {
            sessionId = clientInformation.sessionId
            appId = clientInformation.appId
            platform = clientInformation.platform.code
            appVersion = clientInformation.appVersion
            osVersion = clientInformation.osVersion
            device = clientInformation.device
        }
    }
}
