/*
 * Turns the repository's Dtno43456965 records into FuturesOption objects, copying every field
 * across by the same name. A failed repository Result is passed on unchanged, and an exception
 * thrown while building the list becomes a failed Result instead of escaping getData.
 */
package com.privovio.publicfeature.futuresoption

import com.privovio.publicfeature.futuresoption.repository.Dtno43456965Repository

class GetFuturesOptionUseCaseImpl(
    private val dtno43456965Repository: Dtno43456965Repository,
    ) : GetFuturesOptionUseCase {
    override suspend fun getData(): Result<List<FuturesOption>> {
        return dtno43456965Repository.getData()
            .mapCatching {
                // toList forces the lazy sequence while still inside mapCatching, so every record
                // is converted there, and an empty list gives an empty list.
                it.asSequence().map {
                    FuturesOption(
                        date = it.date,
                        openInterest = it.openInterest,
                        foreignInvestmentOpenInterest = it.foreignInvestmentOpenInterest,
                        investmentBankOpenInterest = it.investmentBankOpenInterest,
                        dealerOpenInterest = it.dealerOpenInterest,
                        topTenOpenInterest = it.topTenOpenInterest,
                        specialLegalOpenInterest = it.specialLegalOpenInterest,
                        retailInvestorOpenInterest = it.retailInvestorOpenInterest,
                        foreignInvestmentOption = it.foreignInvestmentOption,
                        investmentBankOption = it.investmentBankOption,
                        dealerOption = it.dealerOption,
                        pCRatioOption = it.pCRatioOption,
                        vix = it.vix
                    )
                }.toList()
            }
    }
}
