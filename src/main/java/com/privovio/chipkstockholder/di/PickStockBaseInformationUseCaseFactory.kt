/*
 * Builds a BaseInformationUseCase for the pick-stock path. It uses the same implementation as the
 * custom-group factory, but it fetches its StockDetailUseCase with the pick-stock detail
 * qualifier, so the two paths get separate detail sources.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.baseinformation.BaseInformationUseCase
import com.privovio.chipkstockholder.model.baseinformation.BaseInformationUseCaseImpl
import com.privovio.chipkstockholder.model.stockdetail.StockDetailQualifier
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PickStockBaseInformationUseCaseFactory :
	(Scope, ParametersHolder) -> BaseInformationUseCase {

	override fun invoke(scope: Scope, parameters: ParametersHolder): BaseInformationUseCase {
		return BaseInformationUseCaseImpl(
			stockDetailUseCase = scope.get(StockDetailQualifier.PickStock.DetailUseCase.named),
			dtnoRepository = scope.get(),
		)
	}
}
