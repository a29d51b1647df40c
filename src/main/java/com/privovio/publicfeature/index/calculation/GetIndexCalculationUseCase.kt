/*
 * Contract for streaming index calculations keyed by commodity id.
 */
package com.privovio.publicfeature.index.calculation

import kotlinx.coroutines.flow.Flow

interface GetIndexCalculationUseCase {

    operator fun invoke(commodityIds: List<String>): Flow<Map<String, IndexCalculation>>
}
