/*
 * Turns a list of daily voucher histories into chart entry lists and an x-to-timestamp map, packed
 * into MediatorData.Data1. Each history's list index becomes its x value, so every series shares
 * one x axis and the map turns an x back into a time. Missing values, marked by NaN or
 * Long.MIN_VALUE, are dropped from line series but become 0 in bar series. As a result, the candle
 * and bar lists always match the history count, while the line lists may be shorter.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import com.privovio.chipkstockholder.model.voucher.VoucherDisplay
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry

internal object VoucherDisplayMapper : ((List<VoucherDisplay>) -> VoucherFragment.MediatorData.Data1) {
    /**
     * An empty history list yields empty entry lists and an empty map.
     */
    override fun invoke(histories: List<VoucherDisplay>): VoucherFragment.MediatorData.Data1 {
        val candleEntryList = mutableListOf<CandleEntry>()
        val fiveDayList = mutableListOf<Entry>()
        val twentyDayList = mutableListOf<Entry>()
        val sixtyDayList = mutableListOf<Entry>()
        val volumeList = mutableListOf<BarEntry>()
        val marginTradingList = mutableListOf<Entry>()
        val externalInstitutionList = mutableListOf<BarEntry>()
        val securityLoanList = mutableListOf<Entry>()
        val securityDailyTradeList = mutableListOf<BarEntry>()
        val bondToAssetRatioList = mutableListOf<BarEntry>()
        val xTimestampMap = mutableMapOf<Float, Long>()
        // Example: three histories get x values 0, 1 and 2; if only the second lacks a five-day
        // average, fiveDayList holds x 0 and 2, while the candle and volume entries cover all
        // three.
        histories.forEachIndexed { index, voucherDisplay ->
            val xValue = index.toFloat()
            val candleEntry = CandleEntry(
                xValue,
                voucherDisplay.highestPrice.toFloat(),
                voucherDisplay.lowestPrice.toFloat(),
                voucherDisplay.openPrice.toFloat(),
                voucherDisplay.closePrice.toFloat()
            )
            candleEntryList.add(candleEntry)
            // NaN averages are skipped rather than plotted, which leaves a gap in that line.
            if (!voucherDisplay.movingAverageFiveDay.isNaN()) {
                val entry = Entry(xValue, voucherDisplay.movingAverageFiveDay.toFloat())
                fiveDayList.add(entry)
            }

            if (!voucherDisplay.movingAverageTwentyDay.isNaN()) {
                val entry = Entry(xValue, voucherDisplay.movingAverageTwentyDay.toFloat())
                twentyDayList.add(entry)
            }

            if (!voucherDisplay.movingAverageSixtyDay.isNaN()) {
                val entry = Entry(xValue, voucherDisplay.movingAverageSixtyDay.toFloat())
                sixtyDayList.add(entry)
            }

            volumeList.add(BarEntry(xValue, voucherDisplay.totalVolume.toFloat()))

            // Long.MIN_VALUE marks a missing balance, so the line entry is left out.
            if (voucherDisplay.financingBalance != Long.MIN_VALUE) {
                val entry = Entry(xValue, voucherDisplay.financingBalance.toFloat())
                marginTradingList.add(entry)
            }

            // Bars keep one entry per x, so a missing value becomes a zero-height bar; the same
            // holds for the NaN ratio below.
            val increaseAndDecreaseValue = if (voucherDisplay.capitalIncreaseAndDecrease == Long.MIN_VALUE) 0f else voucherDisplay.capitalIncreaseAndDecrease.toFloat()
            externalInstitutionList.add(BarEntry(xValue, increaseAndDecreaseValue))

            if (voucherDisplay.couponBalance != Long.MIN_VALUE) {
                val entry = Entry(xValue, voucherDisplay.couponBalance.toFloat())
                securityLoanList.add(entry)
            }

            val securityIncreaseAndDecreaseValue = if (voucherDisplay.voucherIncreaseOrDecrease == Long.MIN_VALUE) 0f else voucherDisplay.voucherIncreaseOrDecrease.toFloat()
            securityDailyTradeList.add(BarEntry(xValue, securityIncreaseAndDecreaseValue))

            val bondToAssetRatioValue = if (voucherDisplay.bondToAssetRatio.isNaN()) 0f else voucherDisplay.bondToAssetRatio.toFloat()
            bondToAssetRatioList.add(BarEntry(xValue, bondToAssetRatioValue))

            // Keys are the same float x values used above, from 0f up to size minus one.
            xTimestampMap[xValue] = voucherDisplay.timeInMillis
        }

        // toList copies the lists, so Data1 does not hold the mutable builders; the map is passed
        // on as built.
        return VoucherFragment.MediatorData.Data1(
            histories = histories,
            candleEntries = candleEntryList.toList(),
            fiveDayMovingAverageEntries = fiveDayList.toList(),
            twentyDayMovingAverageEntries = twentyDayList.toList(),
            sixtyDayMovingAverageEntries = sixtyDayList.toList(),
            transactionVolumeBarEntries = volumeList.toList(),
            financingLineEntries = marginTradingList.toList(),
            financingBarEntries = externalInstitutionList.toList(),
            securitiesLendingLineEntries = securityLoanList.toList(),
            securitiesLendingBarEntries = securityDailyTradeList.toList(),
            bondToAssetRatioEntries = bondToAssetRatioList.toList(),
            indexDateMap = xTimestampMap
        )
    }
}
