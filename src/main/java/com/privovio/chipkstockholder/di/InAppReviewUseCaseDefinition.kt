/*
 * Builds an in-app review use case from a Koin scope by resolving the member profile cache and the
 * repository from that scope. The passed parameters are never read.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.inappreview.InAppReviewUseCase
import com.privovio.chipkstockholder.model.inappreview.InAppReviewUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object InAppReviewUseCaseDefinition : Function2<Scope, ParametersHolder, InAppReviewUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): InAppReviewUseCase {
        return InAppReviewUseCaseImpl(
            memberProfileCache = scope.get(),
            repository = scope.get(),
        )
    }
}
