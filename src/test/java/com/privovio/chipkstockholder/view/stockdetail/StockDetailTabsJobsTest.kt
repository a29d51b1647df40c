package com.privovio.chipkstockholder.view.stockdetail

import com.github.mikephil.charting.data.CombinedData
import com.privovio.chipkstockholder.databinding.FragmentAppDetailVoucherBinding
import com.privovio.chipkstockholder.databinding.FragmentAppLegalPersonBinding
import com.privovio.chipkstockholder.databinding.FragmentAppMajorShareholderBinding
import com.privovio.chipkstockholder.model.stockholder.StockHolderCount
import com.privovio.chipkstockholder.view.stockdetail.legalperson.LegalPersonFragment
import com.privovio.chipkstockholder.view.stockdetail.majorshareholder.MajorShareholderFragment
import com.privovio.chipkstockholder.view.stockdetail.voucher.VoucherFragment
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import android.app.Application

/**
 * A user opens a stock's detail screen on each chart tab: the tab, made by the screen's tab
 * factory, draws the stock's history from the stand-in server's tables.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StockDetailTabsJobsTest {

    private val host = StockDetailTabsHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun voucherTabChartsTheStocksPricesAndMarginDays() {
        host.open("2330", "台積電")
        val fragment = host.show(VoucherTabFactory() as VoucherFragment)
        val binding = FragmentAppDetailVoucherBinding.bind(fragment.requireView())
        val days = host.server.data.daily.getValue("2330")

        host.waitUntil { binding.candleStickCombinedChart.data?.candleData?.entryCount == days.size }

        val candles = binding.candleStickCombinedChart.data.candleData.dataSets.single()
        val last = candles.getEntryForIndex(days.size - 1)
        assertEquals(days.last().close.toFloat(), last.close, 1e-3f)
        assertEquals(days.last().high.toFloat(), last.high, 1e-3f)
        val volume = binding.volumeBarChart.data.dataSets.single()
        assertEquals(days.map { it.volume.toFloat() }, (0 until volume.entryCount).map { volume.getEntryForIndex(it).y })
        // 資: change as bars, balance as the line; 券 likewise
        assertEquals(days.map { it.marginChange.toFloat() }, bars(binding.financingCombinedChart.data))
        assertEquals(days.last().margin.toFloat(), binding.financingCombinedChart.data.lineData.dataSets.single().let {
            it.getEntryForIndex(it.entryCount - 1).y
        }, 1e-3f)
        assertEquals(days.map { it.shortChange.toFloat() }, bars(binding.securitiesLendingCombinedChart.data))
    }

    @Test
    fun legalPersonTabChartsTheThreeLegalPersonsAndShowsTheLastDay() {
        host.open("2317", "鴻海")
        val fragment = host.show(LegalPersonTabFactory() as LegalPersonFragment)
        val binding = FragmentAppLegalPersonBinding.bind(fragment.requireView())
        val days = host.server.data.daily.getValue("2317")

        val last = days.last()
        host.waitUntil {
            binding.dealerTradeBarChart.data?.entryCount == days.size &&
                binding.closePriceTextView.text.toString() == "%,.2f".format(last.close)
        }

        assertEquals(days.map { it.foreign.toFloat() }, values(binding.foreignTradeBarChart.data.dataSets.single()))
        assertEquals(days.map { it.trust.toFloat() }, values(binding.investmentTrustTradeBarChart.data.dataSets.single()))
        assertEquals(days.map { it.dealer.toFloat() }, values(binding.dealerTradeBarChart.data.dataSets.single()))
        assertEquals(days.size, binding.candleStickCombinedChart.data.candleData.entryCount)
        // nothing highlighted: the detail rows show the latest day
        assertEquals(last.dealer.toString(), binding.dealerTradeTextView.text.toString())
        assertEquals(if (last.dealer > 0) "買超" else if (last.dealer < 0) "賣超" else "買賣超", binding.dealerTradeTitleTextView.text.toString())
    }

    @Test
    fun majorShareholderTabChartsTheWeeksOfTheChosenThresholds() {
        host.open("2330", "台積電")
        val fragment = host.show(MajorShareholderTabFactory() as MajorShareholderFragment)
        val binding = FragmentAppMajorShareholderBinding.bind(fragment.requireView())
        val weeks = host.server.data.holders.getValue("2330")
        val closes = host.server.data.daily.getValue("2330").associate { it.date to it.close }

        host.waitUntil {
            binding.secondChartLineChart.data?.entryCount == 2 * weeks.size &&
                binding.shareholdingDetailRecyclerView.adapter?.itemCount == weeks.size
        }

        // a company of 5,000 million capital or more starts at over 400 lots against 50 lots and under
        val big = binding.thresholdMajorTabLayout.run { getTabAt(selectedTabPosition)!!.tag }
        val small = binding.thresholdRetailTabLayout.run { getTabAt(selectedTabPosition)!!.tag }
        assertEquals(StockHolderCount.Big.FourHundred, big)
        assertEquals(StockHolderCount.Small.Fifty, small)
        val (major, retail) = binding.secondChartLineChart.data.dataSets
        assertEquals(weeks.map { it.rates.getValue("over400").toFloat() }, values(major))
        assertEquals(weeks.map { it.rates.getValue("below50").toFloat() }, values(retail))
        val first = binding.firstChartCombinedChart.data
        assertEquals(weeks.map { closes.getValue(it.date).toFloat() }, values(first.lineData.dataSets.single()))
        assertEquals(weeks.map { it.rates.getValue("over400").toFloat() }, values(first.barData.dataSets.single()))
    }

    private fun values(set: IDataSet<*>): List<Float> = (0 until set.entryCount).map { set.getEntryForIndex(it).y }

    private fun bars(data: CombinedData): List<Float> = data.barData.dataSets.single().let { set ->
        (0 until set.entryCount).map { set.getEntryForIndex(it).y }
    }
}
