/*
 * Implements EstimateUseCase by reading estimates from the repository and copying each one's
 * commKey, value and ratio into an EstimateInfo, so callers never see repository types.
 */
package com.privovio.publicfeature.estimate.usecase

import com.privovio.publicfeature.estimate.repository.EstimateRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class EstimateUseCaseImpl(
    private val estimateRepository: EstimateRepository
) : EstimateUseCase {

    override fun invoke(stockIds: List<String>): Flow<List<EstimateInfo>> {
        // Each emission is mapped as a whole list, keeping its count and order.
        return estimateRepository(stockIds).map { estimates ->
            estimates.map { estimate ->
                EstimateInfo(
                    commKey = estimate.commKey,
                    estimateValue = estimate.estimateValue,
                    estimateRatio = estimate.estimateRatio,
                )
            }
        }
    }
}
