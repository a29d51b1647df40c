/*
 * Converts ranking statistics into second-chart data. Each item's list position becomes its x
 * value and yields a major-shareholding entry, a retail-shareholding entry and an x-to-timestamp
 * map entry. Item order is preserved.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import com.privovio.chipkstockholder.model.shareholderstatic.RankingStatistic
import com.privovio.chipkstockholder.view.stockdetail.majorshareholder.MajorShareholderFragment.MediatorChartData
import com.github.mikephil.charting.data.Entry

internal object SecondMediatorChartMapper : (List<RankingStatistic>) -> MediatorChartData.SecondMediatorChartData.SecondChartData1 {
    override fun invoke(rankingStats: List<RankingStatistic>): MediatorChartData.SecondMediatorChartData.SecondChartData1 {
        val majorShareholdingEntries = mutableListOf<Entry>()
        val retailShareholdingEntries = mutableListOf<Entry>()
        val indexDateMap = mutableMapOf<Float, Long>()
        // Both series share x values. With three statistics, x runs 0f, 1f and 2f in each series,
        // and the map has those same keys.
        rankingStats.forEachIndexed { index, rankingStatistic ->
            val xIndex = index.toFloat()
            majorShareholdingEntries.add(Entry(xIndex, rankingStatistic.majorShareholdingPercentage.toFloat()))
            retailShareholdingEntries.add(Entry(xIndex, rankingStatistic.retailShareholdingPercentage.toFloat()))
            indexDateMap[xIndex] = rankingStatistic.timeInMillis
        }
        // Read-only copies decouple the result from the local builders.
        return MediatorChartData.SecondMediatorChartData.SecondChartData1(
                majorShareholdingEntries.toList(),
                retailShareholdingEntries.toList(),
                indexDateMap.toMap()
        )
    }
}
