/*
 * Passes a changed client information to the repository to update the stored one, returning the
 * repository's Result unchanged.
 */
package com.privovio.domain_user_behavior.usecase.clientinformation

import com.privovio.domain_user_behavior.data.information.ClientInformation
import com.privovio.domain_user_behavior.repository.ClientInformationRepository

class UpdateClientInformationUseCase(
    private val clientInformationRepository: ClientInformationRepository
) {
    suspend operator fun invoke(clientInformation: ClientInformation): Result<Unit> =
        clientInformationRepository.updateClientInformation(clientInformation)
}
