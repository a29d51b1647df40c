/*
 * Replaces a bar chart's data, rescales its visible Y range, locks the X zoom at a fixed factor,
 * and scrolls to the right end only on the first non-empty load.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

import com.privovio.chipkstockholder.view.chart.isNullOrEmpty
import com.privovio.chipkstockholder.view.chart.resetMatrixTransY
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData

/**
 * 設定三大法人買賣超資料
 */
internal class TradeDataSetter(
    private val fragment: LegalPersonFragment,
    private val scaleX: Float,
) {
    fun setTradeData(
        chart: BarChart,
        barData: BarData,
    ) {
        val chartData = chart.data
        // Read before chart.data = barData replaces the data; afterwards it would always reflect
        // barData, never the old state.
        val hasEmptyData = chartData.isNullOrEmpty()
        chart.data = barData
        // scaleVisibleYAxisRange is a member extension of the fragment, so it is reachable only
        // inside with(fragment).
        with(fragment) { chart.scaleVisibleYAxisRange() }
        // With min and max both set to scaleX, the user cannot zoom horizontally away from that
        // factor.
        chart.viewPortHandler.setMinMaxScaleX(scaleX, scaleX)

        val willScrollToRight = !barData.isNullOrEmpty()
        // The view jumps to xMax/yMax on the right axis only when going from empty to non-empty
        // data; other updates only redraw without moving.
        if (hasEmptyData && willScrollToRight) {
            chart.resetMatrixTransY()
            chart.moveViewTo(chart.data.xMax, chart.data.yMax, YAxis.AxisDependency.RIGHT)
        } else {
            chart.invalidate()
        }

        // These limits are applied after the data is set and keep the visible X span between 20
        // and 250.
        chart.setVisibleXRangeMaximum(250f)
        chart.setVisibleXRangeMinimum(20f)
    }
}

internal fun tradeDataSetter(fragment: LegalPersonFragment, scaleX: Float): TradeDataSetter =
    TradeDataSetter(fragment, scaleX)
