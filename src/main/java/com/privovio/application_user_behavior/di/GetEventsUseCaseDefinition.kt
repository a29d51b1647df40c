/*
 * Creates a GetEventsUseCase with a single scope-resolved dependency, inferred from the
 * constructor's parameter type. The parameters holder is not consulted.
 */
package com.privovio.application_user_behavior.di

import com.privovio.domain_user_behavior.usecase.event.GetEventsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetEventsUseCaseDefinition : (Scope, ParametersHolder) -> GetEventsUseCase {

    override fun invoke(scope: Scope, parameters: ParametersHolder): GetEventsUseCase {
        return GetEventsUseCase(
            scope.get(),
        )
    }
}
