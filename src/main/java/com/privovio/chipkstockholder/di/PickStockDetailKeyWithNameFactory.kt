/*
 * Builds the pick-stock variant of DetailKeyWithNameUseCase from the scope's pick-stock use case.
 * The module registers it under the pick-stock key-with-name qualifier.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.stockdetail.DetailKeyWithNameUseCase
import com.privovio.chipkstockholder.model.stockdetail.PickStockDetailKeyWithNameUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PickStockDetailKeyWithNameFactory :
	(Scope, ParametersHolder) -> DetailKeyWithNameUseCase {

	override fun invoke(scope: Scope, parameters: ParametersHolder): DetailKeyWithNameUseCase {
		return PickStockDetailKeyWithNameUseCaseImpl(pickStockUseCase = scope.get())
	}
}
