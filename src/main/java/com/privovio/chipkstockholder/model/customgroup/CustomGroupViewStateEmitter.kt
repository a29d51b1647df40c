/*
 * Turns a custom group total result into view states and emits them to a collector. A failure is
 * passed on as a failed result. On success, the group at the given position is checked against the
 * size limit, giving a single Limit state or else the flow from concatRealTimeData.
 */
package com.privovio.chipkstockholder.model.customgroup

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

private suspend fun CustomGroupUseCaseImpl.emitCustomGroupViewState(
    collector: FlowCollector<Result<CustomGroupViewState>>,
    result: Result<CustomGroupTotal>,
    position: Int
) {
    val exception = result.exceptionOrNull()
    val flow: Flow<Result<CustomGroupViewState>> = if (exception == null) {
        // Groups holding more than 50 stocks are reported as over the limit
        val isLimit = (result.getOrThrow().data.getOrNull(position)?.singles?.size ?: 0) > 50
        // A position with no group counts as zero singles, so it never hits the limit; 51 singles
        // gives Limit, 50 does not.
        if (isLimit) {
            val viewState = flowOf(
                Result.success(
                    CustomGroupViewState.Limit
                )
            )
            viewState
        } else {
            concatRealTimeData(result.getOrThrow(), position)
        }
    } else {
        flowOf(
            Result.failure(
                exception
            )
        )
    }
    // emitAll suspends until the chosen flow completes.
    collector.emitAll(flow)
}
