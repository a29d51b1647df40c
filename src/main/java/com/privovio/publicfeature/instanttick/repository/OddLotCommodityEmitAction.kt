/*
 * Emits exactly one Unit into the collector, acting as a single trigger signal.
 */
package com.privovio.publicfeature.instanttick.repository

import kotlinx.coroutines.flow.FlowCollector

private class OddLotCommodityEmitAction : suspend (FlowCollector<Unit>) -> Unit {
    override suspend fun invoke(flowCollector: FlowCollector<Unit>) {
        flowCollector.emit(Unit)
    }
}
