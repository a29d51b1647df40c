/*
 * Adapts the focus-industry rank query to the rank use case in additional information. Each
 * requested rank type becomes one Param, and all Params share the same count and index compilation
 * type. All Params go to a single vararg call. Every list that call emits is converted item by
 * item with toUseCaseFocusIndustry.
 */
package com.privovio.publicfeature.focusindustry

import com.privovio.publicfeature.additionalinformation.focusindustry.FocusIndustryRankUseCase
import com.privovio.publicfeature.focusindustry.usecase.GetFocusIndustryRankUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import com.privovio.publicfeature.additionalinformation.focusindustry.FocusIndustryRank as AdditionalFocusIndustryRank

/**
 * [GetFocusIndustryRankUseCase]
 */
internal class GetFocusIndustryRankUseCaseImpl(
    private val focusIndustryRankUseCase: FocusIndustryRankUseCase
) : GetFocusIndustryRankUseCase {

    override fun invoke(
        types: List<FocusIndustryRank>,
        count: Int,
        indexCompilationType: IndexCompilationType?
    ): Flow<List<FocusIndustry>> {
        // An empty types list gives an empty array, so the delegate is called with no Params. Two
        // types with count 5 give two Params, and each has count 5.
        val params = types.map {
            FocusIndustryRankUseCase.Param(
                type = transformFocusIndustryRank(it),
                count = count,
                indexCompilationType = indexCompilationType
            )
        }.toTypedArray()
        return focusIndustryRankUseCase(*params).map {
            it.map { industry ->
                industry.toUseCaseFocusIndustry()
            }
        }
    }

    /**
     * This when is the function's value and has no else, so the compiler requires a branch for
     * every FocusIndustryRank case; a new case needs its matching branch here.
     */
    private fun transformFocusIndustryRank(rank: FocusIndustryRank) = when (rank) {
        FocusIndustryRank.ChangeRise -> AdditionalFocusIndustryRank.ChangeRise
        FocusIndustryRank.ChangeFall -> AdditionalFocusIndustryRank.ChangeFall
        FocusIndustryRank.MinuteChangeRange -> AdditionalFocusIndustryRank.MinuteChangeRange
        FocusIndustryRank.AmountRatio -> AdditionalFocusIndustryRank.AmountRatio
        FocusIndustryRank.AmountChange -> AdditionalFocusIndustryRank.AmountChange
        FocusIndustryRank.MinuteAmount -> AdditionalFocusIndustryRank.MinuteAmount
        FocusIndustryRank.EstimateVolumn -> AdditionalFocusIndustryRank.EstimateVolumn
        FocusIndustryRank.Comprehensive -> AdditionalFocusIndustryRank.Comprehensive
    }
}
