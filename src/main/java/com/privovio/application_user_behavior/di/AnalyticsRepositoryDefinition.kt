/*
 * Builds an AnalyticsRepositoryImpl for the factory registered in AnalyticsModuleDefinition. Its
 * single constructor dependency is resolved from the scope by the parameter's declared type, and
 * the parameters holder is ignored.
 */
package com.privovio.application_user_behavior.di

import com.privovio.data_user_behavior.repository.AnalyticsRepositoryImpl
import com.privovio.domain_user_behavior.repository.AnalyticsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AnalyticsRepositoryDefinition : (Scope, ParametersHolder) -> AnalyticsRepository {

    override fun invoke(scope: Scope, parameters: ParametersHolder): AnalyticsRepository {
        return AnalyticsRepositoryImpl(
            scope.get()
        )
    }
}
