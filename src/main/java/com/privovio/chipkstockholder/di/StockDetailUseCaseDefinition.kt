/*
 * Builds a StockDetailUseCaseImpl, with a signature that matches a Koin definition lambda taking a
 * scope and parameters. Each of its seven dependencies is resolved from the given scope before
 * construction. The result is handed straight back to the caller, so any caching or lifetime is
 * set by how the definition is registered.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.customgroup.CustomGroupUseCase
import com.privovio.chipkstockholder.model.dtno.DtnoRepository
import com.privovio.chipkstockholder.model.portal.PortalRepository
import com.privovio.chipkstockholder.model.stockdetail.DetailKeyWithNameUseCase
import com.privovio.chipkstockholder.model.stockdetail.StockDetailQualifier
import com.privovio.chipkstockholder.model.stockdetail.StockDetailUseCase
import com.privovio.chipkstockholder.model.stockdetail.StockDetailUseCaseImpl
import com.privovio.publicfeature.commodity.usecase.StockCommodityUseCase
import com.privovio.publicfeature.instanttick.usecase.InstantTickUseCase
import com.privovio.publicfeature.minutetrade.repository.price.MinutePriceRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * 建立 [StockDetailUseCase]，依賴皆由 [Scope] 取得
 */
internal object StockDetailUseCaseDefinition : (Scope, ParametersHolder) -> StockDetailUseCase {

    override fun invoke(scope: Scope, parameters: ParametersHolder): StockDetailUseCase {
        // This lookup uses a qualifier, so only the binding registered under the custom-group
        // detail key-with-name name satisfies it.
        val detailUseCase =
            scope.get<DetailKeyWithNameUseCase>(
                qualifier = StockDetailQualifier.CustomGroup.DetailCommKeyWithName.named
            )
        // The remaining dependencies are resolved by type alone, and Koin throws if no definition
        // is reachable from this scope.
        val customGroupUseCase = scope.get<CustomGroupUseCase>()
        val stockCommodityUseCase = scope.get<StockCommodityUseCase>()
        val instantTickUseCase = scope.get<InstantTickUseCase>()
        val minutePriceRepository = scope.get<MinutePriceRepository>()
        val dtnoRepository = scope.get<DtnoRepository>()
        val portalRepository = scope.get<PortalRepository>()

        // Arguments are positional, so their order must match the StockDetailUseCaseImpl
        // constructor.
        return StockDetailUseCaseImpl(
            detailUseCase,
            customGroupUseCase,
            stockCommodityUseCase,
            instantTickUseCase,
            minutePriceRepository,
            dtnoRepository,
            portalRepository
        )
    }
}
