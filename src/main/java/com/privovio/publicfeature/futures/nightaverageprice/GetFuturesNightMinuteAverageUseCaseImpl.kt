/*
 * Adapts another module's per-minute average stream into this package's model. Each element of
 * each emitted list is reshaped one by one, with no filtering or reordering.
 */
package com.privovio.publicfeature.futures.nightaverageprice

import com.privovio.publicfeature.additionalinformation.futuresnightaverageprice.FuturesNightMinuteAverageUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class GetFuturesNightMinuteAverageUseCaseImpl(
    private val futuresNightMinuteAverageUseCase: FuturesNightMinuteAverageUseCase
) : GetFuturesNightMinuteAverageUseCase {
    override fun invoke(commodityId: String): Flow<List<FuturesNightAveragePrice>> {
        // Each upstream emission gives exactly one mapped list of the same length. An empty list
        // passes through as empty.
        return futuresNightMinuteAverageUseCase(commodityId).map {
            it.map { field ->
                FuturesNightAveragePrice(
                    commodityId = field.commodityId,
                    price = field.averagePrice,
                    timeMillis = field.timeMillis
                )
            }
        }
    }
}
