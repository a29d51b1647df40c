/*
 * Builds a pick-stock use case from a repository and four other use cases: stock holder ranking,
 * main stock holder, commodity and tick. All of these come from the same Koin scope.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.pickstock.PickStockUseCase
import com.privovio.chipkstockholder.model.pickstock.PickStockUseCaseImpl
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PickStockUseCaseDefinition : Function2<Scope, ParametersHolder, PickStockUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PickStockUseCase {
        // Remote config is taken from the Firebase default-app singleton rather than from the
        // scope, so Firebase must be initialized before this definition runs.
        return PickStockUseCaseImpl(
            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance(),
            dtnoRepository = scope.get(),
            stockHolderRankingUseCase = scope.get(),
            mainStockHolderUseCase = scope.get(),
            stockCommodityUseCase = scope.get(),
            stockTickUseCase = scope.get(),
        )
    }
}
