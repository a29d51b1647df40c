/*
 * Chooses the values to show for a touched chart x. A NaN x means no highlight, so the last close
 * price and last bar percentage are used. Otherwise the values at the matching x are used.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import com.privovio.chipkstockholder.view.stockdetail.majorshareholder.MajorShareholderFragment.MediatorChartData

internal object HighlightedChartDataMapper : (Pair<MediatorChartData.FirstMediatorChartData.FirstChartData2, Float>) -> MediatorChartData.FirstMediatorChartData.FirstChartData3 {
    override fun invoke(dataAndReachXIndex: Pair<MediatorChartData.FirstMediatorChartData.FirstChartData2, Float>): MediatorChartData.FirstMediatorChartData.FirstChartData3 {
        val (data, reachXIndex) = dataAndReachXIndex
        var closePriceY = Float.NaN
        var majorShareholdingYPercentage = Float.NaN
        if (reachXIndex.isNaN()) {
            closePriceY = data.closePriceEntries.lastOrNull()?.y ?: Float.NaN
            majorShareholdingYPercentage = data.majorShareholdingBarEntries.lastOrNull()?.y ?: Float.NaN
        } else {
            // Binary search relies on close-price entries being sorted by x, which index-based x
            // values satisfy. A miss gives a negative index, leaving both values NaN.
            val index = data.closePriceEntries.binarySearchBy(reachXIndex) { it.x }
            if (index >= 0) {
                closePriceY = data.closePriceEntries[index].y
                // The same index is reused for the bar list, so both lists must be parallel and
                // equal in length.
                majorShareholdingYPercentage = data.majorShareholdingBarEntries[index].y
            }
        }
        return MediatorChartData.FirstMediatorChartData.FirstChartData3(
                data.indexDateMap,
                reachXIndex,
                closePriceY,
                majorShareholdingYPercentage
        )
    }
}
