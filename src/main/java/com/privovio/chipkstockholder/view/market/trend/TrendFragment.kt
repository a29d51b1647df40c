/*
 * Drives a market trend screen that shows a price line chart and a volume bar chart for TWA00 and
 * TXF1, a set of summary text views and a two-row trend list. Each state from the view model first
 * updates the text views and the list on the main thread. On a computation thread it is then
 * turned into chart entries keyed by minutes since 08:45 Taiwan time and then into styled chart
 * data, which is set on both charts on the main thread. The chart data stream is combined with the
 * view model's highlight index to fill a floating highlight panel. Touch gestures on either chart
 * send the chosen x to the view model and highlight that x on both charts. The single subscription
 * is made in onStart and cleared in onStop and onDestroyView.
 */
package com.privovio.chipkstockholder.view.market.trend

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppMarketTrendBinding
import com.privovio.chipkstockholder.ext.getColorCompat
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.model.util.getRelativeColorId
import com.privovio.chipkstockholder.view.chart.ChartGestureListener
import com.privovio.chipkstockholder.view.chart.DECIMAL_FORMATTER_HUNDREDTHS
import com.privovio.chipkstockholder.view.chart.DECIMAL_FORMATTER_TENTHS
import com.privovio.chipkstockholder.view.chart.EMPTY_BAR_DATA
import com.privovio.chipkstockholder.view.chart.EMPTY_LINE_DATA
import com.privovio.chipkstockholder.view.chart.HOUR_COLON_MINUTE_FORMATTER
import com.privovio.chipkstockholder.view.chart.INTEGER_FORMATTER
import com.privovio.chipkstockholder.view.chart.Lockable
import com.privovio.chipkstockholder.view.chart.VerticalHighlighterBarChartRenderer
import com.privovio.chipkstockholder.view.chart.entriesEquals
import com.privovio.chipkstockholder.view.chart.isNullOrEmpty
import com.privovio.chipkstockholder.view.chart.valueFormatter
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.MarketAction
import com.privovio.chipkstockholder.view.web.analytics.param.ChartGesture
import com.privovio.tools_android.extension.updateConstraintSet
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class TrendFragment : Fragment(R.layout.fragment_app_market_trend) {

    /**
     * Holds the view binding only while the view exists: it is set in onViewCreated and set back
     * to null in onDestroyView.
     */
    private var _binding: FragmentAppMarketTrendBinding? = null

    /**
     * Throws if read before onViewCreated or after onDestroyView, so any subscription that writes
     * to views must be cleared before the view is destroyed.
     */
    private val binding: FragmentAppMarketTrendBinding
        get() = _binding!!

    /**
     * Set in initView from onViewCreated, which runs before onStart, so observeViewModel can
     * always submit lists to it.
     */
    private lateinit var adapter: TrendAdapter

    /**
     * Holds the one subscription made in observeViewModel. It is cleared rather than disposed, so
     * the same container can take a new subscription on the next onStart.
     */
    private val disposables: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    private val viewModel: TrendViewModel by viewModel()

    private val analyticsLogger: AnalyticsLogger by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentAppMarketTrendBinding.bind(view)
        initView()
    }

    /**
     * Each start builds a fresh stream chain, and the matching clear in onStop keeps at most one
     * chain alive.
     */
    override fun onStart() {
        super.onStart()
        observeViewModel()
    }

    override fun onStop() {
        disposables.clear()
        super.onStop()
    }

    /**
     * A second clear after onStop finds an empty container and does nothing.
     */
    override fun onDestroyView() {
        _binding = null
        disposables.clear()
        super.onDestroyView()
    }

    private fun initView() {
        adapter = TrendAdapter()

        binding.marketTrendRecyclerView.adapter = adapter

        initChart()
    }

    /**
     * Shared settings run first so the per-chart calls can then override them, for example the
     * left axis label count and the bottom offset. Listeners are attached last so they cover both
     * charts together.
     */
    private fun initChart() {
        initSharedChartSetting(binding.priceTrendLineChart)
        initSharedChartSetting(binding.volumeTrendBarChart)

        initLineChart(binding.priceTrendLineChart)
        initBarChart(binding.volumeTrendBarChart)

        initChartListeners(binding.priceTrendLineChart, binding.volumeTrendBarChart)
    }

    /**
     * Turns off zoom and scaling on both charts and fixes the x range to 0..300 minutes.
     * Highlighting by tap or drag is also off, so highlights only come from the gesture listener.
     */
    private fun <T : BarLineChartBase<*>> initSharedChartSetting(chart: T) {
        chart.apply {
            setDrawGridBackground(false)
            description?.isEnabled = false
            legend?.isEnabled = false
            setNoDataText(null)
            minOffset = 0f
            extraLeftOffset = CHART_EXTRA_LEFT_OFFSET
            extraRightOffset = CHART_EXTRA_RIGHT_OFFSET
            // onLongPressed turns drag highlighting on, and onGestureEnd turns it off again.
            isHighlightPerDragEnabled = false
            isHighlightPerTapEnabled = false
            isDragEnabled = true
            setScaleEnabled(false)
            setDoubleTapToZoomEnabled(false)
            setPinchZoom(false)
            setScaleYEnabled(false)
            setScaleXEnabled(false)

            val textColor = context.getColor(R.color.app_8c8c8c_gray)

            xAxis.apply {
                setTextColor(textColor)
                textSize = AXIS_TEXT_SIZE
                setAxisLineColor(textColor)
                position = XAxis.XAxisPosition.BOTTOM
                // Twenty-one forced labels across 0..300 put one label every 15 minutes (300 /
                // 20). The bar chart's formatter leaves all but the full-hour labels blank.
                setLabelCount(21, true)
                // x counts minutes from the 08:45 open, so x = 300 is 13:45.
                axisMinimum = 0f
                axisMaximum = 300f
                setDrawGridLines(false)
            }

            axisRight.apply {
                setAxisLineColor(textColor)
                setDrawLabels(false)
                setDrawGridLines(false)
                xOffset = 10f
            }
            axisLeft.apply {
                setTextColor(textColor)
                textSize = AXIS_TEXT_SIZE
                setAxisLineColor(textColor)
                // Both charts get the same fixed left-axis width and the same side offsets, so
                // their plotting areas start at the same horizontal position.
                minWidth = Y_AXIS_LABEL_WIDTH
                maxWidth = Y_AXIS_LABEL_WIDTH
                setDrawGridLines(false)
            }
        }
    }

    /**
     * The price chart draws no x labels, because only the bar chart gets a time formatter in
     * observeViewModel. NaN axis values show as a dash.
     */
    private fun initLineChart(chart: BarLineChartBase<*>) {
        chart.apply {
            extraTopOffset = CHART_EXTRA_TOP_OFFSET
            extraBottomOffset = LINE_EXTRA_BOTTOM_OFFSET
            xAxis.setDrawLabels(false)

            val dash = getString(R.string.app_dash)
            axisLeft.apply {
                setLabelCount(5)
                valueFormatter = valueFormatter { value ->
                    if (value.isNaN()) {
                        dash
                    } else {
                        INTEGER_FORMATTER.format(value)
                    }
                }
            }
        }
    }

    /**
     * Volume bars start at zero and show three y labels. Bars are drawn by
     * VerticalHighlighterBarChartRenderer in place of the default renderer.
     */
    private fun initBarChart(chart: BarChart) {
        chart.apply {
            extraBottomOffset = CHART_EXTRA_BOTTOM_OFFSET
            renderer = VerticalHighlighterBarChartRenderer(this, animator, viewPortHandler)
            axisLeft.apply {
                axisMinimum = 0f
                setLabelCount(3)

                val dash = getString(R.string.app_dash)
                valueFormatter = valueFormatter { value ->
                    when {
                        value.isNaN() -> dash
                        // The zero label carries the unit, because bar values are volumes divided
                        // by ONE_HUNDRED_MILLION.
                        value == 0F -> "0(億)"
                        else -> INTEGER_FORMATTER.format(value)
                    }
                }
            }
        }
    }

    /**
     * highlightChart stores the x in the view model and highlights that same x on every chart
     * passed in. Float.NaN clears the highlight everywhere.
     */
    private fun initChartListeners(vararg charts: BarLineChartBase<*>) {
        val highlightChart: (Float) -> Unit = { xIndex ->
            viewModel.setHighlightXIndex(xIndex)
            charts.forEach { chart ->
                chart.highlightXIndex(highlightXIndex = xIndex)
            }
        }

        // One listener is shared by all charts. A value picked on one chart moves the highlight on
        // all of them.
        val onChartValueSelectedListener = object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                highlightChart(e.x)
            }

            override fun onNothingSelected() {
                highlightChart(Float.NaN)
            }
        }

        // Each chart gets its own gesture listener, so the flags below are tracked per chart.
        charts.forEach { chart ->
            chart.setTouchEnabled(true)
            chart.onChartGestureListener = object : ChartGestureListener() {
                // Makes sure LineAppear is logged once each time a highlight appears. It resets
                // only when the highlight is cleared by a tap or by a touch point with no value.
                private var hasHighlight = false

                // Makes sure the slide event is logged at most once per gesture. It is reset in
                // onGestureEnd.
                private var hasFling = false

                // Sets forceLockParent on charts that implement Lockable and turns on drag
                // highlighting for the rest of the gesture. onGestureEnd undoes both.
                override fun onLongPressed(me: MotionEvent) {
                    (chart as? Lockable)?.forceLockParent = true
                    chart.isHighlightPerDragEnabled = true

                    // A null result means no value lies near the touch point, so the highlight is
                    // cleared on both charts instead.
                    val highlight = chart.getHighlightByTouchPoint(me.x, me.y)
                    if (highlight != null) {
                        if (!hasHighlight) {
                            hasHighlight = true
                            logHighLightEvent()
                        }
                        highlightChart(highlight.x)
                    } else {
                        highlightChart(Float.NaN)
                        hasHighlight = false
                    }
                }

                private fun logHighLightEvent() {
                    analyticsLogger.logEvent(MarketAction.PriceChart.LineAppear)
                }

                // Per-tap highlighting is disabled, so a tap only ever clears the current
                // highlight.
                override fun onSingleTapped(me: MotionEvent) {
                    highlightChart(Float.NaN)
                    hasHighlight = false
                }

                // Runs repeatedly while dragging, and hasFling turns that into one log entry per
                // gesture.
                override fun onTranslate(me: MotionEvent, dX: Float, dY: Float) {
                    if (!hasFling) {
                        hasFling = true
                        logFlingEvent()
                    }
                }

                private fun logFlingEvent() {
                    analyticsLogger.logEvent(
                        MarketAction.PriceChart.Gesture(
                            gesture = ChartGesture.SLIDE
                        )
                    )
                }

                // hasHighlight is left as it is, so the highlight stays on screen after the finger
                // lifts and is not logged again when dragging resumes.
                override fun onGestureEnd(
                    me: MotionEvent,
                    lastPerformedGesture: ChartTouchListener.ChartGesture
                ) {
                    (chart as? Lockable)?.forceLockParent = false
                    chart.isHighlightPerDragEnabled = false
                    hasFling = false
                }

                override fun onDoubleTapped(me: MotionEvent) {
                }

                override fun onFling(
                    me1: MotionEvent,
                    me2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ) {
                }

                override fun onGestureStart(
                    me: MotionEvent,
                    lastPerformedGesture: ChartTouchListener.ChartGesture
                ) {
                }

                override fun onScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
                }
            }
            // Both charts report selections to the same listener object.
            chart.setOnChartValueSelectedListener(onChartValueSelectedListener)
        }
    }

    /**
     * Builds one chain: main thread for text views, computation for entries and chart data, main
     * thread to set the data, then computation again for the highlight strings and main thread for
     * the panel.
     */
    private fun observeViewModel() {
        // States are moved to the main thread first, because the first stage writes to views.
        val state = viewModel.state
            .observeOn(AndroidSchedulers.mainThread())

        // Side effects only: each state passes through unchanged to the entry-building stage.
        val updateStaticViewFlowable = state.doOnNext { state ->
            val twa00Realtime = state.twa00Realtime
            // A NaN or zero price shows as empty text instead of a number.
            val formatPrice: (Double) -> String = { price ->
                if (price.isNaN() || price == 0.0) {
                    ""
                } else {
                    DECIMAL_FORMATTER_HUNDREDTHS.format(price)
                }
            }

            twa00Realtime.apply {
                binding.openPriceTextView.text = formatPrice(openPrice)

                // The text color comes from getRelativeColorId applied to the difference from the
                // previous close, and the same is done for the lowest price.
                binding.highestPriceTextView.apply {
                    text = formatPrice(highestPrice)
                    setTextColor(
                        context.getColor(
                            (highestPrice - previousClosePrice).getRelativeColorId()
                        )
                    )
                }

                binding.lowestPriceTextView.apply {
                    text = formatPrice(lowestPrice)
                    setTextColor(
                        context.getColor(
                            (lowestPrice - previousClosePrice).getRelativeColorId()
                        )
                    )
                }

                binding.previousClosePriceTextView.text = formatPrice(previousClosePrice)

                binding.growthCountTextView.text = upCount.toString()

                binding.shrinkCountTextView.text = downCount.toString()

                // Shows total volume in units of 100 million. For example, 250,000,000,000 becomes
                // 2500.0 before formatting and gets the 億 suffix.
                val totalVolume100M = totalVolume / ONE_HUNDRED_MILLION
                val totalVolumeText = DECIMAL_FORMATTER_TENTHS.format(totalVolume100M) + "億"
                binding.totalVolumeTextView.text = totalVolumeText
            }

            // The list always has exactly two rows, TWA00 first and TXF1 second.
            val trendList = state.run {
                listOf(
                    Trend(
                        commodityId = "TWA00",
                        closePrice = twa00Realtime.closePrice,
                        priceChange = twa00Realtime.priceChange,
                        priceChangePercentage = twa00Realtime.priceChangePercentage
                    ),
                    Trend(
                        commodityId = "TXF1",
                        closePrice = txf1Realtime.closePrice,
                        priceChange = txf1Realtime.priceChange,
                        priceChangePercentage = txf1Realtime.priceChangePercentage
                    )
                )
            }
            adapter.submitList(trendList)
        }
            .observeOn(Schedulers.computation())

        // Turns each state into chart entries whose x is the number of whole minutes after 08:45
        // on the trading day.
        val data1Flowable = updateStaticViewFlowable
            .map { state ->
                val twa00Realtime = state.twa00Realtime
                val twa00Histories = twa00Realtime.histories

                val txf1Realtime = state.txf1Realtime
                val txf1Histories = txf1Realtime.histories

                // Takes the day from the first TXF1 history, or from TWA00 if TXF1 has none, or
                // from epoch 0 if both are empty. It then fixes the time to 08:45:00.000 in Taiwan
                // time.
                val openTimeInMillis = CalendarUtil.getTaiwanTime(
                    when {
                        txf1Histories.isNotEmpty() -> txf1Histories.first().timeInMillis
                        twa00Histories.isNotEmpty() -> twa00Histories.first().timeInMillis
                        else -> 0L
                    }
                ).apply {
                    set(Calendar.HOUR_OF_DAY, 8)
                    set(Calendar.MINUTE, 45)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis

                // toMinutes truncates, so 09:30:59 gives 45f, and a time before 08:45 gives a
                // negative x.
                val getXIndex: (Long) -> Float = { timeInMillis ->
                    TimeUnit.MILLISECONDS
                        .toMinutes(timeInMillis - openTimeInMillis)
                        .toFloat()
                }

                // Starts with every TXF1 minute. The TWA00 loop removes its own minutes, leaving
                // only the minutes where TWA00 has no bar.
                val xIndexSet = mutableSetOf<Float>()

                val txf1Entries = mutableListOf<Entry>()

                // Entries keep history order. The binary searches in the highlight stage need
                // ascending x, so histories must arrive in time order.
                txf1Histories
                    .forEach { history ->
                        val xIndex = getXIndex(history.timeInMillis)
                        xIndexSet.add(xIndex)
                        txf1Entries.add(
                            Entry(
                                xIndex,
                                history.closePrice.toFloat()
                            )
                        )
                    }

                val twa00Entries = mutableListOf<Entry>()
                val twa00BarEntries = mutableListOf<BarEntry>()

                twa00Histories
                    .forEach { history ->
                        val xIndex = getXIndex(history.timeInMillis)
                        xIndexSet.remove(xIndex)

                        twa00Entries.add(
                            Entry(
                                xIndex,
                                history.closePrice.toFloat()
                            )
                        )

                        // Bar heights are in units of 100 million, matching the axis label "0(億)".
                        twa00BarEntries.add(
                            BarEntry(
                                xIndex,
                                (history.volume / ONE_HUNDRED_MILLION).toFloat()
                            )
                        )
                    }

                // Minutes that only exist in the futures data get an empty volume bar.
                xIndexSet.forEach { xIndex ->
                    twa00BarEntries.add(BarEntry(xIndex, 0f))
                }

                // The zero bars were appended after the TWA00 bars. For example, TWA00 at 0, 1, 3
                // plus a TXF1-only 2 gives 0, 1, 3, 2, and this sort restores 0, 1, 2, 3 for
                // drawing and binary search.
                twa00BarEntries.sortBy { entry ->
                    entry.x
                }

                // Data1's equality uses the content-based Entries.equals plus the open time. With
                // distinctUntilChanged, a state whose histories give the same entries and open
                // time skips rebuilding the chart data.
                MediatorData.Data1(
                    entries = MediatorData.Entries(
                        twa00Entries = twa00Entries.toList(),
                        twa00BarEntries = twa00BarEntries.toList(),
                        txf1Entries = txf1Entries.toList()
                    ),
                    openTimeInMillis = openTimeInMillis
                )
            }
            .distinctUntilChanged()

        // Styles each line set: no value text, no circles, only a white vertical highlight line,
        // and the given line color.
        val lineDataSetFormatter = object {

            fun format(
                dataSet: LineDataSet,
                @ColorInt lineColor: Int
            ) {
                dataSet.apply {
                    setDrawValues(false)

                    setDrawCircles(false)

                    setDrawHorizontalHighlightIndicator(false)
                    highLightColor = Color.WHITE

                    color = lineColor
                }
            }
        }

        val barDataSetFormatter = object {

            // getColorCompat can return null here, in which case the bars fall back to white.
            fun format(dataSet: BarDataSet) {
                dataSet.apply {
                    setDrawValues(false)

                    @ColorInt val lineColor = getColorCompat(R.color.app_5a93b4_blue)
                    color = lineColor ?: Color.WHITE

                    highLightColor = Color.WHITE
                }
            }
        }

        // Wraps the entries in styled data sets. TXF1 is added before TWA00, so TXF1 is data set 0
        // in the line data.
        val data2Flowable = data1Flowable
            .map { data ->
                val entries = data.entries

                val lineDataSets = mutableListOf<LineDataSet>()
                val barDataSets = mutableListOf<BarDataSet>()

                // Line data.
                LineDataSet(entries.txf1Entries, TXF1_PRICE_LABEL).also { dataSet ->
                    lineDataSetFormatter.format(
                        dataSet = dataSet,
                        lineColor = getColorCompat(R.color.app_ff7d7d_pink) ?: Color.WHITE
                    )
                }.also { dataSet ->
                    lineDataSets.add(dataSet)
                }

                // Line data.
                LineDataSet(entries.twa00Entries, TWA00_PRICE_LABEL).also { dataSet ->
                    lineDataSetFormatter.format(
                        dataSet = dataSet,
                        lineColor = getColorCompat(R.color.app_5a93b4_blue) ?: Color.WHITE
                    )
                    // Only the TXF1 line can be highlighted, so the highlight line on the price
                    // chart always comes from data set 0.
                    dataSet.isHighlightEnabled = false
                }.also { dataSet ->
                    lineDataSets.add(dataSet)
                }

                val lineData = LineData(lineDataSets.toList())

                // Bar data.
                BarDataSet(entries.twa00BarEntries, TWA00_VOLUME_LABEL).also { dataSet ->
                    barDataSetFormatter.format(dataSet)
                }.also { dataSet ->
                    barDataSets.add(dataSet)
                }

                val barData = BarData(barDataSets.toList())

                // Empty results are replaced by the shared EMPTY_LINE_DATA and EMPTY_BAR_DATA
                // values.
                MediatorData.Data2(
                    entries = entries,
                    lineData = if (lineData.isNullOrEmpty()) EMPTY_LINE_DATA else lineData,
                    barData = if (barData.isNullOrEmpty()) EMPTY_BAR_DATA else barData,
                    openTimeInMillis = data.openTimeInMillis
                )
            }
            .observeOn(AndroidSchedulers.mainThread())

        // Sets the new data on both charts on the main thread and passes Data2 on for the
        // highlight stage.
        val setChartDataFlowable = data2Flowable
            .doOnNext { data ->
                binding.priceTrendLineChart.apply {
                    this.data = data.lineData
                    invalidate()
                }

                binding.volumeTrendBarChart.apply {
                    this.data = data.barData
                    invalidate()

                    // The formatter is replaced on each emission so it uses this emission's open
                    // time. Setting it after invalidate still works, because invalidate only
                    // schedules the redraw.
                    xAxis.valueFormatter = valueFormatter { value ->
                        val openTimaCalendar = CalendarUtil.getTaiwanTime(data.openTimeInMillis)

                        // Adds the x value as whole minutes. With labels every 15 minutes from
                        // 08:45, x = 15, 75, 135, 195 and 255 land on 09:00 through 13:00 and get
                        // text, while all others stay blank.
                        openTimaCalendar.add(Calendar.MINUTE, value.toInt())

                        if (openTimaCalendar[Calendar.MINUTE] == 0) {
                            HOUR_COLON_MINUTE_FORMATTER.format(openTimaCalendar.time)
                        } else {
                            ""
                        }
                    }
                }
            }

        // Drops repeated indexes. Boxed Float equality treats NaN as equal to NaN, so repeated
        // clears are dropped as well.
        val highlightXIndexFlowable = viewModel.highlightXIndex
            .distinctUntilChanged()

        // Emits nothing until both streams have emitted once. After that it recomputes the panel
        // strings whenever either new chart data or a new highlight index arrives.
        val mediatorData3Flowable =
            setChartDataFlowable.combineLatest(highlightXIndexFlowable)
                .observeOn(Schedulers.computation())
                .map { (data2, highlightXIndex) ->
                    val dash = getString(R.string.app_dash)

                    val openTimeInMillis = data2.openTimeInMillis

                    // A NaN index turns into 0 through toLong(), but the subscriber hides the
                    // panel in that case, so those strings are never shown.
                    val currentTimeInMillis = openTimeInMillis.plus(
                        TimeUnit.MINUTES.toMillis(highlightXIndex.toLong())
                    )

                    val currentTimeCalendar = CalendarUtil.getTaiwanTime(currentTimeInMillis)

                    val formatHighlightTime =
                        HOUR_COLON_MINUTE_FORMATTER.format(currentTimeCalendar.time)

                    val twa00Entries = data2.entries.twa00Entries

                    // binarySearch needs entries in ascending x and finds only an exact x match.
                    // For entries at 0, 1, 3 and a highlight at 2 it returns -3, getOrNull gives
                    // null, and the price shows as a dash.
                    val twa00Index = twa00Entries.binarySearch(fromIndex = 0, toIndex = twa00Entries.size) { entry ->
                        entry.x.compareTo(highlightXIndex)
                    }
                    val twa00Price = twa00Entries.getOrNull(twa00Index)?.y ?: Float.NaN

                    val highlightTwa00Price = when {
                        twa00Price.isNaN() -> dash
                        else -> DECIMAL_FORMATTER_HUNDREDTHS.format(twa00Price)
                    }

                    val txf1Entries = data2.entries.txf1Entries

                    val txf1Index = txf1Entries.binarySearch(fromIndex = 0, toIndex = txf1Entries.size) { entry ->
                        entry.x.compareTo(highlightXIndex)
                    }
                    // The TXF1 price is formatted as an integer, while the TWA00 price above keeps
                    // hundredths.
                    val txf1Price = txf1Entries.getOrNull(txf1Index)?.y ?: Float.NaN

                    val highlightTxf1Price = when {
                        txf1Price.isNaN() -> dash
                        else -> INTEGER_FORMATTER.format(txf1Price)
                    }

                    val twa00BarEntries = data2.entries.twa00BarEntries

                    val twa00VolumeIndex = twa00BarEntries.binarySearch(fromIndex = 0, toIndex = twa00BarEntries.size) { entry ->
                        entry.x.compareTo(highlightXIndex)
                    }
                    // A missing bar counts as volume 0, and toLong truncates the value in units of
                    // 100 million, so 12.7 shows as 12.
                    val twa00Volume = twa00BarEntries.getOrNull(twa00VolumeIndex)?.y?.toLong() ?: 0L
                    val highlightVolume = INTEGER_FORMATTER.format(twa00Volume)

                    MediatorData.Data3(
                        highlightXIndex = highlightXIndex,
                        formatHighlightTime = formatHighlightTime,
                        highlightTwa00Price = highlightTwa00Price,
                        highlightTxf1Price = highlightTxf1Price,
                        highlightVolume = highlightVolume
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())

        // On the main thread, shows or hides the panel, moves it to the side away from the
        // highlight, and fills its texts only while it is shown.
        mediatorData3Flowable
            .subscribeBy(
                onNext = { mediatorData ->
                    val currentHighlightXIndex = mediatorData.highlightXIndex

                    val hasHighlight = !currentHighlightXIndex.isNaN()

                    val shouldBeGone = !hasHighlight

                    binding.highlightContainerConstraintLayout.apply {
                        visibility = if (shouldBeGone) View.GONE else View.VISIBLE

                        if (hasHighlight) {
                            // Put highlight container to left if the highlight point is at right side of the chart.
                            val horizontalBias = binding.priceTrendLineChart.let { chart ->
                                val midXValue = chart.lowestVisibleX + (chart.visibleXRange / 2)
                                if (currentHighlightXIndex > midXValue) 0f else 1f
                            }

                            val containerId = id
                            (parent as? ConstraintLayout)?.updateConstraintSet(recreate = false) {
                                setHorizontalBias(containerId, horizontalBias)
                            }
                        }
                    }

                    if (hasHighlight) {
                        binding.timeHighlighTextView.text = mediatorData.formatHighlightTime

                        binding.twa00PriceHighlightTextView.text = mediatorData.highlightTwa00Price

                        binding.txf1PriceHighlightTextView.text = mediatorData.highlightTxf1Price

                        binding.volumeHighlightTextView.text = mediatorData.highlightVolume
                    }
                }
            )
            .addTo(disposables)
    }

    /**
     * Passing false as the callback flag keeps highlightValue from calling onValueSelected.
     * Without it, highlightChart would call back into itself for every chart.
     */
    private fun <T : ChartData<out IDataSet<out Entry>>> Chart<T>.highlightXIndex(highlightXIndex: Float) {
        if (highlightXIndex.isNaN()) {
            highlightValue(null, false)
        } else {
            // Data set index 0 is the TXF1 line in the price chart and the only volume set in the
            // bar chart.
            highlightValue(highlightXIndex, 0, false)
        }
    }

    companion object {
        fun newInstance() = TrendFragment()

        /**
         * Divisor that turns raw volumes into units of 億 (100 million) for the summary text and
         * the bar heights.
         */
        private const val ONE_HUNDRED_MILLION = 1e8

        /**
         * Labels for the data sets. Legends are disabled in initSharedChartSetting, so they are
         * not drawn.
         */
        private const val TWA00_PRICE_LABEL = "TWA00_PRICE_DATA_SET_LABEL"
        private const val TWA00_VOLUME_LABEL = "TWA00_VOLUME_DATA_SET_LABEL"
        private const val TXF1_PRICE_LABEL = "TXF1_PRICE_DATA_SET_LABEL"

        private const val AXIS_TEXT_SIZE = 10f

        private const val CHART_EXTRA_LEFT_OFFSET = 3f

        private const val CHART_EXTRA_RIGHT_OFFSET = 18f

        /**
         * Only the price chart gets this top offset.
         */
        private const val CHART_EXTRA_TOP_OFFSET = 18f

        /**
         * Bottom offset for the price chart, while CHART_EXTRA_BOTTOM_OFFSET is used for the
         * volume chart.
         */
        private const val LINE_EXTRA_BOTTOM_OFFSET = 0.5f

        private const val CHART_EXTRA_BOTTOM_OFFSET = 4f

        private const val Y_AXIS_LABEL_WIDTH = 43f
    }

    /**
     * Carries each stage's output down the chain. Nothing branches on the sealed type.
     */
    private sealed class MediatorData {
        /**
         * Holds the three entry lists that the highlight stage binary-searches, each sorted by
         * ascending x.
         */
        data class Entries(
            val twa00Entries: List<Entry>,
            val twa00BarEntries: List<BarEntry>,
            val txf1Entries: List<Entry>
        ) : MediatorData() {
            // Compares entry contents instead of the list instances.
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // Objects of any other class, or null, are never equal to Entries.
                if (javaClass != other?.javaClass) return false

                other as Entries

                // Lists are compared in order with entriesEquals, and the first mismatch ends the
                // check.
                if (!twa00Entries.entriesEquals(other.twa00Entries)) return false
                if (!twa00BarEntries.entriesEquals(other.twa00BarEntries)) return false
                if (!txf1Entries.entriesEquals(other.txf1Entries)) return false

                return true
            }

            override fun hashCode(): Int {
                var result = twa00Entries.hashCode()
                result = 31 * result + twa00BarEntries.hashCode()
                result = 31 * result + txf1Entries.hashCode()
                return result
            }
        }

        /**
         * Output of the entry stage. Its equality decides whether distinctUntilChanged lets a
         * state through.
         */
        data class Data1(
            val entries: Entries,
            val openTimeInMillis: Long
        ) : MediatorData()

        /**
         * Keeps the entries and open time next to the built chart data, because the highlight
         * stage needs both.
         */
        data class Data2(
            val entries: Entries,
            val lineData: LineData,
            val barData: BarData,
            val openTimeInMillis: Long
        ) : MediatorData()

        /**
         * Holds strings that are already formatted, so the main-thread subscriber only assigns
         * text and toggles visibility.
         */
        data class Data3(
            val highlightXIndex: Float,
            val formatHighlightTime: String,
            val highlightTwa00Price: String,
            val highlightTxf1Price: String,
            val highlightVolume: String
        ) : MediatorData()
    }
}
