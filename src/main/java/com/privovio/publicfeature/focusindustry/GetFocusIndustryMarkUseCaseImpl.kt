/*
 * Serves focus-industry lists for a set of marks. It translates each mark into the
 * additionalinformation enum, passes the marks to the injected FocusIndustryMarkUseCase, and
 * converts every list that delegate emits with toUseCaseFocusIndustry. Each emission of the
 * returned Flow is therefore one converted list.
 */
package com.privovio.publicfeature.focusindustry

import com.privovio.publicfeature.additionalinformation.focusindustry.FocusIndustryMarkUseCase
import com.privovio.publicfeature.focusindustry.usecase.GetFocusIndustryMarkUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * 取得焦點類股列表的接口實作
 */
class GetFocusIndustryMarkUseCaseImpl(
    private val focusIndustryMarkUseCase: FocusIndustryMarkUseCase
) : GetFocusIndustryMarkUseCase {

    override fun invoke(vararg types: FocusIndustryMark): Flow<List<FocusIndustry>> {
        // Mark order and duplicates are kept as given, and a call with no marks passes an empty
        // array on.
        val transformTypes =
            types.map { transformFocusIndustryMark(it) }.toTypedArray()
        // The spread operator is needed because the delegate takes a vararg. Conversion runs once
        // per emitted list and keeps element order.
        return focusIndustryMarkUseCase(*transformTypes).map { list ->
            list.map { it.toUseCaseFocusIndustry() }
        }
    }

    /**
     * The when covers every enum constant. Adding a FocusIndustryMark constant without a branch
     * here therefore fails at compile time rather than at runtime.
     */
    private fun transformFocusIndustryMark(focusIndustryMark: FocusIndustryMark): com.privovio.publicfeature.additionalinformation.focusindustry.FocusIndustryMark {
        return when(focusIndustryMark) {
            FocusIndustryMark.Strong -> com.privovio.publicfeature.additionalinformation.focusindustry.FocusIndustryMark.Strong
            FocusIndustryMark.Weak -> com.privovio.publicfeature.additionalinformation.focusindustry.FocusIndustryMark.Weak
            FocusIndustryMark.MinuteJump -> com.privovio.publicfeature.additionalinformation.focusindustry.FocusIndustryMark.MinuteJump
            FocusIndustryMark.MinuteFall -> com.privovio.publicfeature.additionalinformation.focusindustry.FocusIndustryMark.MinuteFall
            FocusIndustryMark.VolumnStrong -> com.privovio.publicfeature.additionalinformation.focusindustry.FocusIndustryMark.VolumnStrong
            FocusIndustryMark.FundsFocus -> com.privovio.publicfeature.additionalinformation.focusindustry.FocusIndustryMark.FundsFocus
            FocusIndustryMark.FundsSlack -> com.privovio.publicfeature.additionalinformation.focusindustry.FocusIndustryMark.FundsSlack
            FocusIndustryMark.MinuteHot -> com.privovio.publicfeature.additionalinformation.focusindustry.FocusIndustryMark.MinuteHot
        }
    }
}
