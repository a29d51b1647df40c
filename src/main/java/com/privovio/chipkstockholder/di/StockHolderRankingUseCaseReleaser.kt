/*
 * Invokes release on a stock holder ranking use case if one is present, and does nothing when
 * given null.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.stockholder.StockHolderRankingUseCase

object StockHolderRankingUseCaseReleaser: Function1<StockHolderRankingUseCase?, Unit> {
    override fun invoke(stockHolderRankingUseCase: StockHolderRankingUseCase?) {
        stockHolderRankingUseCase?.release()
    }
}
