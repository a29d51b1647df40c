/*
 * Serves virtual futures calculations by passing the wire calculation type and its own key path to
 * calculationUpdates. Each row is matched by its commodity id and converted to the public model.
 */
package com.privovio.publicfeature.preopen.virtualfuturescalculation

import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.preopen.calculationUpdates
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import com.privovio.publicfeature.additionalinformation.preopen.virtualfuturescalculation.VirtualFuturesCalculation as WireVirtualFuturesCalculation

/**
 * Each call builds an independent flow, and the class holds no state beyond its three
 * dependencies.
 */
class GetVirtualFuturesCalculationUseCaseImpl(
    private val repository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : GetVirtualFuturesCalculationUseCase {

    /**
     * The returned flow is cold: each collection opens its own subscriptions for commodityIds, so
     * two collectors subscribe twice.
     */
    override fun invoke(commodityIds: List<String>): Flow<Map<String, VirtualFuturesCalculation>> {
        return calculationUpdates(
            repository = repository,
            expiredEventManageUseCase = expiredEventManageUseCase,
            typeKClass = WireVirtualFuturesCalculation::class,
            keyNamePath = WireVirtualFuturesCalculation.keyNamePath,
            ids = commodityIds,
            targetOf = { it.commodityId }
        ).map { commodityIdCalculationMap ->
            commodityIdCalculationMap.mapValues { (_, calculation) ->
                VirtualFuturesCalculation(
                    closePrice = calculation.closePrice,
                    priceChanged = calculation.priceChanged,
                    quoteChanged = calculation.quoteChanged,
                    volume = calculation.volume.toDouble(),
                    totalVolume = calculation.totalVolume.toDouble(),
                    timeMillis = calculation.timeMillis
                )
            }
        }.flowOn(dispatcher)
    }
}
