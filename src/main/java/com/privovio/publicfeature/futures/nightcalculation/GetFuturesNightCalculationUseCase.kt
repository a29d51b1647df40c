package com.privovio.publicfeature.futures.nightcalculation

import kotlinx.coroutines.flow.Flow

/**
 * Night calculations for several commodities, emitted as one map per update.
 */
interface GetFuturesNightCalculationUseCase {
    /**
     * @param commodityIds 商品代碼
     * @return key: 商品代碼
     */
    operator fun invoke(commodityIds: List<String>): Flow<Map<String, FuturesNightCalculation>>
}
