/*
 * Supplies DeleteClientInformationUseCase with its single dependency, resolved from the scope by
 * the constructor parameter's type. The module calls this from a factory, so a new use case is
 * built on each injection.
 */
package com.privovio.application_user_behavior.di

import com.privovio.domain_user_behavior.usecase.clientinformation.DeleteClientInformationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteClientInformationUseCaseDefinition :
    (Scope, ParametersHolder) -> DeleteClientInformationUseCase {

    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): DeleteClientInformationUseCase {
        return DeleteClientInformationUseCase(scope.get())
    }
}
