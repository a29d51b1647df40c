package com.privovio.publicfeature.estimate.repository

import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculationUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The estimated volume and its ratio of the stock calculations (預估量, 預估放量比) from the
 * market-data WebSocket and REST, through [stockCalculationUseCase].
 */
class EstimateRepositoryImpl(
    private val stockCalculationUseCase: StockCalculationUseCase
) : EstimateRepository {

    override fun invoke(stockIds: List<String>): Flow<List<RepositoryEstimate>> {
        return stockCalculationUseCase(stockIds).map { calculationMap ->
            calculationMap.mapNotNull { (stockId, calculation) ->
                calculation?.let {
                    RepositoryEstimate(
                        commKey = stockId,
                        estimateValue = it.estimatedValue ?: Double.NaN,
                        estimateRatio = it.estimatedRatio ?: Double.NaN
                    )
                }
            }
        }
    }
}
