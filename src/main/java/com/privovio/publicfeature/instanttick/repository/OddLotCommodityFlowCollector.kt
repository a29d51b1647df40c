/*
 * Forwards each collected commodity list into a producer channel, so a flow can feed a
 * channel-based producer.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.sporadicstockcommodity.SporadicStockCommodity
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

private class OddLotCommodityFlowCollector(
    private val producerScope: ProducerScope<List<SporadicStockCommodity>>
) : FlowCollector<List<SporadicStockCommodity>> {
    override suspend fun emit(value: List<SporadicStockCommodity>) {
        // trySend does not suspend and its result is ignored, so a list is dropped if the channel
        // cannot take it.
        producerScope.trySend(value)
    }
}
