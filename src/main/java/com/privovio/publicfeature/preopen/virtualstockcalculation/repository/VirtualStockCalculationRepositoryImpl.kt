/*
 * Serves virtual stock calculations through calculationUpdates and converts each wire row to the
 * repository model. Its volume and amount become Double, and its transaction code becomes a
 * TransactionType.
 */
package com.privovio.publicfeature.preopen.virtualstockcalculation.repository

import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.preopen.virtualstockcalculation.VirtualStockCalculation
import com.privovio.publicfeature.instanttick.TransactionType
import com.privovio.publicfeature.preopen.calculationUpdates
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Virtual stock calculations from the market-data WebSocket (keyed by the commodity key) and REST.
 */
class VirtualStockCalculationRepositoryImpl(
    private val calculationRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : VirtualStockCalculationRepository {

    /**
     * A cold flow: each collection subscribes every stock id anew and unsubscribes them all when
     * it stops.
     */
    override fun invoke(stockIds: List<String>): Flow<Map<String, RepositoryVirtualStockCalculation>> {
        // Rows are matched on the Commodity/CommKey path and by their commKey, so stockIds are
        // compared with commKey values. flowOn runs the subscription and the conversion on
        // dispatcher.
        return calculationUpdates(
            repository = calculationRepository,
            expiredEventManageUseCase = expiredEventManageUseCase,
            typeKClass = VirtualStockCalculation::class,
            keyNamePath = listOf("Commodity", "CommKey"),
            ids = stockIds,
            targetOf = { it.commKey }
        ).map { calculationMap ->
            calculationMap.mapValues { (_, calculation) -> calculation.toRepository() }
        }.flowOn(dispatcher)
    }

    private fun VirtualStockCalculation.toRepository(): RepositoryVirtualStockCalculation =
        RepositoryVirtualStockCalculation(
            closePrice = closePrice,
            priceChanged = priceChanged,
            priceChangedPercentage = priceChangedPercentage,
            totalVolume = totalVolume.toDouble(),
            dealAmount = dealAmount.toDouble(),
            dealTimeInMillis = dealTimeInMillis,
            transactionType = when (transactionType) {
                // Only the two named codes map to BID and ASK. Any other code, including an
                // unknown one, becomes NEUTRAL rather than failing.
                VirtualStockCalculation.TRANSACTION_TYPE_BID -> TransactionType.BID
                VirtualStockCalculation.TRANSACTION_TYPE_ASK -> TransactionType.ASK
                else -> TransactionType.NEUTRAL
            }
        )
}
