/*
 * Builds MainStockHolderUseCase from the scope's dtnoRepository alone. The module registers it as
 * scoped, so every caller in one user scope shares this instance.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.stockholder.MainStockHolderUseCase
import com.privovio.chipkstockholder.model.stockholder.MainStockHolderUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MainStockHolderUseCaseFactory :
	(Scope, ParametersHolder) -> MainStockHolderUseCase {

	override fun invoke(scope: Scope, parameters: ParametersHolder): MainStockHolderUseCase {
		return MainStockHolderUseCaseImpl(
			dtnoRepository = scope.get(),
		)
	}
}
