/*
 * Exposes a nullable calculation flow as a non-null flow by collecting the source through
 * FirstPageFilterCollector, which skips nulls; every call to collect starts a fresh collection of
 * the source.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FirstPageFilterFlow(private val source: Flow<UsaStockCalculation?>) : Flow<UsaStockCalculation>{
    override suspend fun collect(collector: FlowCollector<UsaStockCalculation>) {
        source.collect(FirstPageFilterCollector(collector))
    }

}
