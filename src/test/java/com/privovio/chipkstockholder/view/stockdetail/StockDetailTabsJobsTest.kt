package com.privovio.chipkstockholder.view.stockdetail

import com.github.mikephil.charting.data.CombinedData
import com.privovio.chipkstockholder.databinding.FragmentAppDetailVoucherBinding
import com.privovio.chipkstockholder.view.stockdetail.voucher.VoucherFragment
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

    private fun bars(data: CombinedData): List<Float> = data.barData.dataSets.single().let { set ->
        (0 until set.entryCount).map { set.getEntryForIndex(it).y }
    }
}
