/*
 * Adapts the stock calculation use case to StockCalculationRepository. Each emitted map loses its
 * ids without a calculation, and each remaining calculation is converted to the repository model.
 */
package com.privovio.publicfeature.stockcalcaulation.repository

import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculationUseCase
import com.privovio.publicfeature.instanttick.TransactionType
import com.privovio.publicfeature.stockcalaulation.repository.RepositoryStockCalculation
import com.privovio.publicfeature.stockcalaulation.repository.StockCalculationRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Stock calculations from the market-data WebSocket and REST, through [stockCalculationUseCase].
 */
class StockCalculationRepositoryImpl(
    private val stockCalculationUseCase: StockCalculationUseCase
) : StockCalculationRepository {

    /**
     * No dispatcher is set here, so the mapping runs in whatever context the use case's flow and
     * the collector provide.
     */
    override fun invoke(stockIds: List<String>): Flow<Map<String, RepositoryStockCalculation>> {
        // An input such as {2330 to c, 2317 to null} comes out as {2330 to c'}, so callers never
        // see null values.
        return stockCalculationUseCase(stockIds).map { calculationMap ->
            calculationMap.mapNotNull { (stockId, calculation) ->
                calculation?.let { stockId to it.toRepository() }
            }.toMap()
        }
    }

    private fun StockCalculation.toRepository(): RepositoryStockCalculation =
        RepositoryStockCalculation(
            closePrice = closePrice,
            priceChanged = priceChanged,
            priceChangedPercentage = priceChangedPercentage,
            totalVolume = totalVolume.toDouble(),
            dealAmount = dealAmount.toDouble(),
            dealTimeInMillis = dealTimeInMillis,
            transactionType = when (transactionType) {
                // Any code other than the two named constants falls through to NEUTRAL.
                StockCalculation.TRANSACTION_TYPE_BID -> TransactionType.BID
                StockCalculation.TRANSACTION_TYPE_ASK -> TransactionType.ASK
                else -> TransactionType.NEUTRAL
            },
            highestPrice = highestPrice,
            lowestPrice = lowestPrice,
            openPrice = openPrice,
            averagePrice = averagePrice,
            totalTransactionAmount = totalTransactionAmount ?: Double.NaN
        )
}
