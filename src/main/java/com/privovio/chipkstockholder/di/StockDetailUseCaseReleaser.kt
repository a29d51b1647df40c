/*
 * Close callback for the scoped stock detail use case: it cancels that instance's coroutines and
 * skips a null instance.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.stockdetail.StockDetailUseCase

internal object StockDetailUseCaseReleaser : (StockDetailUseCase?) -> Unit {
	override fun invoke(stockDetailUseCase: StockDetailUseCase?) {
		stockDetailUseCase?.cancelCoroutines()
	}
}
