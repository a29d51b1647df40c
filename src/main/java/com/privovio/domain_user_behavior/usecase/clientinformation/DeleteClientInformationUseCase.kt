/*
 * Removes the stored client information through the repository and passes its Result back
 * unchanged.
 */
package com.privovio.domain_user_behavior.usecase.clientinformation

import com.privovio.domain_user_behavior.repository.ClientInformationRepository

class DeleteClientInformationUseCase(
    private val clientInformationRepository: ClientInformationRepository
) {
    suspend operator fun invoke(): Result<Unit> = clientInformationRepository.deleteClientInformation()
}
