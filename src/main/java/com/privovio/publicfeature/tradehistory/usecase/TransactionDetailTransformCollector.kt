/*
 * Turns each Action into a flow of tick maps keyed by serial number and forwards all of it
 * downstream. A realtime calculation becomes a one-entry map, and Expired resets the use case and
 * emits an empty map. Page actions delegate to the use case's page flows for this commodity. Each
 * emit suspends until the chosen flow completes, so actions are handled one after another.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculation
import com.privovio.publicfeature.additionalinformation.usastocktick.UsaStockTick
import com.privovio.publicfeature.tradehistory.usecase.UsaTradeHistoryUseCaseImpl.Action
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class TransactionDetailTransformCollector(
    private val collector: FlowCollector<Map<Long, UsaStockTick>>,
    private val useCase: UsaTradeHistoryUseCaseImpl,
    private val commodityId: String
) : FlowCollector<Action> {

    override suspend fun emit(value: Action) {
        val flow: Flow<Map<Long, UsaStockTick>> = when (value) {
            is Action.OnNewInformation -> {
                // The cast throws ClassCastException if the information is any other type.
                val calculation = value.information as UsaStockCalculation
                val tick = UsaStockTick(
                    serialNumber = calculation.serialNumber,
                    commKey = calculation.commKey,
                    time = calculation.dealTimeInMillis,
                    price = calculation.dealPrice,
                    amount = calculation.dealAmount,
                    totalAmount = calculation.totalAmount,
                    upAndDown = calculation.change,
                    changeRate = calculation.changeRate
                )
                // Keyed by serialNumber, the same value stored in the tick.
                flowOf(
                    mapOf(
                        calculation.serialNumber to tick
                    )
                )
            }
            is Action.Expired -> {
                // reset returns before the empty map is emitted, so downstream handles that map
                // only after the reset.
                useCase.reset()
                flowOf(emptyMap())
            }
            is Action.FirstPage -> useCase.getFirstPageFlow(commodityId = commodityId)
            is Action.NextPage -> {
                useCase.getNextPageFlow(
                    commodityId = commodityId,
                    action = value
                )
            }
        }
        // emitAll collects the chosen flow to completion here, so a slow page flow delays handling
        // of the next action.
        collector.emitAll(flow)
    }
}
