/*
 * Picks one commodity's calculation out of each emitted map and forwards it downstream, whether or
 * not the map holds that commodity.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculation

import kotlinx.coroutines.flow.FlowCollector

internal class FirstPageMapCollector(
    private val collector: FlowCollector<UsaStockCalculation?>,
    private val commodityId: String
) :
    FlowCollector<Map<String, UsaStockCalculation>> {
    override suspend fun emit(value: Map<String, UsaStockCalculation>) {
        // Plain let rather than ?.let, so a missing key still emits null; for example a map
        // holding only "A" with commodityId "B" emits null.
        value.get(commodityId).let { calculation ->
            collector.emit(calculation)
        }
    }

}
