/*
 * Builds MarqueeUseCase on top of the scope's MarketUseCase, which is created or reused first.
 * MarqueeUseCaseReleaser releases this instance when the user scope closes.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.marketmarquee.MarqueeUseCase
import com.privovio.chipkstockholder.model.marketmarquee.MarqueeUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MarqueeUseCaseFactory : (Scope, ParametersHolder) -> MarqueeUseCase {

	override fun invoke(scope: Scope, parameters: ParametersHolder): MarqueeUseCase {
		return MarqueeUseCaseImpl(
			marketUseCase = scope.get(),
		)
	}
}
