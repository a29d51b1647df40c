/*
 * Builds StockDetailUseCaseImpl by first resolving a qualified DetailKeyWithNameUseCase and then
 * six unqualified dependencies from the same scope. The module registers the result as scoped,
 * with StockDetailUseCaseReleaser on close, so its coroutines are cancelled when the user scope
 * ends.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.stockdetail.DetailKeyWithNameUseCase
import com.privovio.chipkstockholder.model.stockdetail.StockDetailQualifier
import com.privovio.chipkstockholder.model.stockdetail.StockDetailUseCase
import com.privovio.chipkstockholder.model.stockdetail.StockDetailUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StockDetailUseCaseFactory : (Scope, ParametersHolder) -> StockDetailUseCase {
	override fun invoke(scope: Scope, parameters: ParametersHolder): StockDetailUseCase {
		// A qualifier is required because the module holds two DetailKeyWithNameUseCase
		// definitions of this one type.
		val detailKeyWithNameUseCase = scope.get<DetailKeyWithNameUseCase>(
			StockDetailQualifier.PickStock.DetailCommKeyWithName.named
		)
		return StockDetailUseCaseImpl(
			detailKeyWithNameUseCase = detailKeyWithNameUseCase,
			customGroupUseCase = scope.get(),
			stockCommodityUseCase = scope.get(),
			stockTickUseCase = scope.get(),
			minutePriceRepository = scope.get(),
			dtnoRepository = scope.get(),
			portalRepository = scope.get()
		)
	}
}
