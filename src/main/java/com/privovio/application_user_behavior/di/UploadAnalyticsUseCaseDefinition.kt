/*
 * Creates an UploadAnalyticsUseCase from four dependencies, each resolved from the scope by the
 * type of its constructor position. Any of them registered as a single in the module is shared,
 * not rebuilt.
 */
package com.privovio.application_user_behavior.di

import com.privovio.domain_user_behavior.usecase.analytics.UploadAnalyticsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UploadAnalyticsUseCaseDefinition : (Scope, ParametersHolder) -> UploadAnalyticsUseCase {

    override fun invoke(scope: Scope, parameters: ParametersHolder): UploadAnalyticsUseCase {
        return UploadAnalyticsUseCase(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
