/*
 * Assembles EventRepositoryImpl from the Gson registered under ANALYTICS_GSON and the event DAO
 * taken from the shared UserBehaviorDatabase singleton.
 */
package com.privovio.application_user_behavior.di

import com.privovio.data_user_behavior.datasource.db.UserBehaviorDatabase
import com.privovio.data_user_behavior.repository.EventRepositoryImpl
import com.privovio.domain_user_behavior.repository.EventRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EventRepositoryDefinition : (Scope, ParametersHolder) -> EventRepository {

    override fun invoke(scope: Scope, parameters: ParametersHolder): EventRepository {
        // The qualifier is required because the module registers Gson only under ANALYTICS_GSON,
        // so an unqualified lookup would not find it. The DAO is fetched on each build from the
        // one shared database.
        return EventRepositoryImpl(
            scope.get(qualifier = ANALYTICS_GSON),
            scope.get<UserBehaviorDatabase>().eventDao(),
        )
    }
}
