/*
 * Contract for streaming a commodity's index minute average prices.
 */
package com.privovio.publicfeature.index.averageprice

import kotlinx.coroutines.flow.Flow

/**
 * 大盤分鐘均價
 */
interface GetIndexMinuteAverageUseCase {

    operator fun invoke(commodityId: String): Flow<List<IndexAveragePrice>>
}
