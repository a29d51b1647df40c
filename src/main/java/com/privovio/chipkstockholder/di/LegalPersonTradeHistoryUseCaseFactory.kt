/*
 * Supplies LegalPersonTradeHistoryUseCase for the user scope, backed only by the dtnoRepository
 * resolved from that scope. The parameters holder passed by the module is not read.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.legalperson.LegalPersonTradeHistoryUseCase
import com.privovio.chipkstockholder.model.legalperson.LegalPersonTradeHistoryUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LegalPersonTradeHistoryUseCaseFactory :
	(Scope, ParametersHolder) -> LegalPersonTradeHistoryUseCase {

	override fun invoke(scope: Scope, parameters: ParametersHolder): LegalPersonTradeHistoryUseCase {
		return LegalPersonTradeHistoryUseCaseImpl(
			dtnoRepository = scope.get(),
		)
	}
}
