/*
 * Wraps the additional-information calculation stream and converts each emitted map to this
 * package's IndexCalculation values.
 */
package com.privovio.publicfeature.index.calculation

import com.privovio.publicfeature.additionalinformation.indexcalculation.IndexCalculationUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetIndexCalculationUseCaseImpl(
    private val indexCalculationUseCase: IndexCalculationUseCase
) : GetIndexCalculationUseCase {

    override operator fun invoke(commodityIds: List<String>): Flow<Map<String, IndexCalculation>> {
        // Null calculations are dropped, so the result may hold fewer keys than requested; for
        // example {A: x, B: null} becomes {A: x'}.
        return indexCalculationUseCase.invoke(commodityIds = commodityIds)
            .map { resultMap ->
                resultMap.mapNotNull { (id, calculation) -> calculation?.let { id to it.toUseCaseCalculation() } }.toMap()
            }
    }
}
