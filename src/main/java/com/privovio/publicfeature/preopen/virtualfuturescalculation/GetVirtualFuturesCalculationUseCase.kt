/*
 * Streams virtual futures calculations for several commodity ids, with each emission a map keyed
 * by commodity id.
 */
package com.privovio.publicfeature.preopen.virtualfuturescalculation

import kotlinx.coroutines.flow.Flow

interface GetVirtualFuturesCalculationUseCase {
    /**
     * [commodityIds] 多個虛擬期貨商品代號
     */
    operator fun invoke(commodityIds: List<String>): Flow<Map<String, VirtualFuturesCalculation>>
}
