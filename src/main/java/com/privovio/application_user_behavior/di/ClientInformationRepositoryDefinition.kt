/*
 * Creates a ClientInformationRepositoryImpl, filling its one constructor argument by type
 * inference from the scope. Resolution fails at runtime if no definition for that type is
 * registered, and passed parameters are unused.
 */
package com.privovio.application_user_behavior.di

import com.privovio.data_user_behavior.repository.ClientInformationRepositoryImpl
import com.privovio.domain_user_behavior.repository.ClientInformationRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClientInformationRepositoryDefinition :
    (Scope, ParametersHolder) -> ClientInformationRepository {

    override fun invoke(scope: Scope, parameters: ParametersHolder): ClientInformationRepository {
        return ClientInformationRepositoryImpl(scope.get())
    }
}
