/*
 * Builds a stock holder ranking use case from a repository and database taken from the Koin scope.
 * Its user identity is the cached member's primary key converted to a string.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.stockholder.StockHolderRankingUseCase
import com.privovio.chipkstockholder.model.stockholder.StockHolderRankingUseCaseImpl
import com.privovio.loginlibrary.util.MemberProfileCache
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StockHolderRankingUseCaseDefinition : Function2<Scope, ParametersHolder, StockHolderRankingUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): StockHolderRankingUseCase {
        // The identity is read once, when the instance is created. The instance keeps that value
        // even if the cached profile changes later.
        return StockHolderRankingUseCaseImpl(
            userIdentity = scope.get<MemberProfileCache>().data.memberPk.toString(),
            dtnoRepository = scope.get(),
            database = scope.get()
        )
    }
}
