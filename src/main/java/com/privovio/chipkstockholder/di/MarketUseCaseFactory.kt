/*
 * Assembles MarketUseCase from the futures and index calculation use cases and
 * realTimeAfterMarketWeb, all taken from the calling scope. The marquee factory depends on this
 * use case.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.market.MarketUseCase
import com.privovio.chipkstockholder.model.market.MarketUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MarketUseCaseFactory: (Scope, ParametersHolder) -> MarketUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MarketUseCase {
        return MarketUseCaseImpl(
            futuresCalculationUseCase = scope.get(),
            indexCalculationUseCase = scope.get(),
            realTimeAfterMarketWeb = scope.get()
        )
    }
}
