/*
 * Re-exposes long-term fit scores from FitScoreLongTermUseCase as this feature's own model,
 * copying every field one to one. The call suspends on the delegate and returns its Result with
 * the converted list, so failures pass straight through to the caller.
 */
package com.privovio.publicfeature.inventorymatchanalysis.longterm

import com.privovio.publicfeature.additionalinformation.fitscorelongterm.FitScoreLongTermUseCase

class InventoryFitScoreLongTermUseCaseImpl(
    private val useCase: FitScoreLongTermUseCase
) : InventoryFitScoreLongTermUseCase {
    override suspend fun invoke(
        commodityIds: List<String>
    ): Result<List<InventoryFitScoreLongTerm>> {
        // Result.map runs the conversion only on success. A failure from the delegate is returned
        // as is, and an empty success list maps to an empty list.
        return useCase.invoke(commodityIds).map {
            // The output keeps the input's order and count, one InventoryFitScoreLongTerm per
            // source score, with each value copied to the field of the same name.
            it.map { fitScoreLongTerm ->
               InventoryFitScoreLongTerm(
                    continuousCashDividendYear = fitScoreLongTerm.continuousCashDividendYear,
                    continuousCashDividendYearRank = fitScoreLongTerm.continuousCashDividendYearRank,
                    lowestYield10Year = fitScoreLongTerm.lowestYield10Year,
                    lowestYield10YearRank = fitScoreLongTerm.lowestYield10YearRank,
                    dividendAvg10Year = fitScoreLongTerm.dividendAvg10Year,
                    dividendAvg10YearRank = fitScoreLongTerm.dividendAvg10YearRank,
                    dividendStandardDeviation10Year = fitScoreLongTerm.dividendStandardDeviation10Year,
                    dividendStandardDeviation10YearRank = fitScoreLongTerm.dividendStandardDeviation10YearRank,
                    cashDividendYield = fitScoreLongTerm.cashDividendYield,
                    cashDividendYieldRank = fitScoreLongTerm.cashDividendYieldRank,
                    commKey = fitScoreLongTerm.commKey,
                    comprehensiveScore = fitScoreLongTerm.comprehensiveScore,
                    comprehensiveRank = fitScoreLongTerm.comprehensiveRank,
                    dividendSharp10Year = fitScoreLongTerm.dividendSharp10Year,
                    dividendSharp10YearRank = fitScoreLongTerm.dividendSharp10YearRank
                )
            }
        }
    }
}
