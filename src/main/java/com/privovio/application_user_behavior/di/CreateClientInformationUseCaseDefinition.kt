/*
 * Constructs a CreateClientInformationUseCase each time the factory is resolved, taking its one
 * dependency from the scope by inferred type. The supplied ParametersHolder plays no part in
 * construction.
 */
package com.privovio.application_user_behavior.di

import com.privovio.domain_user_behavior.usecase.clientinformation.CreateClientInformationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateClientInformationUseCaseDefinition :
    (Scope, ParametersHolder) -> CreateClientInformationUseCase {

    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): CreateClientInformationUseCase {
        return CreateClientInformationUseCase(scope.get())
    }
}
