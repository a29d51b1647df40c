/*
 * Converts ranking statistics into first-chart data. Each item's list position becomes its x
 * value, so every item yields one close-price line entry, one major-shareholding bar entry and one
 * x-to-timestamp map entry. The list order is kept as given, so the x axis follows whatever order
 * the caller supplies.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import com.privovio.chipkstockholder.model.shareholderstatic.RankingStatistic
import com.privovio.chipkstockholder.view.stockdetail.majorshareholder.MajorShareholderFragment.MediatorChartData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry

internal object FirstMediatorChartMapper : (List<RankingStatistic>) -> MediatorChartData.FirstMediatorChartData.FirstChartData1 {
    override fun invoke(rankingStats: List<RankingStatistic>): MediatorChartData.FirstMediatorChartData.FirstChartData1 {
        val fakeClosePriceEntries = mutableListOf<Entry>()
        val fakeMajorShareholderBarEntries = mutableListOf<BarEntry>()
        val xIndexDateMap = mutableMapOf<Float, Long>()
        // For example, the third statistic gets x = 2f in the line, the bars and the map, which
        // keeps price, bar and date label aligned.
        rankingStats.forEachIndexed { index: Int, rankingStatistic: RankingStatistic ->
            val xIndex = index.toFloat()
            val closePriceEntry = Entry(xIndex, rankingStatistic.closePrice.toFloat())
            fakeClosePriceEntries.add(closePriceEntry)
            val majorShareholderBarEntry = BarEntry(xIndex, rankingStatistic.majorShareholdingPercentage.toFloat())
            fakeMajorShareholderBarEntries.add(majorShareholderBarEntry)
            xIndexDateMap[xIndex] = rankingStatistic.timeInMillis
        }
        // The results are copied into read-only collections, so the returned data does not share
        // the mutable builders.
        return MediatorChartData.FirstMediatorChartData.FirstChartData1(
                fakeClosePriceEntries.toList(),
                fakeMajorShareholderBarEntries.toList(),
                xIndexDateMap.toMap()
        )
    }
}
