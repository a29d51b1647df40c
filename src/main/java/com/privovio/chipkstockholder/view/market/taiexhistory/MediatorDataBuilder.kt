/*
 * Converts the histories in a TaiexState into chart entries plus an x-to-time map, packed into
 * MediatorData.Data1. Each history's list index becomes its x value, so every chart shares the
 * same x positions and indexDateMap turns an x back into that history's timeInMillis. The mutable
 * lists and map are copied into read-only ones before returning.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

import com.privovio.chipkstockholder.model.taiexhistory.TaiexHistory
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry

internal object MediatorDataBuilder : (TaiexState) -> TaiexHistoryFragment.MediatorData.Data1 {
    override fun invoke(state: TaiexState): TaiexHistoryFragment.MediatorData.Data1 {
        val histories: List<TaiexHistory> = state.histories
        val candleEntries = mutableListOf<CandleEntry>()
        val ma5Entries = mutableListOf<Entry>()
        val ma20Entries = mutableListOf<Entry>()
        val ma60Entries = mutableListOf<Entry>()
        val totalVolumeEntries = mutableListOf<BarEntry>()
        val legalPersonEntries = mutableListOf<BarEntry>()
        val xAxisTickItem = mutableMapOf<Float, Long>()

        histories.forEachIndexed { index, taiexHistory ->
            val xAxis = index.toFloat()
            candleEntries.add(
                CandleEntry(
                    xAxis,
                    taiexHistory.highestPrice.toFloat(),
                    taiexHistory.lowestPrice.toFloat(),
                    taiexHistory.openPrice.toFloat(),
                    taiexHistory.closePrice.toFloat()
                )
            )

            val ma5 = taiexHistory.movingAverageFiveDay
            // NaN averages are skipped, so these lists can be shorter than the candle list while
            // keeping the index as x; if the first four five-day values are NaN, that line starts
            // at x = 4f.
            if (ma5.isNaN().not()) {
                ma5Entries.add(Entry(xAxis, ma5.toFloat()))
            }

            val ma20 = taiexHistory.movingAverageTwentyDay
            if (ma20.isNaN().not()) {
                ma20Entries.add(Entry(xAxis, ma20.toFloat()))
            }

            val ma60 = taiexHistory.movingAverageSixtyDay
            if (ma60.isNaN().not()) {
                ma60Entries.add(Entry(xAxis, ma60.toFloat()))
            }

            totalVolumeEntries.add(
                BarEntry(
                    xAxis,
                    taiexHistory.totalVolumeInHundredMillion.toFloat()
                )
            )

            // The value is divided by 100_000, so 250_000 becomes 2.5f on the bar chart.
            legalPersonEntries.add(
                BarEntry(
                    xAxis,
                    taiexHistory.legalPersonTradeInThousand / 100_000f
                )
            )

            // Keys are distinct indices, so nothing is overwritten; an empty state gives empty
            // lists and an empty map.
            xAxisTickItem[xAxis] = taiexHistory.timeInMillis
        }

        return TaiexHistoryFragment.MediatorData.Data1(
            histories = histories,
            entries = TaiexHistoryFragment.MediatorData.Entries(
                candleEntries = candleEntries.toList(),
                ma5Entries = ma5Entries.toList(),
                ma20Entries = ma20Entries.toList(),
                ma60Entries = ma60Entries.toList(),
                volumeBarEntries = totalVolumeEntries.toList(),
                legalPersonBarEntries = legalPersonEntries.toList()
            ),
            indexDateMap = xAxisTickItem.toMap()
        )
    }
}
