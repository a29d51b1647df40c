/*
 * A contract of suspending calls that each return a Flow of ChannelEvent, two of them taking a
 * list of commKeys, plus a non-suspending release().
 */
package com.privovio.chipkstockholder.model.realtime

import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlinx.coroutines.flow.Flow

interface RealtimeUseCase {

    suspend fun getStockCommodityFlow(): Flow<ChannelEvent>

    suspend fun getStockCalculationAndStockCommodityFlow(commKeys: List<String>): Flow<ChannelEvent>

    suspend fun getCandlestickChartTickFlow(commKeys: List<String>): Flow<ChannelEvent>

    suspend fun getTXF1Flow(): Flow<ChannelEvent>

    suspend fun getTWA00Flow(): Flow<ChannelEvent>

    fun release()
}
