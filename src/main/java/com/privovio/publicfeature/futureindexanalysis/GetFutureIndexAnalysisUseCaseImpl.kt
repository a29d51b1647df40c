/*
 * Converts each repository record into the feature-level FutureIndexAnalysis by copying every
 * field by name. The converted list is returned in the same Result. Each getData call queries the
 * repository once and holds no state between calls.
 */
package com.privovio.publicfeature.futureindexanalysis

import com.privovio.publicfeature.futureindexanalysis.repository.FutureIndexAnalysisRepository

internal class GetFutureIndexAnalysisUseCaseImpl(
    private val futureIndexAnalysisRepository: FutureIndexAnalysisRepository
) : GetFutureIndexAnalysisUseCase {
    override suspend fun getData(): Result<List<FutureIndexAnalysis>> {
        // mapCatching passes a failed repository Result through unchanged. An exception thrown
        // during conversion becomes a failed Result instead of escaping.
        return futureIndexAnalysisRepository.getData().mapCatching {
            // toList forces the sequence inside the mapCatching block, so conversion errors are
            // still caught; an empty input list yields an empty list.
            it.asSequence().map { data ->
                FutureIndexAnalysis(
                    foreignInvestmentOpenInterest = data.foreignInvestmentOpenInterest,
                    foreignInvestmentOpenInterestDisparity = data.foreignInvestmentOpenInterestDisparity,
                    retailInvestorOpenInterest = data.retailInvestorOpenInterest,
                    retailInvestorOpenInterestDisparity = data.retailInvestorOpenInterestDisparity,
                    threeInvestorBuySell = data.threeInvestorBuySell,
                    foreignInvestmentBuySell = data.foreignInvestmentBuySell,
                    investmentBankBuySell = data.investmentBankBuySell,
                    dealerBuySell = data.dealerBuySell,
                    governmentOwnedBuySell = data.governmentOwnedBuySell,
                    financingChange = data.financingChange,
                    securitiesLendingChange = data.securitiesLendingChange,
                    tendency = data.tendency
                )
            }.toList()
        }
    }
}
