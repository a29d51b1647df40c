/*
 * Function object that cancels a stock detail use case's running coroutines, accepting null.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.stockdetail.StockDetailUseCase

/**
 * 停止 [StockDetailUseCase] 中執行中的協程
 */
internal object StockDetailUseCaseCanceller : (StockDetailUseCase?) -> Unit {

    override fun invoke(stockDetailUseCase: StockDetailUseCase?) {
        // A null use case is skipped without error.
        stockDetailUseCase?.cancelCoroutines()
    }
}
