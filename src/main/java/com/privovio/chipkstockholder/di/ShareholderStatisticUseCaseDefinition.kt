/*
 * Builds a shareholder statistic use case from a repository and the stock holder ranking use case,
 * both resolved from the Koin scope. Both definitions must be reachable from that scope, or
 * resolution fails when this runs.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.shareholderstatic.ShareholderStatisticUseCase
import com.privovio.chipkstockholder.model.shareholderstatic.ShareholderStatisticUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ShareholderStatisticUseCaseDefinition : Function2<Scope, ParametersHolder, ShareholderStatisticUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShareholderStatisticUseCase {
        return ShareholderStatisticUseCaseImpl(
            dtnoRepository = scope.get(),
            stockHolderRankingUseCase = scope.get(),
        )
    }
}
