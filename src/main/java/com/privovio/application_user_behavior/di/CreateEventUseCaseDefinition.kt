/*
 * Builds a CreateEventUseCase from two scope lookups. Each get() resolves by the type of the
 * matching constructor parameter, so the two arguments can be different dependencies.
 */
package com.privovio.application_user_behavior.di

import com.privovio.domain_user_behavior.usecase.event.CreateEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateEventUseCaseDefinition : (Scope, ParametersHolder) -> CreateEventUseCase {

    override fun invoke(scope: Scope, parameters: ParametersHolder): CreateEventUseCase {
        return CreateEventUseCase(
            scope.get(),
            scope.get(),
        )
    }
}
