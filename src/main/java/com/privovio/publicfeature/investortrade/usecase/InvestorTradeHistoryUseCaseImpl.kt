/*
 * Adapts repository records into InvestorTradeHistory values. Each list emitted by the
 * repository's Flowable for the given stockId is converted item by item, copying all nine fields
 * unchanged, so list order, count and emission timing all follow the repository.
 */
package com.privovio.publicfeature.investortrade.usecase

import com.privovio.publicfeature.investortrade.repository.InvestorTradeHistoryRepository
import io.reactivex.Flowable

class InvestorTradeHistoryUseCaseImpl(
    private val investorTradeHistoryRepository: InvestorTradeHistoryRepository
) : InvestorTradeHistoryUseCase {

    override operator fun invoke(stockId: String): Flowable<List<InvestorTradeHistory>> {
        // The outer map runs once per emission and the inner map once per item, so an empty list
        // stays empty and an error from the repository stream passes through as an error.
        return investorTradeHistoryRepository.getData(stockId).map { result ->
            result.map {
                InvestorTradeHistory(
                    majorTotalVolume = it.majorTotalVolume,
                    majorBuyVolume = it.majorBuyVolume,
                    majorSellVolume = it.majorSellVolume,
                    majorVolume = it.majorVolume,
                    retailTotalVolume = it.retailTotalVolume,
                    retailBuyVolume = it.retailBuyVolume,
                    retailSellVolume = it.retailSellVolume,
                    retailVolume = it.retailVolume,
                    timeInMillis = it.timeInMillis
                )
            }
        }
    }
}
