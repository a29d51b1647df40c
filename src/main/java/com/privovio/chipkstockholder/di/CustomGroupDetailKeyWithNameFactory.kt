/*
 * Builds the custom-group variant of DetailKeyWithNameUseCase only from the CustomGroupUseCase
 * found in the calling scope; the call parameters are ignored.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.stockdetail.CustomGroupDetailKeyWithNameUseCaseImpl
import com.privovio.chipkstockholder.model.stockdetail.DetailKeyWithNameUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CustomGroupDetailKeyWithNameFactory :
	(Scope, ParametersHolder) -> DetailKeyWithNameUseCase {

	override fun invoke(scope: Scope, parameters: ParametersHolder): DetailKeyWithNameUseCase {
		return CustomGroupDetailKeyWithNameUseCaseImpl(customGroupUseCase = scope.get())
	}
}
