/*
 * Projects a flow of maps keyed by commodity id onto the single entry for commodityId by
 * collecting the source through FirstPageMapCollector, emitting null for each map without that
 * key, an output type FirstPageFilterFlow accepts.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FirstPageMapFlow(
    private val source: Flow<Map<String, UsaStockCalculation>>,
    private val commodityId: String
) : Flow<UsaStockCalculation?> {
    override suspend fun collect(collector: FlowCollector<UsaStockCalculation?>) {
        source.collect(FirstPageMapCollector(collector, commodityId))
    }

}
