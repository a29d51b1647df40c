/*
 * Converts contribution points from the injected use case into index components, copying only
 * stock id and weight, and emits one converted list for each upstream emission.
 */
package com.privovio.publicfeature.indexcomponent

import com.privovio.publicfeature.additionalinformation.chipkcontributionpoint.ChipKContributionPointUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetTaiwanCapitalizationWeightedStockIndexComponentUseCaseImpl(
    private val chipKContributionPointUseCase: ChipKContributionPointUseCase
) : GetTaiwanCapitalizationWeightedStockIndexComponentUseCase {
    /**
     * The upstream list's order and size are kept, so an empty list maps to an empty list.
     */
    override fun invoke(): Flow<List<IndexComponent>> = chipKContributionPointUseCase().map { contributionPointList ->
        contributionPointList.map { contributionPoint ->
            IndexComponent(
                stockId = contributionPoint.stockId,
                weight = contributionPoint.weight
            )
        }
    }
}
