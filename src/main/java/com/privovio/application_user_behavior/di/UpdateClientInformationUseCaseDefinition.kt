/*
 * Builds an UpdateClientInformationUseCase for the module's factory, resolving its only
 * constructor argument from the scope by type. The lookup fails at injection time if that type is
 * unregistered.
 */
package com.privovio.application_user_behavior.di

import com.privovio.domain_user_behavior.usecase.clientinformation.UpdateClientInformationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateClientInformationUseCaseDefinition :
    (Scope, ParametersHolder) -> UpdateClientInformationUseCase {

    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): UpdateClientInformationUseCase {
        return UpdateClientInformationUseCase(scope.get())
    }
}
