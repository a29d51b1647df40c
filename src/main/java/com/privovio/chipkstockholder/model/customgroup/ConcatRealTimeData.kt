/*
 * Turns the singles of one group into a live flow of Normal view states. The commodity and tick
 * flows for the group's commKeys are combined, and scan folds each pair onto the previous outputs,
 * starting from the stored singles.
 */
package com.privovio.chipkstockholder.model.customgroup

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan

private fun concatRealTimeData(
    impl: CustomGroupUseCaseImpl,
    total: CustomGroupTotal,
    position: Int,
): Flow<Result<CustomGroupViewState.Normal>> {
    // An out-of-range position gives an empty list, so both use cases receive an empty id list.
    val singles =
        total.data.getOrNull(position)?.singles.orEmpty()
    val commodityIdList = singles.map {
        it.commKey
    }
    // scan emits this seed first, so collectors get the unenriched singles before any live data.
    val baseFlow = singles
    // combine emits only after both flows have emitted once, then on every later emission of
    // either.
    return impl.stockCommodityUseCase(commodityIdList).combine(
        impl.stockTickUseCase.invoke(commodityIdList)
    ) { stockCommodities, ticks ->
        Pair(stockCommodities, ticks)
    }.scan(baseFlow) { outputs, pair ->
        // Each emission refreshes the previous outputs with the latest commodity info and ticks
        val (stockCommodities, ticks) = pair
        outputs.map { output ->
            val commodity = stockCommodities.firstOrNull {
                it.stockId == output.commKey
            }
            // With no matching stockId the output is kept. Because scan builds on the previous
            // outputs, values set by an earlier emission persist.
            val commodityOutPuts = commodity?.run {
                output.copy(
                    commName = stockName,
                    limitUp = commodity.limitUp,
                    limitDown = commodity.limitDown,
                )
            } ?: output

            // A missing tick likewise keeps the earlier prices.
            val tick = ticks[output.commKey]
            val tickOutputs = tick?.run {
                commodityOutPuts.copy(
                    closePrice = closePrice,
                    priceChanged = priceChanged,
                    priceChangedPercentage = priceChangedPercentage
                )
            } ?: commodityOutPuts

            tickOutputs
        }
    }.map {
        Result.success(
            CustomGroupViewState.Normal(
                singles = it
            )
        )
    }
}
