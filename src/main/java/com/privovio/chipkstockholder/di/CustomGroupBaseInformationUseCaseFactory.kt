/*
 * Builds a BaseInformationUseCase for the custom-group path from the scope's unqualified
 * dtnoRepository and the StockDetailUseCase registered under the custom-group detail qualifier.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.baseinformation.BaseInformationUseCase
import com.privovio.chipkstockholder.model.baseinformation.BaseInformationUseCaseImpl
import com.privovio.chipkstockholder.model.stockdetail.StockDetailQualifier
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CustomGroupBaseInformationUseCaseFactory :
	(Scope, ParametersHolder) -> BaseInformationUseCase {

	override fun invoke(scope: Scope, parameters: ParametersHolder): BaseInformationUseCase {
		// Koin throws if no matching definition exists.
		return BaseInformationUseCaseImpl(
			stockDetailUseCase = scope.get(StockDetailQualifier.CustomGroup.DetailUseCase.named),
			dtnoRepository = scope.get(),
		)
	}
}
