/*
 * Constructs a GetClientInformationUseCase with its one dependency resolved from the scope by
 * inferred type. Each factory resolution produces a fresh instance.
 */
package com.privovio.application_user_behavior.di

import com.privovio.domain_user_behavior.usecase.clientinformation.GetClientInformationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetClientInformationUseCaseDefinition :
    (Scope, ParametersHolder) -> GetClientInformationUseCase {

    override fun invoke(scope: Scope, parameters: ParametersHolder): GetClientInformationUseCase {
        return GetClientInformationUseCase(scope.get())
    }
}
