/*
 * Resolves the major and retail shareholding values for the second chart's selected X. It packs
 * them with the index-date map and that X into SecondChartData3.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import com.privovio.chipkstockholder.view.stockdetail.majorshareholder.MajorShareholderFragment.MediatorChartData.SecondMediatorChartData.SecondChartData2
import com.privovio.chipkstockholder.view.stockdetail.majorshareholder.MajorShareholderFragment.MediatorChartData.SecondMediatorChartData.SecondChartData3

/**
 * 尋找出目標Entry <IndexDateMap, HighlightedX, MajorSelectedValue, RetailSelectedValue>
 * 第一個pair為chartData,第二個為所選取的X值
 *
 * X值為NaN時取 第一條(大戶)&第二條(散戶)線 的最後一筆,找不到對應Entry時數值為NaN
 */
internal object SecondChartDataMapper : (Pair<SecondChartData2, Float>) -> SecondChartData3 {

    override fun invoke(dataAndHighlightXIndex: Pair<SecondChartData2, Float>): SecondChartData3 {
        val chartData = dataAndHighlightXIndex.first
        val highlightXIndex = dataAndHighlightXIndex.second
        // With NaN, meaning no selection, the latest entries are used, and an empty list yields
        // NaN for that value.
        val (majorPercentage, retailPercentage) = when {
            highlightXIndex.isNaN() -> {
                (chartData.majorShareholdingEntries.lastOrNull()?.y ?: Float.NaN) to
                        (chartData.retailShareholdingEntries.lastOrNull()?.y ?: Float.NaN)
            }
            else -> {
                // binarySearch needs majorShareholdingEntries sorted ascending by x. For xs 0, 1,
                // 2, a highlight of 1 returns index 1, while 1.5 returns a negative insertion
                // point and both values become NaN.
                val targetMajorIndex = chartData.majorShareholdingEntries.binarySearch(
                    0, chartData.majorShareholdingEntries.size, EntryXComparator(highlightXIndex)
                )
                if (targetMajorIndex < 0) {
                    Float.NaN to Float.NaN
                } else {
                    // The major index is reused for the retail list, so both lists must hold
                    // entries at the same positions for the same x.
                    chartData.majorShareholdingEntries[targetMajorIndex].y to chartData.retailShareholdingEntries[targetMajorIndex].y
                }
            }
        }
        return SecondChartData3(
            chartData.indexDateMap,
            highlightXIndex,
            majorPercentage,
            retailPercentage
        )
    }
}
