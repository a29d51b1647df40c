/*
 * Creates CustomGroupUseCaseImpl from five dependencies resolved by position from the scope. Koin
 * infers each type from the constructor parameter in that position.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.customgroup.CustomGroupUseCase
import com.privovio.chipkstockholder.model.customgroup.CustomGroupUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CustomGroupUseCaseFactory :
	(Scope, ParametersHolder) -> CustomGroupUseCase {

	override fun invoke(scope: Scope, parameters: ParametersHolder): CustomGroupUseCase {
		return CustomGroupUseCaseImpl(
			scope.get(),
			scope.get(),
			scope.get(),
			scope.get(),
			scope.get(),
		)
	}
}
