/*
 * Contract for streaming futures calculations for several commodities, keyed by commodity id.
 */
package com.privovio.publicfeature.futures.calculation

import kotlinx.coroutines.flow.Flow

interface GetFuturesCalculationUseCase {
    /**
     * [commodityIds] 多個期貨商品代號
     *
     * @return FuturesCalculation
     */
    operator fun invoke(
        commodityIds: List<String>
    ): Flow<Map<String, FuturesCalculation>>
}
