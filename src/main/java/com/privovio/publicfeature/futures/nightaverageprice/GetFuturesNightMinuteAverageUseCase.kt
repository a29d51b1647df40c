/*
 * Declares the contract for streaming one commodity's night-session per-minute average prices as
 * successive lists.
 */
package com.privovio.publicfeature.futures.nightaverageprice

import kotlinx.coroutines.flow.Flow

interface GetFuturesNightMinuteAverageUseCase {
    /**
     * 取得現在商品每一分鐘均價
     * @param commodityId 商品ID
     */
    operator fun invoke(commodityId: String): Flow<List<FuturesNightAveragePrice>>
}
