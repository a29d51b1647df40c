/*
 * Koin definition that builds NotificationUseCaseImpl from the AppPreferences resolved in the
 * requesting scope; any passed parameters are ignored.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.notification.NotificationUseCase
import com.privovio.chipkstockholder.model.notification.NotificationUseCaseImpl
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NotificationUseCaseDefinition:
    Function2<Scope, ParametersHolder, NotificationUseCase> {
    override fun invoke(scope: Scope, parameter: ParametersHolder): NotificationUseCase {
        // Resolution throws if no AppPreferences definition can be reached from this scope.
        val appPreferences = scope.get<AppPreferences>()
        return NotificationUseCaseImpl(appPreferences)
    }
}
