/*
 * Builds an intent use case from a Koin scope, supplying the Android context, the Gson instance
 * registered under the BACKEND2_GSON qualifier, a page handler and a news repository.
 */
package com.privovio.chipkstockholder.di

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.chipkstockholder.model.intent.IntentUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

object IntentUseCaseDefinition : Function2<Scope, ParametersHolder, IntentUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IntentUseCase {
        // The analytics logger is resolved with the Android context passed as an injected
        // parameter, so its definition must accept that parameter. The caller's own parameters are
        // not forwarded.
        return IntentUseCase(
            context = scope.androidContext(),
            gson = scope.get(BACKEND2_GSON),
            pageHandler = scope.get(),
            newsRepository = scope.get(),
            analyticsLogger = scope.get{ parametersOf(scope.androidContext()) },
        )
    }
}
