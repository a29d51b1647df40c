/*
 * Builds a Taiex history use case whose only dependency is a repository resolved from the Koin
 * scope. The passed parameters are not used.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.taiexhistory.TaiexHistoryUseCase
import com.privovio.chipkstockholder.model.taiexhistory.TaiexHistoryUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TaiexHistoryUseCaseDefinition: Function2<Scope, ParametersHolder, TaiexHistoryUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): TaiexHistoryUseCase {
        return TaiexHistoryUseCaseImpl(
            dtnoRepository = scope.get(),
        )
    }
}
