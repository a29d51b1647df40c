/*
 * Adapts the additional-information minute-average use case to this package's model by converting
 * each emitted list, element by element, into FuturesAveragePrice. The commodity id, average price
 * and time are kept.
 */
package com.privovio.publicfeature.futures.averageprice

import com.privovio.publicfeature.additionalinformation.futuresaverageprice.FuturesMinuteAverageUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetFuturesMinuteAverageUseCaseImpl(
    private val futuresMinuteAverageUseCase: FuturesMinuteAverageUseCase
): GetFuturesMinuteAverageUseCase {

    override fun invoke(commodityId: String): Flow<List<FuturesAveragePrice>> {
        // The number and order of emissions stay as upstream produces them, and an empty upstream
        // list becomes an empty list.
        return futuresMinuteAverageUseCase(commodityId).map { list ->
            list.map { futuresMinuteAverage ->
                FuturesAveragePrice(
                    commodityId = futuresMinuteAverage.commodityId,
                    price = futuresMinuteAverage.averagePrice,
                    timeMillis = futuresMinuteAverage.timeMillis
                )
            }
        }
    }
}
