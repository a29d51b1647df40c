/*
 * Narrows a nullable calculation stream to a non-null one: each non-null UsaStockCalculation is
 * forwarded unchanged, while a null value emits nothing, so downstream never sees a missing-entry
 * placeholder.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculation

import kotlinx.coroutines.flow.FlowCollector

internal class FirstPageFilterCollector(private val collector:FlowCollector<UsaStockCalculation>) : FlowCollector<UsaStockCalculation?> {
    override suspend fun emit(value: UsaStockCalculation?) {
        value?.let { calculation ->
            collector.emit(calculation)
        }
    }

}
