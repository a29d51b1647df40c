/*
 * Builds a CreateOrUpdateClientInformationUseCase from three dependencies resolved from the scope,
 * each typed by its constructor position. If two parameters shared a type, both would receive
 * whatever Koin returns for that type.
 */
package com.privovio.application_user_behavior.di

import com.privovio.domain_user_behavior.usecase.clientinformation.CreateOrUpdateClientInformationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateOrUpdateClientInformationUseCaseDefinition :
    (Scope, ParametersHolder) -> CreateOrUpdateClientInformationUseCase {

    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): CreateOrUpdateClientInformationUseCase {
        return CreateOrUpdateClientInformationUseCase(
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
