package com.privovio.domain_user_behavior.repository

import com.privovio.domain_user_behavior.data.information.ClientInformation

/**
 * The one client information the uploads are sent with.
 */
interface ClientInformationRepository {
    suspend fun createClientInformation(clientInformation: ClientInformation): Result<ClientInformation>

    suspend fun updateClientInformation(clientInformation: ClientInformation): Result<Unit>

    /** Null when none is stored. */
    suspend fun getClientInformation(): Result<ClientInformation?>

    suspend fun deleteClientInformation(): Result<Unit>
}
