/*
 * Turns an ordered list of trade histories into chart series plus a lookup from x back to date.
 * The history at index i gets x = i.toFloat() and always yields one candle entry and three bar
 * entries: foreign, investment trust and dealer trade. It yields a moving-average point only where
 * that average is not NaN. indexDateMap records x → timeInMillis so axis labels can show dates. An
 * empty list gives empty series and an empty map. The series are copied with toList into Data1,
 * while the map is handed over as is.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

import com.privovio.chipkstockholder.model.legalperson.LegalPersonTradeHistory
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry

/**
 *
 * 將[List<LegalPersonTradeHistory>]轉換為對應的[LegalPersonFragment.MediatorData.Data1]
 */
internal val HistoryToChartDataMapper: (List<LegalPersonTradeHistory>) ->
    LegalPersonFragment.MediatorData.Data1 = { histories ->
    val candleData = mutableListOf<CandleEntry>()
    val movingAverageFiveDayList = mutableListOf<Entry>()
    val movingAverageTwentyDayList = mutableListOf<Entry>()
    val movingAverageSixtyDayList = mutableListOf<Entry>()
    val foreignTradeTradeData = mutableListOf<BarEntry>()
    val investmentTrustTradeData = mutableListOf<BarEntry>()
    val dealerTradeData = mutableListOf<BarEntry>()
    //將historyDate換算為指定的index資料
    val indexDateMap = mutableMapOf<Float, Long>()
    histories.forEachIndexed { index, history ->
        val xValue = index.toFloat()
        //K線資料
        candleData.add(
            CandleEntry(
                xValue,
                history.highestPrice.toFloat(),
                history.lowestPrice.toFloat(),
                history.openPrice.toFloat(),
                history.closePrice.toFloat(),
            )
        )
        //5日均線資料
        if (history.movingAverageFiveDay.isNaN().not()) {
            // A NaN five-day average adds no point but keeps x as the history index, so the line
            // starts late instead of shifting. For example, if histories 0..3 are NaN, the first
            // point sits at x = 4.0, under the fifth candle.
            movingAverageFiveDayList.add(
                Entry(xValue, history.movingAverageFiveDay.toFloat())
            )
        }

        //20日均線資料
        if (history.movingAverageTwentyDay.isNaN().not()) {
            // Same rule as the five-day line: skip NaN and keep the index as x, so points stay
            // aligned with their candles.
            movingAverageTwentyDayList.add(
                Entry(xValue, history.movingAverageTwentyDay.toFloat())
            )
        }

        //60日均線資料
        if (history.movingAverageSixtyDay.isNaN().not()) {
            // Same rule again: a NaN sixty-day average leaves a gap at that x and never moves
            // later points.
            movingAverageSixtyDayList.add(
                Entry(xValue, history.movingAverageSixtyDay.toFloat())
            )
        }

        //外資進出場資料
        foreignTradeTradeData.add(
            BarEntry(xValue, history.foreignTrade.toFloat())
        )

        //投信進出場資料
        investmentTrustTradeData.add(
            BarEntry(xValue, history.investmentTrustTrade.toFloat())
        )

        //自營商進出場資料
        dealerTradeData.add(
            BarEntry(xValue, history.dealerTrade.toFloat())
        )

        //index to timeInMillis
        indexDateMap[xValue] = history.timeInMillis
    }

    LegalPersonFragment.MediatorData.Data1(
        histories = histories,
        candleEntries = candleData.toList(),
        fiveDayMovingAverageEntries = movingAverageFiveDayList.toList(),
        twentyDayMovingAverageEntries = movingAverageTwentyDayList.toList(),
        sixtyDayMovingAverageEntries = movingAverageSixtyDayList.toList(),
        foreignTradeBarEntries = foreignTradeTradeData.toList(),
        investmentTrustTradeBarEntries = investmentTrustTradeData.toList(),
        dealerTradeBarEntries = dealerTradeData.toList(),
        indexDateMap = indexDateMap
    )
}

/**
 * The chart series of the histories (one x per history, in order) and the index to date map.
 */
internal fun legalPersonToData1(histories: List<LegalPersonTradeHistory>): LegalPersonFragment.MediatorData.Data1 =
    HistoryToChartDataMapper(histories)
