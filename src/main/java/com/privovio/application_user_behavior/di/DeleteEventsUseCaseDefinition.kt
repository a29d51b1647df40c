/*
 * Builds a DeleteEventsUseCase around one dependency resolved from the scope by type. Runtime
 * parameters are accepted to match the function type but ignored.
 */
package com.privovio.application_user_behavior.di

import com.privovio.domain_user_behavior.usecase.event.DeleteEventsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteEventsUseCaseDefinition : (Scope, ParametersHolder) -> DeleteEventsUseCase {

    override fun invoke(scope: Scope, parameters: ParametersHolder): DeleteEventsUseCase {
        return DeleteEventsUseCase(scope.get())
    }
}
