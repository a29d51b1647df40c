/*
 * Shows the index's history as three stacked charts (a candlestick chart with three moving-average
 * lines, a volume bar chart and a legal-person bar chart) under a header of the latest price,
 * change, date, time and traded amounts. The charts are configured once in onViewCreated. From
 * onStart to onStop, one Rx chain turns view model state into header text and then into chart
 * data, and combines that data with the view model's highlighted x index to fill the value row and
 * place the floating date and price labels. A single gesture listener copies X zoom and scroll
 * from whichever chart was touched to the other two. A highlight change is stored in the view
 * model and applied to all three charts at once.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppMarketTaiexHistoryBinding
import com.privovio.chipkstockholder.ext.getColorCompat
import com.privovio.chipkstockholder.ext.setDrawable
import com.privovio.chipkstockholder.model.taiexhistory.TaiexHistory
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.model.util.getRelativeColorId
import com.privovio.chipkstockholder.model.util.getRelativeSignId
import com.privovio.chipkstockholder.view.chart.CustomCombinedChartRenderer
import com.privovio.chipkstockholder.view.chart.DECIMAL_FORMATTER_HUNDREDTHS
import com.privovio.chipkstockholder.view.chart.DECIMAL_FORMATTER_TENTHS_PERCENTAGE
import com.privovio.chipkstockholder.view.chart.EMPTY_BAR_DATA
import com.privovio.chipkstockholder.view.chart.EMPTY_COMBINED_DATA
import com.privovio.chipkstockholder.view.chart.HOUR_COLON_MINUTE_FORMATTER
import com.privovio.chipkstockholder.view.chart.MONTH_SLASH_DATE_FORMATTER
import com.privovio.chipkstockholder.view.chart.VerticalHighlighterBarChartRenderer
import com.privovio.chipkstockholder.view.chart.YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER
import com.privovio.chipkstockholder.view.chart.entriesEquals
import com.privovio.chipkstockholder.view.chart.isNullOrEmpty
import com.privovio.chipkstockholder.view.chart.resetMatrixTransY
import com.privovio.chipkstockholder.view.chart.valueFormatter
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.renderer.YAxisRenderer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 加權歷史走勢
 */
class TaiexHistoryFragment : Fragment(R.layout.fragment_app_market_taiex_history) {
    companion object {
        private const val X_AXIS_SPACE = 0.5f // x軸與資料間距
        private const val Y_AXIS_SPACE_PERCENT = 5f // y軸與資料間距：百分比

        /**
         * Divisor for the locked X scale applied to every chart on each data emission: 120 dates
         * give 120 / 60 = 2, so the scale is fixed at 2; fewer than 60 dates give a scale of 1.
         */
        private const val X_VALUE_COUNT = 60f

        /**
         * chart字體大小
         */
        private const val AXIS_TEXT_SIZE = 10f

        /**
         * 霓虹線寬度
         */
        private const val HIGHLIGHT_WIDTH = 1f

        /**
         * 霓虹線顏色：白色
         */
        private const val HIGHLIGHT_COLOR = Color.WHITE

        /**
         * 千元換億元的倍數
         */
        private const val THOUSAND_TO_HUNDRED_MILLION_MULTIPLY = 100_000f

        /**
         * Chart整體view離上方offset值
         */
        private const val CHART_EXTRA_TOP_OFFSET = 10f

        /**
         * Chart整體view離下方offset值
         */
        private const val CHART_EXTRA_BOTTOM_OFFSET = 16f

        /**
         * Chart整體view離左方offset值
         */
        private const val CHART_EXTRA_LEFT_OFFSET = 10f

        /**
         * Chart整體view離右方offset值
         */
        private const val CHART_EXTRA_RIGHT_OFFSET = 6f

        /**
         * y軸label寬度
         */
        private const val Y_AXIS_LABEL_WIDTH = 43f

        private const val ONE_THOUSAND = 1000f

        /**
         * Divides a volume bar's y value to express it in hundred millions, so a bar of
         * 250_000_000_000 becomes 2500.0 in the value row.
         */
        private const val ONE_HUNDRED_MILLION = 100_000_000

        /**
         * 最大可視的x資料
         */
        private const val VISIBLE_X_RANGE_MAXIMUM = 250f
        /**
         * Together with the maximum above, this bounds how many x indexes can be visible, from 20
         * to 250. The bounds are reapplied after every data update because they are measured
         * against the new data's X axis range.
         */
        private const val VISIBLE_X_RANGE_MINIMUM = 20f

        /**
         * These labels are used both when the data sets are built and when entries are looked up
         * later with getDataSetByLabel, which is called with ignoreCase false. A label changed in
         * only one place makes the lookup return null, and the value row then shows NaN or 0.
         */
        private const val CANDLE_DATA_SET_LABEL = "TAIEX_CANDLE_DATA_SET"
        private const val MOVING_AVERAGE_FIVE_DAY_DATA_SET_LABEL = "MOVING_AVERAGE_FIVE_DAY_DATA_SET"
        private const val MOVING_AVERAGE_TWENTY_DAY_DATA_SET_LABEL =
            "MOVING_AVERAGE_TWENTY_DAY_DATA_SET"
        private const val MOVING_AVERAGE_SIXTY_DAY_DATA_SET_LABEL =
            "MOVING_AVERAGE_SIXTY_DAY_DATA_SET"
        private const val VOLUME_BAR_DATA_SET_LABEL = "VOLUME_BAR_DATA_SET"
        private const val LEGAL_PERSON_BAR_DATA_SET_LABEL = "LEGAL_PERSON_BAR_DATA_SET"

        /**
         * Takes no arguments and sets up no state; all setup happens in the lifecycle callbacks.
         */
        fun newInstance() = TaiexHistoryFragment()
    }

    /**
     * 用於處理Flowable透過Rx合併與資料處理
     */
    internal sealed class MediatorData {
        /**
         * base diagram data
         *
         * [entries] 對應各表格的entry資料
         */
        data class Data1(
            val histories: List<TaiexHistory>,
            val entries: Entries,
            val indexDateMap: Map<Float, Long>
        ) : MediatorData()

        /**
         * Output of the chart-building step. It holds ready-made chart data for each of the three
         * charts. Any chart whose data has no entries gets the shared EMPTY_COMBINED_DATA or
         * EMPTY_BAR_DATA instead, so the later steps never see null chart data.
         */
        data class Data2(
            val histories: List<TaiexHistory>,
            val indexDateMap: Map<Float, Long>,
            val combinedData: CombinedData,
            val volumeBarData: BarData,
            val legalPersonBarData: BarData
        ) : MediatorData()

        /**
         * view render data
         */
        data class Data3(
            val highlightXIndex: Float,
            val openPrice: Double,
            val highestPrice: Double,
            val lowestPrice: Double,
            val closePrice: Double,
            val movingAverageFiveDay: Double,
            val movingAverageTwentyDay: Double,
            val movingAverageSixtyDay: Double,
            val timeInMillis: Long,
            val totalVolumeInHundredMillion: Double,
            val legalPersonTradeInThousand: Long
        )

        /**
         * 各表格資料
         */
        data class Entries(
            val candleEntries: List<CandleEntry>,
            val ma5Entries: List<Entry>,
            val ma20Entries: List<Entry>,
            val ma60Entries: List<Entry>,
            val volumeBarEntries: List<BarEntry>,
            val legalPersonBarEntries: List<BarEntry>
        ) : MediatorData() {
            /**
             * Compares the six lists with entriesEquals rather than List.equals. Data1 is a data
             * class, so its equality runs through this method, and that is what
             * distinctUntilChanged in observeViewModel relies on to skip rebuilding the charts
             * when a state emission yields the same entries.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Entries

                if (!candleEntries.entriesEquals(other.candleEntries)) return false
                if (!ma5Entries.entriesEquals(other.ma5Entries)) return false
                if (!ma20Entries.entriesEquals(other.ma20Entries)) return false
                if (!ma60Entries.entriesEquals(other.ma60Entries)) return false
                if (!volumeBarEntries.entriesEquals(other.volumeBarEntries)) return false
                if (!legalPersonBarEntries.entriesEquals(other.legalPersonBarEntries)) return false

                return true
            }

            /**
             * Folds the six lists' hash codes with the multiplier 31, in the same field order that
             * equals compares them.
             */
            override fun hashCode(): Int {
                var result = candleEntries.hashCode()
                result = 31 * result + ma5Entries.hashCode()
                result = 31 * result + ma20Entries.hashCode()
                result = 31 * result + ma60Entries.hashCode()
                result = 31 * result + volumeBarEntries.hashCode()
                result = 31 * result + legalPersonBarEntries.hashCode()
                return result
            }
        }
    }

    /**
     * Non-null only between onViewCreated and onDestroyView; reading it outside that window
     * throws, because of the !! operator.
     */
    internal val binding get() = _binding!!
    private var _binding: FragmentAppMarketTaiexHistoryBinding? = null
    /**
     * clear() is used on it rather than dispose(), so the same container accepts new subscriptions
     * when onStart runs again after onStop.
     */
    private val disposables by lazy { CompositeDisposable() }
    /**
     * The view model holds the state stream and the highlighted x index that every chart gesture
     * writes to.
     */
    private val viewModel by viewModel<TaiexHistoryViewModel>()

    internal val analyticsLogger by inject<AnalyticsLogger>()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The binding must exist before initView, because chart setup reads every chart through
        // it.
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentAppMarketTaiexHistoryBinding.bind(view)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Subscribing here, with the subscription cleared in onStop, means each start builds a
        // fresh chain and no chart or text updates arrive while the fragment is stopped.
        observeViewModel()
    }

    override fun onStop() {
        // Clearing before super.onStop stops emissions before the view leaves the started state;
        // the matching subscription is made again in the next onStart.
        disposables.clear()
        super.onStop()
    }

    override fun onDestroyView() {
        // The binding is dropped first so the view hierarchy is not kept after the view is
        // destroyed. The clear repeats the one in onStop for the case where the view is destroyed
        // without a stop in between.
        _binding = null
        disposables.clear()
        super.onDestroyView()
    }

    private fun initView() {
        // The only step of view setup; all of it is chart configuration.
        initCharts()
    }

    private fun initCharts() {
        // Order matters. The shared settings come first, then the bar-only settings (which replace
        // the bar renderers), then the per-chart settings (the combined chart installs its own
        // renderer), and the listeners last, once every chart is configured.
        initChartShareSettings(binding.candleChartCombinedChart)
        initChartShareSettings(binding.volumeBarChart)
        initChartShareSettings(binding.legalPersonBarChart)

        initBarChartShareSettings(binding.volumeBarChart)
        initBarChartShareSettings(binding.legalPersonBarChart)

        initCombinedChart(binding.candleChartCombinedChart)
        initVolumeChart(binding.volumeBarChart)
        initLegalPersonChart(binding.legalPersonBarChart)

        initChartListeners(
            binding.candleChartCombinedChart,
            binding.volumeBarChart,
            binding.legalPersonBarChart
        )
    }

    /**
     * 全體chart共用的設定
     */
    private fun initChartShareSettings(chart: BarLineChartBase<*>) {
        // Applied to all three charts so their padding, touch behaviour and axis layout match,
        // which keeps their x positions lined up vertically.
        chart.apply {
            // 不畫背景格線
            setDrawGridBackground(false)

            description?.isEnabled = false
            legend?.isEnabled = false
            // Keeps the library's placeholder text off an empty chart.
            setNoDataText(null)
            // With the library's minimum offset set to zero, the four extra offsets below alone
            // decide the padding around each plot area.
            minOffset = 0f

            // 設定整體view offset距離
            extraTopOffset = CHART_EXTRA_TOP_OFFSET
            extraBottomOffset = CHART_EXTRA_BOTTOM_OFFSET
            extraLeftOffset = CHART_EXTRA_LEFT_OFFSET
            extraRightOffset = CHART_EXTRA_RIGHT_OFFSET

            // Highlighting by drag and by tap is turned off. Highlights are set only by long press
            // (and cleared by a single tap) through the listeners in initChartListeners, so all
            // three charts change together.
            isHighlightPerDragEnabled = false // mpAndroidChart預設為true
            isHighlightPerTapEnabled = false // 點擊單一點，則無霓虹線顯示

            isDragEnabled = true // 可拖動
            // Scaling is enabled as a whole, but the Y flag below turns off vertical zoom, so
            // pinch and drag-zoom only stretch the X axis.
            setScaleEnabled(true) // 整體允許縮放，不分X軸與Y軸
            isDoubleTapToZoomEnabled = false
            setPinchZoom(false) // 停用兩指縮放的觸控事件
            isScaleYEnabled = false // Y軸不允許縮放
            isScaleXEnabled = true // X軸允許縮放

            // 關閉左側Y軸
            axisLeft.isEnabled = false
        }
    }

    private fun initBarChartShareSettings(barChart: BarChart) {

        // Replaces the default bar renderer of both bar charts with
        // VerticalHighlighterBarChartRenderer and gives it the same highlight line width as the
        // candle data set.
        barChart.renderer = VerticalHighlighterBarChartRenderer(
            barChart,
            barChart.animator,
            barChart.viewPortHandler
        ).apply {
            setHighlightStrokeWidth(HIGHLIGHT_WIDTH)
        }

        // getColorCompat can return null; the fallback -1 is opaque white as an ARGB color int.
        val axisRightTextColor = getColorCompat(R.color.app_8c8c8c_gray) ?: -1

        // y axis right setting
        barChart.axisRight.apply {
            textSize = AXIS_TEXT_SIZE
            this.textColor = axisRightTextColor
            // Exactly two labels, forced to the axis minimum and maximum.
            setLabelCount(2, true)
            spaceTop = Y_AXIS_SPACE_PERCENT
            spaceBottom = Y_AXIS_SPACE_PERCENT
            // The minimum and maximum widths are equal, and the combined chart uses the same
            // value, so all three right axes take the same width and the plot areas share the same
            // horizontal extent.
            minWidth = Y_AXIS_LABEL_WIDTH
            maxWidth = Y_AXIS_LABEL_WIDTH

            setDrawGridLines(false)
            setDrawZeroLine(true)
            setDrawAxisLine(false)
        }

        // x axis
        val xAxisLineColor = barChart.context.getColor(R.color.app_8c8c8c_gray)
        // Date labels are drawn only under the combined chart; the bar charts show just the bottom
        // axis line.
        barChart.xAxis.apply {
            setDrawLabels(false)
            axisLineColor = xAxisLineColor
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
        }
    }

    /**
     * Sets up the top chart: its renderer, a six-label price axis on the right, and a five-label
     * date axis at the bottom.
     */
    private fun initCombinedChart(combinedChart: CombinedChart) {
        combinedChart.let {
            // 設定chart整體renderer
            it.renderer = CustomCombinedChartRenderer(it)

            // Get color from themes. avoid using deprecated getColor method.
            val gridLineColor = getColorCompat(R.color.app_343434_gray) ?: -1
            // The axis line and label colors resolve to the same gray resource, read separately.
            val graphLineColor = getColorCompat(R.color.app_8c8c8c_gray) ?: -1
            val yAxisLabelTextColor = getColorCompat(R.color.app_8c8c8c_gray) ?: -1

            // y axis right setting
            it.axisRight.apply {
                this.textColor = yAxisLabelTextColor
                textSize = AXIS_TEXT_SIZE
                axisLineColor = graphLineColor
                setGridColor(gridLineColor)

                // Forcing the label count spreads six evenly spaced labels from the axis minimum
                // to its maximum.
                setLabelCount(6, true)
                spaceTop = Y_AXIS_SPACE_PERCENT
                spaceBottom = Y_AXIS_SPACE_PERCENT
                minWidth = Y_AXIS_LABEL_WIDTH
                maxWidth = Y_AXIS_LABEL_WIDTH

                // The lambda formats each price label with two decimals and is turned into the
                // chart's value formatter by the valueFormatter extension.
                valueFormatter = { value: Float ->
                    DECIMAL_FORMATTER_HUNDREDTHS.format(value)
                }.valueFormatter()
            }

            // 設定autoScaleMinMaxEnabled後, chart在新增資料時會自動縮放y軸
            it.isAutoScaleMinMaxEnabled = true

            // Only this chart draws date labels; their text is set per emission in
            // observeViewModel, from the index-to-date map.
            it.xAxis.apply {
                this.textColor = yAxisLabelTextColor
                this.textSize = AXIS_TEXT_SIZE
                this.axisLineColor = graphLineColor // x axis line color

                position = XAxis.XAxisPosition.BOTTOM // this line make x axis on bottom
                setDrawGridLines(false)

                // At most five date labels are drawn, however many x indexes are visible.
                labelCount = 5 // maximum count of visible x axis value label
                // Leaves half an x unit of empty axis before the first index and after the last
                // one.
                spaceMax = X_AXIS_SPACE
                spaceMin = X_AXIS_SPACE
            }
        }
    }

    /**
     * Volume is never negative, so the axis is pinned at zero and only its top follows the visible
     * data.
     */
    private fun initVolumeChart(chart: BarChart) {
        chart.axisRight.apply {
            axisMinimum = 0f
        }
        chart.isAutoScaleMinMaxEnabled = true
    }

    /**
     * Installs a new YAxisRenderer for the right axis of this chart, built from its viewport
     * handler, right axis and that axis's transformer. The axis range itself is set by
     * scaleVisibleYAxisRange.
     */
    private fun initLegalPersonChart(chart: BarChart) {
        val axisDependency = chart.axisRight.axisDependency
        chart.setRendererRightYAxis(
            object : YAxisRenderer(
                chart.viewPortHandler,
                chart.axisRight,
                chart.getTransformer(axisDependency)
            ) {}
        )
    }

    /**
     * Wires all given charts to one gesture listener and one value-selected listener. Every
     * highlight goes through highlightChart, which first stores the index in the view model
     * (feeding the value row in observeViewModel) and then highlights each chart at that x.
     * Float.NaN means "no highlight".
     */
    private fun initChartListeners(vararg charts: BarLineChartBase<*>) {
        val highlightChart: (Float) -> Unit = { xIndex ->
            viewModel.setHighlightXIndex(xIndex)
            charts.forEach {
                highlightXIndex(it, xIndex)
            }
        }
        // A list copy, so the source chart can be filtered out by identity when syncing.
        val chartList = charts.toList()
        // A single instance serves all three charts, so the touched chart is tracked in
        // interactChart. Each chart's OnTouchListener sets it before the chart's own touch
        // handling runs, so the gesture callbacks know which chart is the source.
        val chartGestureListener = object : OnChartGestureListener {
            private var interactChart: BarLineChartBase<*>? = null

            fun setInteractChart(chart: BarLineChartBase<*>) {
                interactChart = chart
            }

            /**
             * 將操作中chart的X軸縮放與位移同步到其他chart
             */
            private fun syncCharts() {
                // Nothing to sync until some chart has been touched.
                val sourceChart = interactChart ?: return
                // Matrix.getValues fills a 9-element array; only the X scale and X translation
                // entries are copied, so each target keeps its own Y scale and Y translation.
                val sourceValues = FloatArray(9)
                sourceChart.viewPortHandler.matrixTouch.getValues(sourceValues)
                chartList.filter { it !== sourceChart }.forEach { targetChart ->
                    val targetMatrix = targetChart.viewPortHandler.matrixTouch
                    val targetValues = FloatArray(9)
                    targetMatrix.getValues(targetValues)
                    targetValues[Matrix.MSCALE_X] = sourceValues[Matrix.MSCALE_X]
                    targetValues[Matrix.MTRANS_X] = sourceValues[Matrix.MTRANS_X]
                    targetMatrix.setValues(targetValues)
                    // Passing true makes the library refresh the target chart's viewport with the
                    // new matrix and redraw it.
                    targetChart.viewPortHandler.refresh(targetMatrix, targetChart, true)
                }
                // A changed visible X range changes which legal-person bars are in view, so its
                // symmetric Y axis is recomputed. The highlight labels are then moved because the
                // highlighted x and y now sit at new pixel positions.
                scaleVisibleYAxisRange(binding.legalPersonBarChart)
                updateHighlightingDatePosition(
                    binding.highlightDateTextView,
                    binding.candleChartCombinedChart
                )
                updateHighlightingPricePosition(
                    binding.highlightPriceTextView,
                    binding.candleChartCombinedChart
                )
            }

            override fun onChartGestureStart(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) = Unit

            override fun onChartGestureEnd(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) = Unit

            // Finds the entry nearest the press in the chart that was pressed, then highlights
            // that x in every chart.
            override fun onChartLongPressed(me: MotionEvent?) {
                val chart = interactChart ?: return
                val event = me ?: return
                val highlight = chart.getHighlightByTouchPoint(event.x, event.y) ?: return
                highlightChart(highlight.x)
            }

            override fun onChartDoubleTapped(me: MotionEvent?) = Unit

            // Any single tap clears the highlight in all charts and in the view model.
            override fun onChartSingleTapped(me: MotionEvent?) {
                highlightChart(Float.NaN)
            }

            override fun onChartFling(
                me1: MotionEvent?,
                me2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ) = Unit

            // Scaling and translating both go through the same sync, so the other charts follow
            // pinch zoom and drag.
            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
                syncCharts()
            }

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                syncCharts()
            }
        }
        // highlightXIndex always calls the library with callListener false, so highlights applied
        // by highlightChart do not call back into this listener and cause a loop.
        val chartValueSelectedListener = object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                highlightChart(h?.x ?: Float.NaN)
            }

            override fun onNothingSelected() {
                highlightChart(Float.NaN)
            }
        }
        // Each chart gets the same two listeners plus its own touch listener, which records it as
        // the interacting chart.
        charts.forEach { chart ->
            chart.setTouchEnabled(true)
            chart.onChartGestureListener = chartGestureListener
            // A View's OnTouchListener runs before its onTouchEvent, which is what lets
            // interactChart be set before the gesture callbacks fire.
            chart.setOnTouchListener { _, _ ->
                chartGestureListener.setInteractChart(chart)
                /**
                 * 回傳false，讓mpAndroidChart繼續處理其他事件
                 */
                false
            }
            // A selection with no Highlight object falls back to NaN, which clears the highlight.
            chart.setOnChartValueSelectedListener(chartValueSelectedListener)
        }
    }

    /**
     * Centers the date label horizontally over the highlighted x. It measures the label's current
     * text, so the text must be set before this is called, as the subscriber in observeViewModel
     * does. The label is hidden when there is no highlight or the highlighted x is scrolled out of
     * view.
     */
    internal fun updateHighlightingDatePosition(
        textView: TextView,
        chart: BarLineChartBase<*>
    ) {
        val highlights = chart.highlighted
        if (highlights == null || highlights.isEmpty()) {
            textView.visibility = View.GONE
            return
        }

        val highlight = highlights.first()
        val xValue = highlight.x
        val lowestVisibleX = chart.lowestVisibleX
        val highestVisibleX = chart.highestVisibleX
        // The 0.1 tolerance keeps a label for an entry sitting exactly on a visible edge, where
        // float error could otherwise put it just outside.
        val validVisibleXRange =
            xValue <= highestVisibleX + 0.1f && lowestVisibleX - 0.1f <= xValue
        with(textView) {
            visibility = if (validVisibleXRange) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // This returns from the whole function, so a hidden label keeps its last margin.
            if (visibility != View.VISIBLE) return

            // Calculate highlight date width.
            val textViewWidth =
                paint.measureText(this.text?.toString().orEmpty()) + paddingStart + paddingEnd
            // Convert chart relative position to screen position.
            val px = chart.getPixelForValues(xValue, Float.NaN, YAxis.AxisDependency.RIGHT)

            // Set highlight date view position
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            // Example: pixel x 200 and label width 60 give a margin of 170; pixel x 20 gives -10,
            // which is clamped to 0 so the label stays inside the parent.
            layoutParams.marginStart = (px.x - textViewWidth / 2.0)
                .roundToInt()
                .coerceAtLeast(0)
            this.layoutParams = layoutParams
        }
    }

    /**
     * Places the price label vertically at the highlighted y of the chart's right axis. For the
     * combined chart that y is the candle's close, as set in highlightXIndex. The label is hidden
     * when there is no highlight or the y falls outside the axis range.
     */
    internal fun updateHighlightingPricePosition(
        textView: TextView,
        chart: BarLineChartBase<*>,
        diffY: Float = 0f
    ) {
        // Only the first highlight is used; on the combined chart there is one, for the candle
        // data.
        val highlights = chart.highlighted
        with(textView) {
            visibility = if (highlights == null || highlights.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }

            if (highlights == null || highlights.isEmpty()) return
            val highlight = highlights.first()
            val yValue = highlight.y
            val yAxis = chart.axisRight
            val yPosition = chart.getPixelForValues(
                Float.NaN,
                yValue,
                yAxis.axisDependency
            )
            val axisMinValue = yAxis.axisMinimum
            val axisMaxValue = yAxis.axisMaximum
            val validYVisibleRange =
                yValue <= axisMaxValue && axisMinValue <= yValue
            // This second visibility check overrides the first, once the y value can be tested
            // against the axis range.
            visibility = if (validYVisibleRange) View.VISIBLE else View.GONE

            // Set highlight price view position
            this.y = (yPosition.y - measuredHeight / 2).toFloat() - diffY + chart.top
        }
    }

    /**
     * Builds and subscribes the fragment's single Rx chain. State emissions fill the header on the
     * main thread, are turned into chart data on the computation scheduler, and are applied to the
     * charts on the main thread. The result is combined with the highlighted index to fill the
     * value row and the floating labels. Only the final subscription is kept, and it drives every
     * upstream step.
     */
    private fun observeViewModel() {
        // All price-like values use the same two-decimal formatter, and so do the amounts in
        // hundred millions; dates use month/day.
        val openPriceFormatter = DECIMAL_FORMATTER_HUNDREDTHS
        val highestPriceFormatter = DECIMAL_FORMATTER_HUNDREDTHS
        val lowestPriceFormatter = DECIMAL_FORMATTER_HUNDREDTHS
        val closePriceFormatter = DECIMAL_FORMATTER_HUNDREDTHS
        val ma5PriceFormatter = DECIMAL_FORMATTER_HUNDREDTHS
        val ma20PriceFormatter = DECIMAL_FORMATTER_HUNDREDTHS
        val ma60PriceFormatter = DECIMAL_FORMATTER_HUNDREDTHS
        val legalPersonFormatter = DECIMAL_FORMATTER_HUNDREDTHS
        val highlightPriceFormatter = DECIMAL_FORMATTER_HUNDREDTHS
        val highlightDateFormatter = MONTH_SLASH_DATE_FORMATTER

        // Render top descriptions
        val descriptionDisposable = viewModel.getState()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { state ->
                // render instant data
                val instant = state.instant
                // The header always shows the latest instant, whatever x index is highlighted.
                binding.taiexClosePriceTextView.text =
                    DECIMAL_FORMATTER_HUNDREDTHS.format(instant.closePrice)
                // Builds text of the form "change(percent)", with the change in two decimals and
                // the percentage in one.
                binding.taiexPriceChangeTextView.text =
                    "${DECIMAL_FORMATTER_HUNDREDTHS.format(instant.priceChange)}" +
                        "(${DECIMAL_FORMATTER_TENTHS_PERCENTAGE.format(instant.priceChangePercentage)})"
                // The close price and the change share one color, chosen from the sign of the
                // change.
                val color = getColorCompat(instant.priceChange.getRelativeColorId()) ?: -1
                binding.taiexClosePriceTextView.setTextColor(color)
                binding.taiexPriceChangeTextView.setTextColor(color)
                val signId = instant.priceChange.getRelativeSignId()
                binding.taiexPriceChangeTextView.setDrawable(signId)
                // The date and the time are both formatted from the same Taiwan-time calendar, so
                // they always describe the same instant.
                val taiwanTime = CalendarUtil.getTaiwanTime(instant.timeInMillis)
                binding.taiexDateTextView.text =
                    YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER.format(taiwanTime.time)
                binding.taiexTimeTextView.text = HOUR_COLON_MINUTE_FORMATTER.format(taiwanTime.time)
                // 成交金額
                binding.taiexSingleVolumeTextView.text =
                    getFormattedVolume(instant.singleVolume)
                binding.taiexTotalVolumeTextView.text = getFormattedVolume(instant.totalVolume)
            }.observeOn(Schedulers.computation())

        // MediatorDataBuilder turns each state into a Data1 holding histories, entries and the
        // index-to-date map. distinctUntilChanged then drops a Data1 equal to the previous one,
        // using Entries.equals, so unchanged data does not rebuild the charts.
        val baseDiagramDisposable = descriptionDisposable
            .map(MediatorDataBuilder)
            .distinctUntilChanged()
            .map { mediatorData ->
                val entries = mediatorData.entries

                // Neutral candles use the same white as the line chart; a missing color falls back
                // to 0, which is fully transparent as an ARGB int.
                val lineChartValueColor = Color.WHITE
                val increasingColor = getColorCompat(R.color.app_ff4a41_red) ?: 0
                val decreasingColor = getColorCompat(R.color.app_43d159_green) ?: 0
                val neutralColor = lineChartValueColor

                // Every data set here uses the right axis, the only Y axis enabled after the
                // shared settings turn the left one off.
                val candleDataSet =
                    CandleDataSet(entries.candleEntries, CANDLE_DATA_SET_LABEL).apply {
                        axisDependency = YAxis.AxisDependency.RIGHT
                        highlightLineWidth = HIGHLIGHT_WIDTH
                        highLightColor = HIGHLIGHT_COLOR
                        setDrawValues(false)

                        this.decreasingColor = decreasingColor
                        this.increasingColor = increasingColor
                        this.neutralColor = neutralColor
                        shadowColorSameAsCandle = true
                        decreasingPaintStyle = Paint.Style.FILL
                        increasingPaintStyle = Paint.Style.FILL
                    }

                // A local object that applies the same axis, visibility and color settings to each
                // of the three moving-average lines.
                val maDataSetFormatter = object {
                    fun format(dataSet: LineDataSet, colorResId: Int) {
                        dataSet.apply {
                            axisDependency = YAxis.AxisDependency.RIGHT
                            color = getColorCompat(colorResId) ?: 0
                            setDrawValues(false)
                            setDrawCircles(false)
                        }
                    }
                }
                val ma5DataSet = LineDataSet(
                    entries.ma5Entries,
                    MOVING_AVERAGE_FIVE_DAY_DATA_SET_LABEL
                )
                maDataSetFormatter.format(
                    ma5DataSet,
                    colorResId = R.color.app_f7b079_orange
                )
                val ma20DataSet = LineDataSet(
                    entries.ma20Entries,
                    MOVING_AVERAGE_TWENTY_DAY_DATA_SET_LABEL
                )
                maDataSetFormatter.format(
                    ma20DataSet,
                    colorResId = R.color.app_95d7ff_blue
                )
                val ma60DataSet = LineDataSet(
                    entries.ma60Entries,
                    MOVING_AVERAGE_SIXTY_DAY_DATA_SET_LABEL
                )
                maDataSetFormatter.format(
                    ma60DataSet,
                    colorResId = R.color.app_d06da9_purple
                )

                // Gives one color per history, taken from that day's price change. The library
                // assigns colors to bars by index and wraps the index by the list size, so this
                // relies on histories lining up with the volume entries.
                val getVolumeDataSetColors: (List<TaiexHistory>) -> List<Int> = { histories ->
                    histories.map { history ->
                        getColorCompat(history.priceChange.getRelativeColorId()) ?: 0
                    }
                }
                // A positive or zero value is drawn red and a negative one green; zero counts as
                // positive.
                val getLegalPersonDataSetColors: (List<BarEntry>) -> List<Int> = { barEntries ->
                    barEntries.map { entry ->
                        val colorResId = if (entry.y >= 0f) {
                            R.color.app_ff4a41_red
                        } else {
                            R.color.app_43d159_green
                        }
                        getColorCompat(colorResId) ?: 0
                    }
                }

                val volumeBarDataSet =
                    BarDataSet(entries.volumeBarEntries, VOLUME_BAR_DATA_SET_LABEL).apply {
                        axisDependency = YAxis.AxisDependency.RIGHT
                        setDrawValues(false)
                        colors = getVolumeDataSetColors(mediatorData.histories)
                        highLightColor = HIGHLIGHT_COLOR
                    }
                val legalPersonBarDataSet =
                    BarDataSet(entries.legalPersonBarEntries, LEGAL_PERSON_BAR_DATA_SET_LABEL).apply {
                        axisDependency = YAxis.AxisDependency.RIGHT
                        setDrawValues(false)
                        // values is this data set's own entry list, so there is one color for each
                        // legal-person bar.
                        colors = getLegalPersonDataSetColors(values)
                        highLightColor = HIGHLIGHT_COLOR
                    }

                // Candle data and the three moving-average lines share one CombinedData, so they
                // share the x axis and the right Y axis of the top chart.
                val combinedData = CombinedData().apply {
                    setData(CandleData(candleDataSet))
                    setData(LineData(ma5DataSet, ma20DataSet, ma60DataSet))
                }
                val volumeBarData = BarData(volumeBarDataSet)
                val legalPersonBarData = BarData(legalPersonBarDataSet)

                // The entry count is checked per chart; a chart with no entries gets its empty
                // placeholder, so the later isNullOrEmpty checks and lookups have non-null data.
                MediatorData.Data2(
                    mediatorData.histories,
                    mediatorData.indexDateMap,
                    combinedData.takeIf { it.entryCount != 0 } ?: EMPTY_COMBINED_DATA,
                    volumeBarData.takeIf { it.entryCount != 0 } ?: EMPTY_BAR_DATA,
                    legalPersonBarData.takeIf { it.entryCount != 0 } ?: EMPTY_BAR_DATA
                )
            }.observeOn(AndroidSchedulers.mainThread())
            .doOnNext { data ->
                val indexDatePicker = data.indexDateMap.keys.size.toFloat()
                // Example: 150 dated indexes give 150 / 60 = 2.5, so all three charts are locked
                // to an X scale of 2.5; 40 indexes stay at 1.
                val validateDatePickValue = indexDatePicker / X_VALUE_COUNT
                val xViewPortScale = if (indexDatePicker < X_VALUE_COUNT) {
                    1f
                } else {
                    validateDatePickValue
                }

                with(binding.candleChartCombinedChart) {
                    // Checked before the new data replaces the old, to detect the first load that
                    // brings entries.
                    val previousDatasetEmpty = this.data.isNullOrEmpty()
                    this.data = data.combinedData
                    viewPortHandler.setMinMaxScaleX(xViewPortScale, xViewPortScale)

                    val currentDataHasValidate = data.combinedData.isNullOrEmpty().not()
                    // Only on that first non-empty load does the view jump to the last x and its
                    // y. Later updates keep the user's scroll and zoom and just redraw.
                    if (previousDatasetEmpty && currentDataHasValidate) {
                        resetMatrixTransY()
                        moveViewTo(
                            data.combinedData.xMax,
                            data.combinedData.yMax,
                            YAxis.AxisDependency.RIGHT
                        )
                    } else {
                        invalidate()
                    }

                    setVisibleXRangeMaximum(VISIBLE_X_RANGE_MAXIMUM)
                    setVisibleXRangeMinimum(VISIBLE_X_RANGE_MINIMUM)
                    // The formatter captures this emission's index-to-date map; an x without a
                    // date gets an empty label.
                    xAxis.valueFormatter = { value: Float ->
                        data.indexDateMap[value]?.let { timeInMillis ->
                            MONTH_SLASH_DATE_FORMATTER.format(CalendarUtil.getTaiwanTime(timeInMillis).time)
                        }.orEmpty()
                    }.valueFormatter()
                }

                // Same order of steps as the combined chart, so the bar chart stays aligned with
                // it on first load and on later updates.
                with(binding.volumeBarChart) {
                    val previousDatasetEmpty = this.data.isNullOrEmpty()
                    this.data = data.volumeBarData
                    viewPortHandler.setMinMaxScaleX(xViewPortScale, xViewPortScale)

                    val currentDataHasValidate = data.volumeBarData.isNullOrEmpty().not()
                    if (previousDatasetEmpty && currentDataHasValidate) {
                        resetMatrixTransY()
                        moveViewTo(
                            data.volumeBarData.xMax,
                            data.volumeBarData.yMax,
                            YAxis.AxisDependency.RIGHT
                        )
                    } else {
                        invalidate()
                    }

                    setVisibleXRangeMaximum(VISIBLE_X_RANGE_MAXIMUM)
                    setVisibleXRangeMinimum(VISIBLE_X_RANGE_MINIMUM)
                }

                with(binding.legalPersonBarChart) {
                    val previousDatasetEmpty = this.data.isNullOrEmpty()
                    this.data = data.legalPersonBarData
                    // The symmetric Y range is computed right after the data is set, from the X
                    // range that is visible at that moment.
                    scaleVisibleYAxisRange(this)
                    viewPortHandler.setMinMaxScaleX(xViewPortScale, xViewPortScale)

                    val currentDataHasValidate = data.legalPersonBarData.isNullOrEmpty().not()
                    if (previousDatasetEmpty && currentDataHasValidate) {
                        resetMatrixTransY()
                        moveViewTo(
                            data.legalPersonBarData.xMax,
                            data.legalPersonBarData.yMax,
                            YAxis.AxisDependency.RIGHT
                        )
                    } else {
                        invalidate()
                    }

                    setVisibleXRangeMaximum(VISIBLE_X_RANGE_MAXIMUM)
                    setVisibleXRangeMinimum(VISIBLE_X_RANGE_MINIMUM)
                }
            }

        // 監聽圖表被霓虹線選取資料
        val onChartValueSelectedDisposable = viewModel.getHighlightXIndex()
            .distinctUntilChanged()

        // combineLatest emits only after both streams have emitted once, and then on every
        // emission of either. The value row stays empty until the view model's highlight stream
        // emits.
        val combineDisposable =
            baseDiagramDisposable.combineLatest(onChartValueSelectedDisposable)
                .observeOn(Schedulers.computation())
                .map { (data, highlightXIndex) ->
                    // 未選取時以最後一筆資料顯示
                    val xIndex = if (highlightXIndex.isNaN()) data.combinedData.xMax else highlightXIndex
                    // getEntryForXValue returns the entry whose x is closest to the given x, not
                    // only an exact match; a missing data set gives null and NaN prices.
                    val candleEntry = data.combinedData.candleData
                        ?.getDataSetByLabel(CANDLE_DATA_SET_LABEL, false)
                        ?.getEntryForXValue(xIndex, Float.NaN)
                    val lineData = data.combinedData.lineData
                    // Returns NaN when the line data or the labelled data set is missing or has no
                    // entry to return.
                    val getMaValue: (String) -> Double = { label ->
                        lineData?.getDataSetByLabel(label, false)
                            ?.getEntryForXValue(xIndex, Float.NaN)
                            ?.y?.toDouble() ?: Double.NaN
                    }
                    val volumeEntry = data.volumeBarData
                        .getDataSetByLabel(VOLUME_BAR_DATA_SET_LABEL, false)
                        ?.getEntryForXValue(xIndex, Float.NaN)
                    val legalPersonEntry = data.legalPersonBarData
                        .getDataSetByLabel(LEGAL_PERSON_BAR_DATA_SET_LABEL, false)
                        ?.getEntryForXValue(xIndex, Float.NaN)
                    // timeInMillis is 0 when the index has no date; the subscriber treats 0 as "no
                    // date".
                    MediatorData.Data3(
                        highlightXIndex = highlightXIndex,
                        openPrice = candleEntry?.open?.toDouble() ?: Double.NaN,
                        highestPrice = candleEntry?.high?.toDouble() ?: Double.NaN,
                        lowestPrice = candleEntry?.low?.toDouble() ?: Double.NaN,
                        closePrice = candleEntry?.close?.toDouble() ?: Double.NaN,
                        movingAverageFiveDay = getMaValue(MOVING_AVERAGE_FIVE_DAY_DATA_SET_LABEL),
                        movingAverageTwentyDay = getMaValue(MOVING_AVERAGE_TWENTY_DAY_DATA_SET_LABEL),
                        movingAverageSixtyDay = getMaValue(MOVING_AVERAGE_SIXTY_DAY_DATA_SET_LABEL),
                        timeInMillis = data.indexDateMap[xIndex] ?: 0L,
                        totalVolumeInHundredMillion =
                            volumeEntry?.let { it.y.toDouble() / ONE_HUNDRED_MILLION } ?: 0.0,
                        legalPersonTradeInThousand = legalPersonEntry?.y?.toLong() ?: 0L
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { data ->
                    // render after combine data source merge
                    binding.openPriceTextView.text = openPriceFormatter.format(data.openPrice)
                    binding.highestPriceTextView.text = highestPriceFormatter.format(data.highestPrice)
                    binding.lowestPriceTextView.text = lowestPriceFormatter.format(data.lowestPrice)
                    binding.closePriceTextView.text = closePriceFormatter.format(data.closePrice)
                    binding.ma5TextView.text = ma5PriceFormatter.format(data.movingAverageFiveDay)
                    binding.ma20TextView.text = ma20PriceFormatter.format(data.movingAverageTwentyDay)
                    binding.ma60TextView.text = ma60PriceFormatter.format(data.movingAverageSixtyDay)

                    // render volume unit : 億
                    val hundredMillion = resources.getString(R.string.hundred_million_quantifier)
                    binding.totalVolumeTextView.text = legalPersonFormatter.format(data.totalVolumeInHundredMillion) + hundredMillion

                    // render legal person unit : 億
                    val legalPerson = data.legalPersonTradeInThousand / THOUSAND_TO_HUNDRED_MILLION_MULTIPLY
                    binding.legalPersonValueTextView.text =
                        legalPersonFormatter.format(legalPerson) + hundredMillion

                    // Force scale y axis.
                    binding.candleChartCombinedChart.autoScale()

                    with(binding.highlightDateTextView) {
                        // 當選取日不為無效值才開始
                        if (data.highlightXIndex.isNaN() or (data.timeInMillis == 0L)) {
                            return@with
                        }

                        val date = CalendarUtil.getTaiwanTime(data.timeInMillis)
                        text = highlightDateFormatter.format(date.time)
                    }
                    updateHighlightingDatePosition(
                        binding.highlightDateTextView,
                        binding.candleChartCombinedChart
                    )

                    with(binding.highlightPriceTextView) {
                        // The price label shows the close of the highlighted candle, which matches
                        // the y used for its position.
                        if (data.highlightXIndex.isNaN() or data.closePrice.isNaN()) {
                            return@with
                        }

                        text = highlightPriceFormatter.format(data.closePrice)
                    }
                    updateHighlightingPricePosition(
                        binding.highlightPriceTextView,
                        binding.candleChartCombinedChart
                    )
                })

        // The one subscription added to disposables; clearing disposables in onStop or
        // onDestroyView tears down the whole chain.
        combineDisposable.addTo(disposables)
    }

    /**
     * 將數字格式化為帶單位（萬、億、兆）的字串
     */
    private fun getFormattedVolume(number: Long): CharSequence {
        val suffix: Array<String?> =
            arrayOf<String?>("", "萬", "億", "兆")
        var exponent: Int
        val scientificText = DecimalFormat("####E00").format(number)
        val exponentTensCode = scientificText[scientificText.length - 2].code
        val exponentOnesCode = scientificText[scientificText.length - 1].code
        val exponentTens = Character.getNumericValue(exponentTensCode)
        val exponentOnes = Character.getNumericValue(exponentOnesCode)
        exponent = ("" + exponentTens + exponentOnes).toInt()

        var mantissa = scientificText.substring(0, scientificText.length - 3)
        // Drops characters from the end while the mantissa is longer than four or ends in a bare
        // dot, so "12.345" becomes "12.3" and "123.4" stays as it is.
        while (mantissa.length > 4 || mantissa.matches("[0-9]+\\.".toRegex())) {
            mantissa = mantissa.substring(0, mantissa.length - 1)
        }
        // Exponents 0 to 3 map to index 0, 4 to 7 to 1, 8 to 11 to 2, and 12 to 15 to 3. An
        // exponent of 16 or more maps past the array, where getOrNull gives null and the elvis
        // fallback is used.
        val unitIndex = exponent / 4
        return mantissa + (suffix.getOrNull(unitIndex) ?: "")
    }

    /**
     * Applies one x index to a chart without calling its value-selected listener: NaN clears the
     * highlight, a combined chart gets a highlight built from its candle data only, and a bar
     * chart is highlighted at that x in data set 0.
     */
    private fun highlightXIndex(
        chart: Chart<out ChartData<out IDataSet<out Entry>>>,
        highlightXIndex: Float
    ) {
        if (highlightXIndex.isNaN()) {
            chart.highlightValue(null, false)
            return
        }

        // 特殊處理CombinedChart的Data是個CombinedData
        // 需要依據CombinedData中的每種DataSet去獲得對應的Highlight
        if (chart is CombinedChart) {
            // dataIndex is each child data's position in allData, which is how a CombinedChart
            // resolves which child a Highlight refers to. Only candle data yields a highlight, and
            // it sits at the nearest entry's x and close, so the price label follows the close.
            val highlights = (chart.data as CombinedData).allData
                .mapIndexed { dataIndex, chartData ->
                    when (chartData) {
                        is CandleData -> {
                            chartData.getDataSetByLabel(CANDLE_DATA_SET_LABEL, false)
                                ?.let { candleDataSet ->
                                    candleDataSet.getEntryForXValue(
                                        highlightXIndex,
                                        Float.NaN
                                    )?.let { entry ->
                                        Highlight(
                                            entry.x,
                                            entry.close,
                                            chartData.getIndexOfDataSet(candleDataSet)
                                        ).apply {
                                            this.dataIndex = dataIndex
                                        }
                                    }
                                }
                        }

                        else -> {
                            null
                        }
                    }
                }.filterNotNull()
            chart.highlightValues(highlights.toTypedArray())
            return
        }
        // Bar charts carry only one data set, so data set index 0 addresses it.
        chart.highlightValue(highlightXIndex, 0, false)
    }

    /**
     * 依目前可視的X軸範圍重新計算Y軸，使Y軸以0為中心上下對稱
     */
    internal fun scaleVisibleYAxisRange(chart: BarChart) {
        val lowestVisibleX = chart.lowestVisibleX
        val highestVisibleX = chart.highestVisibleX

        val data = chart.data
        val xAxis = chart.xAxis
        // calcMinMaxY narrows the data's Y extremes to the visible X range, so bars that are
        // scrolled out of view no longer size the axis.
        data.calcMinMaxY(lowestVisibleX, highestVisibleX)
        xAxis.calculate(data.xMin, data.xMax)

        val leftAxis = chart.axisLeft
        if (leftAxis.isEnabled) {
            val leftMinY = data.getYMin(YAxis.AxisDependency.LEFT)
            val leftMaxY = data.getYMax(YAxis.AxisDependency.LEFT)
            val validLeftAxisWidth = max(abs(leftMinY), abs(leftMaxY))
            leftAxis.calculate(-validLeftAxisWidth, validLeftAxisWidth)
        }
        val rightAxis = chart.axisRight
        if (rightAxis.isEnabled) {
            val rightMinY = data.getYMin(YAxis.AxisDependency.RIGHT)
            val rightMaxY = data.getYMax(YAxis.AxisDependency.RIGHT)
            val validRightAxisWidth = max(abs(rightMinY), abs(rightMaxY))
            rightAxis.calculate(-validRightAxisWidth, validRightAxisWidth)
        }

        // Axis widths may have changed, so the offsets are recomputed before the next draw.
        chart.calculateOffsets()
    }
}
