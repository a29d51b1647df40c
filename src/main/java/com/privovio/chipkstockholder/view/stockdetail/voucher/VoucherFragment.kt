/*
 * Draws a stock's candlestick with moving averages, trading volume, financing, securities-lending
 * and bond-to-asset-ratio charts, plus a detail panel for the day picked on them. Display rows
 * from VoucherViewModel are mapped off the main thread into MediatorData.Data1, built into chart
 * data as Data2, and applied to the five charts on the main thread. The result is then joined with
 * the highlighted x value into Data3 to fill the text views. One shared gesture listener mirrors
 * zoom, scroll and highlight across all charts. The stream is subscribed in onStart, cleared in
 * onStop and onDestroyView, and needs the view binding while it runs.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import android.graphics.Canvas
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
import com.privovio.chipkstockholder.databinding.FragmentAppDetailVoucherBinding
import com.privovio.chipkstockholder.ext.getColorCompat
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.model.util.getRelativeColorId
import com.privovio.chipkstockholder.model.voucher.VoucherDisplay
import com.privovio.chipkstockholder.view.chart.CustomCombinedChartRenderer
import com.privovio.chipkstockholder.view.chart.DECIMAL_FORMATTER_HUNDREDTHS
import com.privovio.chipkstockholder.view.chart.DECIMAL_FORMATTER_TENTHS
import com.privovio.chipkstockholder.view.chart.EMPTY_BAR_DATA
import com.privovio.chipkstockholder.view.chart.EMPTY_LEGAL_PERSON_COMBINED_DATA
import com.privovio.chipkstockholder.view.chart.EMPTY_LINE_BAR_COMBINED_DATA
import com.privovio.chipkstockholder.view.chart.EMPTY_LINE_DATA
import com.privovio.chipkstockholder.view.chart.VerticalHighlighterBarChartRenderer
import com.privovio.chipkstockholder.view.chart.YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER
import com.privovio.chipkstockholder.view.chart.entriesEquals
import com.privovio.chipkstockholder.view.chart.isNullOrEmpty
import com.privovio.chipkstockholder.view.chart.resetMatrixTransY
import com.privovio.chipkstockholder.view.chart.valueFormatter
import com.privovio.chipkstockholder.view.stockdetail.StockDetailViewModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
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
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.math.roundToInt

/**
 * 籌碼頁面 Fragment
 */
class VoucherFragment : Fragment(R.layout.fragment_app_detail_voucher) {
    /**
     * 資料模型
     */
    private val viewModel: VoucherViewModel by viewModel()

    /**
     * Koin's sharedViewModel gives this fragment the host's StockDetailViewModel. Stock changes
     * and real-time data arrive from it in observeShareViewModel.
     */
    private val sharedViewModel: StockDetailViewModel by sharedViewModel()

    /**
     * Created on first use. onStop and onDestroyView call clear rather than dispose, so the same
     * container can take the new subscription made on each onStart.
     */
    private val disposables by lazy { CompositeDisposable() }

    /**
     * Set in onViewCreated and set back to null in onDestroyView; it is null outside that window.
     */
    private var _binding: FragmentAppDetailVoucherBinding? = null
    /**
     * The getter throws on null, so any code reading binding must run only while the view exists.
     * This is why the stream is cleared before the binding goes away.
     */
    internal val binding: FragmentAppDetailVoucherBinding
        get() = _binding!!

    /**
     * 是否是新股票
     * 如果是新股票要view fit, 否則只要更新圖表資料
     * @see StockDetailInfo.commKey
     * @see VoucherFragment.setStock
     */
    private var isNewStock = true

    /**
     * 新股票第一次拿到real-time資料時, 也要做view fit, 否則只要更新圖表資料
     *
     * @see VoucherViewModel.setInstantData
     */
    private var isNewStockFirstHaveRealTime = true

    /**
     * Gives every instance an empty Bundle at construction, so setStock can store the stock id
     * even before the fragment is attached; onViewCreated reads it back.
     */
    init {
        arguments = Bundle()
    }

    /**
     * 圖表設定
     */
    private fun initCharts() {
        // Shared settings go first, and the per-chart setup below overrides some of them. For
        // example, the volume chart's extraBottomOffset of 10 replaces the 16 set here. Running
        // the two groups in the opposite order would lose those overrides.
        initSharedChartSetting(
            chart = binding.candleStickCombinedChart
        )
        initSharedChartSetting(
            chart = binding.volumeBarChart
        )
        initSharedChartSetting(
            chart = binding.financingCombinedChart
        )
        initSharedChartSetting(
            chart = binding.securitiesLendingCombinedChart
        )
        initSharedChartSetting(
            chart = binding.bondToAssetRatioLineChart
        )


        // The two combined-chart setups differ only in the renderer factory: the candle chart uses
        // CandleStickRendererFactory, while the financing and lending charts use
        // BarChartRendererFactory.
        initCandleChart(chart = binding.candleStickCombinedChart)
        initTradingVolumeChart(chart = binding.volumeBarChart)
        initVoucherCombinedChart(chart = binding.financingCombinedChart)
        initVoucherCombinedChart(chart = binding.securitiesLendingCombinedChart)
        initBondToAssetRatioLineChart(chart = binding.bondToAssetRatioLineChart)

        // All five charts are passed in one call, so a single callback and gesture listener links
        // every chart to every other chart.
        initChartListeners(
            binding.candleStickCombinedChart,
            binding.volumeBarChart,
            binding.financingCombinedChart,
            binding.securitiesLendingCombinedChart,
            binding.bondToAssetRatioLineChart
        )
    }

    /**
     * 圖表都要改的設定, 抽出來統一做.
     * 有些是預設true, 有些是預設false
     *
     * @param chart 圖表
     */
    private fun initSharedChartSetting(chart: BarLineChartBase<*>) {
        //
        // background
        //

        chart.setDrawGridBackground(false)

        //
        // description & legend
        //

        chart.description?.isEnabled = false
        chart.legend?.isEnabled = false

        // 沒資料時顯示的文字
        chart.setNoDataText(null)

        //
        // offsets
        //

        chart.minOffset = 0f
        // Every chart gets the same extra offsets. This keeps the plotting areas at the same
        // horizontal position, which the x-matrix copying in syncViewPort relies on.
        chart.extraTopOffset = CHART_EXTRA_TOP_OFFSET
        chart.extraBottomOffset = CHART_EXTRA_BOTTOM_OFFSET
        chart.extraLeftOffset = CHART_EXTRA_LEFT_OFFSET
        chart.extraRightOffset = CHART_EXTRA_RIGHT_OFFSET

        //
        // highlight
        //

        chart.setHighlightPerDragEnabled(false)
        // Tap and drag do not highlight by themselves. Highlights come only from a long press
        // through the gesture listener and from highlightXIndex, and a single tap clears them.
        chart.setHighlightPerTapEnabled(false)

        //
        // drag
        //

        chart.isDragEnabled = true

        //
        // scale
        //

        chart.setScaleEnabled(true)

        //
        // 關閉double tap zoom
        //

        chart.setDoubleTapToZoomEnabled(false)

        //
        // touch
        //

        // X、Y軸各自縮放
        chart.setPinchZoom(false)

        // Pinch zooms only horizontally. This matches syncViewPort, which copies only the X scale
        // and X translation between charts.
        chart.isScaleYEnabled = false
        chart.isScaleXEnabled = true

        //
        // axis
        //

        // 左Y軸預設是啟用, 這裡沒有用到, 所以要關閉
        chart.axisLeft.isEnabled = false
    }

    /**
     * 初始化K線圖
     *
     * @param chart 圖表
     */
    private fun initCandleChart(chart: CombinedChart) {
        // Replaces the chart's default combined renderer with one built from
        // CandleStickRendererFactory.
        chart.setRenderer(
            CustomCombinedChartRenderer(
                chart = chart,
                candleStickChartRendererFactory = CandleStickRendererFactory
            )
        )

        //
        // color
        //

        val gridColor = getColorCompat(R.color.app_343434_gray) ?: Color.WHITE
        val axisLineColor = getColorCompat(R.color.app_8c8c8c_gray) ?: Color.WHITE
        val labelColor = getColorCompat(R.color.app_8c8c8c_gray) ?: Color.WHITE

        //
        // enables the auto-scale of the y axis
        //

        chart.isAutoScaleMinMaxEnabled = true

        //
        // right y axis settings
        //

        chart.axisRight.apply {

            this.textColor = labelColor

            this.textSize = 12f

            this.axisLineColor = axisLineColor

            this.gridColor = gridColor

            // With force set to true, exactly six labels are spaced evenly from the axis minimum
            // to the maximum, instead of being placed at rounded steps.
            this.setLabelCount(6, true)

            // 設為0 就沒有空隙
            this.spaceTop = 0f
            this.spaceBottom = 0f

            // Min and max width are both Y_AXIS_LABEL_WIDTH on every chart, so the right axis
            // takes the same width everywhere. As a result, each plotting area ends at the same
            // pixel and the vertical highlight lines line up across the stack.
            this.minWidth = Y_AXIS_LABEL_WIDTH
            this.maxWidth = Y_AXIS_LABEL_WIDTH

            // The lambda is turned into the chart's formatter by the valueFormatter extension, and
            // each label is printed with DECIMAL_FORMATTER_HUNDREDTHS.
            this.valueFormatter = { value: Float ->
                DECIMAL_FORMATTER_HUNDREDTHS.format(value)
            }.valueFormatter()
        }

        //
        // x-axis
        //

        chart.xAxis.apply {

            this.axisLineColor = axisLineColor

            this.position = XAxis.XAxisPosition.BOTTOM

            this.setDrawGridLines(false)

            // Date labels are off here; of the five charts, only the volume chart draws x labels.
            this.setDrawLabels(false)

            this.setDrawAxisLine(false)

            // Adds half an x unit on each side. For example, entries at x 0 to 99 give an axis
            // from -0.5 to 99.5.
            this.spaceMax = X_AXIS_SPACE

            this.spaceMin = X_AXIS_SPACE

        }
    }

    /**
     * 初始化成交量的bar chart
     *
     * @param chart 圖表
     */
    private fun initTradingVolumeChart(chart: BarChart) {
        //
        // offset
        //

        chart.extraBottomOffset = 10f

        //
        // enables the auto-scale of the y axis
        //

        chart.isAutoScaleMinMaxEnabled = true

        //
        // renderer
        //

        chart.renderer = VerticalHighlighterBarChartRenderer(
            chart = chart,
            animator = chart.animator,
            viewPortHandler = chart.viewPortHandler
        ).apply {
            // Uses the same width as the candle's highlightLineWidth, so the vertical highlight
            // lines look alike on both charts.
            this.setHighlightStrokeWidth(HIGHLIGHT_WIDTH)
        }

        //
        // color
        //

        val labelColor = getColorCompat(R.color.app_8c8c8c_gray) ?: Color.WHITE

        //
        // right y axis settings
        //

        chart.axisRight.apply {
            // Volume bars always start at zero, even though auto-scaling recomputes the maximum
            // for the visible range. With a label count of 2 and force set to true, only the
            // bottom and top values are labelled.
            this.axisMinimum = 0f
            this.textSize = 12f
            this.textColor = labelColor
            this.setLabelCount(2, true)

            // 設為0 就沒有空隙
            this.spaceTop = 0f
            this.spaceBottom = 0f

            this.minWidth = Y_AXIS_LABEL_WIDTH
            this.maxWidth = Y_AXIS_LABEL_WIDTH

            // 軸線
            this.setDrawAxisLine(true)
            this.setDrawZeroLine(true)
            this.setDrawGridLines(false)
        }

        //
        // x-axis
        //

        val axisLineColor = chart.context.getColor(R.color.app_8c8c8c_gray)
        // Read directly from the context, without the getColorCompat fallback used for labelColor.
        chart.xAxis.apply {
            this.textColor = labelColor

            this.textSize = 12f

            this.axisLineColor = axisLineColor

            this.position = XAxis.XAxisPosition.BOTTOM

            this.setDrawGridLines(false)

            // The matching formatter is replaced on every emission in observeViewModel, so the
            // labels always use that emission's indexDateMap.
            this.labelCount = 5

            // Same spacing as the candle chart, so the first and last volume bars sit under the
            // first and last candles.
            this.spaceMax = X_AXIS_SPACE

            this.spaceMin = X_AXIS_SPACE

        }
    }

    /**
     * 初始化融資/融券的bar + line的chart
     *
     * @param chart 圖表
     */
    private fun initVoucherCombinedChart(chart: CombinedChart) {
        //
        // enables the auto-scale of the y axis
        //

        chart.isAutoScaleMinMaxEnabled = true

        //
        // renderer
        //

        chart.setRenderer(
            CustomCombinedChartRenderer(
                chart = chart,
                barChartRendererFactory = BarChartRendererFactory
            )
        )

        //
        // color
        //

        val labelColor = getColorCompat(R.color.app_8c8c8c_gray) ?: Color.WHITE

        //
        // right y axis
        //

        chart.axisRight.apply {
            // Same text size and label count as the other small charts: two forced labels, at the
            // axis minimum and maximum.
            this.textSize = 12f
            this.textColor = labelColor
            this.setLabelCount(2, true)

            // 設為0 就沒有空隙
            this.spaceTop = 0f
            this.spaceBottom = 0f

            this.minWidth = Y_AXIS_LABEL_WIDTH
            this.maxWidth = Y_AXIS_LABEL_WIDTH

            this.setDrawGridLines(false)
            this.setDrawZeroLine(true)
            this.setDrawAxisLine(false)

            // 換掉y軸 renderer, 只畫零軸線
            chart.rendererRightYAxis = object : YAxisRenderer(
                chart.viewPortHandler,
                chart.axisRight,
                chart.getTransformer(axisDependency)
            ) {
                // Draws no grid lines at all, and only the zero line when it is enabled. The
                // financing and lending bars can therefore be read as above or below zero without
                // a grid.
                override fun renderGridLines(c: Canvas?) {
                    // A disabled axis draws nothing, the same as the base renderer.
                    if (!mYAxis.isEnabled) {
                        return
                    }
                    if (mYAxis.isDrawZeroLineEnabled) {
                        drawZeroLine(c)
                    }
                }
            }
        }

        //
        // x-axis
        //

        val axisLineColor = chart.context.getColor(R.color.app_8c8c8c_gray)
        chart.xAxis.apply {
            // No date labels; the volume chart below the stack shows the dates.
            this.setDrawLabels(false)

            this.axisLineColor = axisLineColor

            this.position = XAxis.XAxisPosition.BOTTOM

            this.setDrawGridLines(false)
        }
    }

    /**
     * 初始化股本和淨值比的line chart
     *
     * @param chart 圖表
     */
    private fun initBondToAssetRatioLineChart(chart: LineChart) {
        //
        // Color
        //

        val labelColor = getColorCompat(R.color.app_8c8c8c_gray) ?: Color.WHITE

        //
        // right y axis
        //

        chart.axisRight.apply {
            // The ratio axis never goes below zero, and its two forced labels are the minimum and
            // maximum.
            this.axisMinimum = 0f
            this.textSize = 12f
            this.textColor = labelColor
            this.setLabelCount(2, true)

            // 設為0 就沒有空隙
            this.spaceTop = 0f
            this.spaceBottom = 0f

            this.minWidth = Y_AXIS_LABEL_WIDTH
            this.maxWidth = Y_AXIS_LABEL_WIDTH

            this.setDrawGridLines(false)
            this.setDrawZeroLine(true)
            this.setDrawAxisLine(false)
        }

        //
        // x-axis
        //

        val axisLineColor = chart.context.getColor(R.color.app_8c8c8c_gray)
        chart.xAxis.apply {
            this.setDrawLabels(false)

            this.axisLineColor = axisLineColor

            this.position = XAxis.XAxisPosition.BOTTOM

            this.setDrawGridLines(false)
        }
    }

    /**
     * 圖表的監聽
     *
     * 要監聽手勢以及選取訊號 來做聯動
     */
    private fun initChartListeners(
        vararg charts: BarLineChartBase<*>
    ) {
        // This is the single path for every highlight change. It stores the x value in the view
        // model, which feeds the detail panel through getHighlightXIndex, and marks the same x on
        // every chart. NaN means the highlight is cleared everywhere.
        val callback: (Float) -> Unit = { newHighlightValue ->
            viewModel.setHighlightXIndex(newHighlightValue)

            charts.forEach { chart ->
                chart.highlightXIndex(newHighlightValue)
            }
        }

        // A List copy of the vararg, so syncViewPort can filter out the source chart.
        val chartList = charts.toList()

        // 長按選取highlight, 縮放和拖移時同步其他圖表
        val gestureListener = object : OnChartGestureListener {
            // 目前正在操作的圖表
            var interactChart: BarLineChartBase<*>? = null

            override fun onChartGestureStart(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) = Unit

            override fun onChartGestureEnd(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) = Unit

            // Looks up the highlight under the finger on the chart being touched. A press on empty
            // space gives no highlight, so NaN is passed and every chart is cleared.
            override fun onChartLongPressed(me: MotionEvent?) {
                val chart = interactChart ?: return
                val event = me ?: return
                val highlight = chart.getHighlightByTouchPoint(event.x, event.y)
                callback(highlight?.x ?: Float.NaN)
            }

            override fun onChartDoubleTapped(me: MotionEvent?) = Unit

            // Any single tap on any chart clears the highlight on all charts and in the detail
            // panel.
            override fun onChartSingleTapped(me: MotionEvent?) {
                callback(Float.NaN)
            }

            override fun onChartFling(
                me1: MotionEvent?,
                me2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ) = Unit

            // Zoom and drag both end in the same sync, so the other charts follow while the
            // gesture is still running.
            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
                syncViewPort()
            }

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                syncViewPort()
            }

            // 把操作中圖表的x縮放與位移套到其他圖表
            private fun syncViewPort() {
                // Example: the source has scaleX 5 and transX -1200. Each other chart gets scaleX
                // 5 and transX -1200 but keeps its own Y scale and Y translation. refresh then
                // stores the matrix on the target and redraws it.
                val source = interactChart ?: return
                val sourceValues = FloatArray(9)
                source.viewPortHandler.matrixTouch.getValues(sourceValues)
                // Identity comparison skips the source chart, so its own matrix is never written
                // back to it.
                chartList.filter { chart -> chart !== source }.forEach { target ->
                    val targetMatrix = target.viewPortHandler.matrixTouch
                    val targetValues = FloatArray(9)
                    targetMatrix.getValues(targetValues)
                    targetValues[Matrix.MSCALE_X] = sourceValues[Matrix.MSCALE_X]
                    targetValues[Matrix.MTRANS_X] = sourceValues[Matrix.MTRANS_X]
                    targetMatrix.setValues(targetValues)
                    target.viewPortHandler.refresh(targetMatrix, target, true)
                }
            }
        }

        // Any selection the library reports goes through the same callback, with NaN when nothing
        // is selected. highlightXIndex passes false for the listener flag, so setting highlights
        // from code does not loop back here.
        val valueSelectedListener = object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                callback(h?.x ?: Float.NaN)
            }

            override fun onNothingSelected() {
                callback(Float.NaN)
            }
        }

        charts.forEach { chart ->
            // enable touch gestures
            chart.setTouchEnabled(true)

            // One listener object serves all charts, so interactChart is the single record of
            // which chart is being touched.
            chart.onChartGestureListener = gestureListener

            // Returning false lets the chart's own touch handling for drag, zoom and long press
            // still run after the touched chart has been recorded.
            chart.setOnTouchListener { _, _ ->
                // 記住正在操作的圖表
                gestureListener.interactChart = chart
                false
            }

            chart.setOnChartValueSelectedListener(valueSelectedListener)
        }
    }

    /**
     * 觀察
     */
    private fun observeViewModel() {
        // 點K線
        val highlightXIndex = viewModel.getHighlightXIndex()
            .observeOn(Schedulers.computation())
            .distinctUntilChanged()

        // 有畫面的資料
        val voucherDisplays = viewModel.voucherDisplays
            .observeOn(Schedulers.computation())

        // 資料展平
        val data = voucherDisplays.map(VoucherDisplayMapper)
.distinctUntilChanged()
            .map {

                // Everything until Data2 is returned runs on the computation scheduler. Only chart
                // data objects are built here, and no view is touched. The distinctUntilChanged
                // before this uses Data1.equals, so a repeat of the same data skips this rebuild.
                val displayDatas = it

                // 移動平均線
                val lineData: LineData = run {

                    // 移動平均線 formatter
                    val movingAverageLineFormatter = object {
                        // Moving averages use the right axis, so they share the candle's price
                        // scale. They draw no values and no circles, and they cannot be
                        // highlighted, so highlights stay on the candles.
                        fun format(lineDataSet: LineDataSet) {
                            lineDataSet.axisDependency = YAxis.AxisDependency.RIGHT
                            lineDataSet.setDrawValues(false)
                            lineDataSet.setDrawCircles(false)
                            lineDataSet.isHighlightEnabled = false
                        }
                    }

                    // 5日均線
                    val fiveDayMovingAverageColor = getColorCompat(R.color.app_f7b079_orange) ?: Color.TRANSPARENT
                    // If a colour resource cannot be resolved, the fallback is transparent, so the
                    // line disappears instead of turning white.
                    val fiveDayMovingAverageLine = LineDataSet(
                        displayDatas.fiveDayMovingAverageEntries,
                        VoucherFragment.FIVE_DAY_MOVING_AVERAGE_LABEL
                    ).also { lineDataSet ->
                        movingAverageLineFormatter.format(lineDataSet)
                        lineDataSet.color = fiveDayMovingAverageColor
                    }

                    // 20日均線
                    val twentyDayMovingAverageColor = getColorCompat(R.color.app_95d7ff_blue) ?: Color.TRANSPARENT
                    val twentyDayMovingAverageLine = LineDataSet(
                        displayDatas.twentyDayMovingAverageEntries,
                        VoucherFragment.TWENTY_DAY_MOVING_AVERAGE_LABEL
                    ).also { lineDataSet ->
                        movingAverageLineFormatter.format(lineDataSet)
                        lineDataSet.color = twentyDayMovingAverageColor
                    }

                    // 60日均線
                    val sixtyDayMovingAverageColor = getColorCompat(R.color.app_d06da9_purple) ?: Color.TRANSPARENT
                    val sixtyDayMovingAverageLine = LineDataSet(
                        displayDatas.sixtyDayMovingAverageEntries,
                        VoucherFragment.SIXTY_DAY_MOVING_AVERAGE_LABEL
                    ).also { lineDataSet ->
                        movingAverageLineFormatter.format(lineDataSet)
                        lineDataSet.color = sixtyDayMovingAverageColor
                    }

                    // The three average lines go into one LineData, which is merged with the
                    // candles below.
                    LineData(
                        fiveDayMovingAverageLine,
                        twentyDayMovingAverageLine,
                        sixtyDayMovingAverageLine
                    )
                }

                // candle
                val candleData: CandleData = run {
                    // Rising candles use the red resource and falling ones the green resource. A
                    // candle whose close equals its open uses the white neutral colour. Shadows
                    // take the candle's colour, and both directions are drawn filled.
                    val risingColor = getColorCompat(R.color.app_ff4a41_red) ?: Color.TRANSPARENT
                    val fallingColor = getColorCompat(R.color.app_43d159_green) ?: Color.TRANSPARENT
                    val fillStyle = Paint.Style.FILL
                    CandleDataSet(
                        displayDatas.candleEntries,
                        VoucherFragment.CANDLE_LABEL
                    ).also { candleDataSet ->
                        candleDataSet.axisDependency = YAxis.AxisDependency.RIGHT
                        // The candle highlight line is HIGHLIGHT_WIDTH wide, the same as the
                        // volume chart's renderer stroke.
                        candleDataSet.highlightLineWidth = VoucherFragment.HIGHLIGHT_WIDTH
                        candleDataSet.highLightColor = Color.WHITE
                        candleDataSet.setDrawValues(false)
                        candleDataSet.decreasingColor = fallingColor
                        candleDataSet.increasingColor = risingColor
                        candleDataSet.neutralColor = Color.WHITE
                        candleDataSet.shadowColorSameAsCandle = true
                        candleDataSet.decreasingPaintStyle = fillStyle
                        candleDataSet.increasingPaintStyle = fillStyle
                    }.let {
                        CandleData(it)
                    }
                }

                // 合併 K candle + MA line
                val kCombinedData = CombinedData().also { data ->
                    data.setData(lineData)
                    // The candle chart gets both the lines and the candles. highlightXIndex later
                    // picks out only the candle dataset, found by CANDLE_LABEL.
                    data.setData(candleData)
                }

                // 成交量
                val volumeData = run {
                    // 成交量紅綠
                    fun getTradingBarDataSetColor(histories: List<VoucherDisplay>): List<Int> {
                        // One colour per history row. A close at or above the open counts as
                        // rising: open 50 and close 50 gives the red resource, while open 50 and
                        // close 49 gives green. The list is matched to the bars by index, so
                        // histories and transactionVolumeBarEntries must be in the same order.
                        val risingColor = getColorCompat(R.color.app_ff4a41_red) ?: Color.WHITE
                        val fallingColor = getColorCompat(R.color.app_43d159_green) ?: Color.WHITE
                        return histories.map { voucherDisplay ->
                            if (voucherDisplay.closePrice >= voucherDisplay.openPrice) {
                                risingColor
                            } else {
                                fallingColor
                            }
                        }
                    }

                    val transactionVolumeBarDataSet = BarDataSet(
                        displayDatas.transactionVolumeBarEntries,
                        VoucherFragment.TRADING_VOLUME_LABEL
                    ).also { barDataSet ->
                        barDataSet.axisDependency = YAxis.AxisDependency.RIGHT
                        barDataSet.highLightColor = Color.WHITE
                        // The library picks a bar's colour by its index within the colours list,
                        // so this list lines the colours up with the bars.
                        barDataSet.colors = getTradingBarDataSetColor(displayDatas.histories)
                        barDataSet.setDrawValues(false)
                    }
                    BarData(transactionVolumeBarDataSet)
                }

                // 融資券圖表bar樣式
                fun getVoucherBarDataSetColor(value: Float): Int =
                    getColorCompat(value.toDouble().getRelativeColorId()) ?: Color.WHITE

                // The white highlight is shared by the financing and lending bar formatters below.
                val highlightColor = Color.WHITE
                val voucherBarDataSetFormatter = object {
                    fun format(barDataSet: BarDataSet) {
                        barDataSet.axisDependency = YAxis.AxisDependency.RIGHT
                        barDataSet.highLightColor = highlightColor
                        // Each bar is coloured by the resource getRelativeColorId returns for that
                        // bar's y value. For example, an entry with y -300f is passed as -300.0.
                        barDataSet.colors = barDataSet.values.map { entry ->
                            getVoucherBarDataSetColor(entry.y)
                        }
                        barDataSet.setDrawValues(false)
                    }
                }

                // 融資
                val financingCombinedData = run {
                    // 融資增減 -> bar
                    val financingBarDataSet = BarDataSet(
                        displayDatas.financingBarEntries,
                        VoucherFragment.VOUCHER_BAR_LABEL
                    ).also { barDataSet ->
                        voucherBarDataSetFormatter.format(barDataSet)
                    }
                    // The bar dataset is labelled VOUCHER_BAR_LABEL, the same label as the lending
                    // bars, so highlightXIndex finds the bar dataset in either chart by one label.
                    val financingBarData = BarData(financingBarDataSet)

                    // 融資餘額 -> line
                    val financingLineDataSet = LineDataSet(
                        displayDatas.financingLineEntries,
                        VoucherFragment.FINANCING_LINE_LABEL
                    ).also { lineDataSet ->
                        lineDataSet.axisDependency = YAxis.AxisDependency.LEFT
                        lineDataSet.highLightColor = Color.WHITE
                        lineDataSet.color = Color.WHITE
                        lineDataSet.setDrawValues(false)
                        lineDataSet.setDrawCircles(false)
                    }
                    // The balance line is bound to the left axis, which initSharedChartSetting
                    // disables. The line is therefore scaled apart from the change bars on the
                    // right axis and shows no labels of its own.
                    val financingLineData = LineData(financingLineDataSet)

                    // 融資 -> bar + line
                    CombinedData().also { data ->
                        data.setData(financingLineData)
                        // The financing chart holds the balance line and the change bars, both
                        // indexed by the same x values as the candles.
                        data.setData(financingBarData)
                    }
                }

                // 券
                val securitiesLendingCombinedData = run {
                    // 券增減 -> bar
                    val securitiesLendingBarDataSet = BarDataSet(
                        displayDatas.securitiesLendingBarEntries,
                        VoucherFragment.VOUCHER_BAR_LABEL
                    ).also { barDataSet ->
                        voucherBarDataSetFormatter.format(barDataSet)
                    }
                    val securitiesLendingBarData = BarData(securitiesLendingBarDataSet)

                    // 券餘額 -> line
                    val securitiesLendingLineDataSet = LineDataSet(
                        displayDatas.securitiesLendingLineEntries,
                        VoucherFragment.SECURITIES_LENDING_LINE_LABEL
                    ).also { lineDataSet ->
                        lineDataSet.axisDependency = YAxis.AxisDependency.LEFT
                        lineDataSet.highLightColor = Color.WHITE
                        lineDataSet.color = Color.WHITE
                        lineDataSet.setDrawValues(false)
                        lineDataSet.setDrawCircles(false)
                    }
                    // Set up the same way as the financing line: white, left axis, no values or
                    // circles, and merged with the lending change bars.
                    val securitiesLendingLineData = LineData(securitiesLendingLineDataSet)
                    CombinedData().also { data ->
                        data.setData(securitiesLendingLineData)
                        data.setData(securitiesLendingBarData)
                    }
                }

                // 股本淨值比
                val equityRatioLineData: LineData = run {
                    // The ratio line has a vertical highlight of HIGHLIGHT_WIDTH but no horizontal
                    // one, so only the day is marked, not the level.
                    val equityRatioDataSet = LineDataSet(
                        displayDatas.bondToAssetRatioEntries,
                        VoucherFragment.EQUITY_RATIO_LABEL
                    ).also { lineDataSet ->
                        lineDataSet.axisDependency = YAxis.AxisDependency.RIGHT
                        lineDataSet.highLightColor = Color.WHITE
                        lineDataSet.highlightLineWidth = HIGHLIGHT_WIDTH
                        lineDataSet.color = getColorCompat(R.color.app_ff9500_orange) ?: Color.WHITE
                        lineDataSet.setDrawValues(false)
                        lineDataSet.setDrawCircles(false)
                        lineDataSet.setDrawHorizontalHighlightIndicator(false)
                    }
                    LineData(equityRatioDataSet)
                }

                // 沒資料時改用空的圖表資料
                val kChartData = if (kCombinedData.entryCount == 0) {
                    EMPTY_LEGAL_PERSON_COMBINED_DATA
                } else {
                    kCombinedData
                }
                val volumeChartData = if (volumeData.entryCount == 0) EMPTY_BAR_DATA else volumeData
                val financingChartData = if (financingCombinedData.entryCount == 0) {
                    EMPTY_LINE_BAR_COMBINED_DATA
                } else {
                    financingCombinedData
                }
                val securitiesLendingChartData = if (securitiesLendingCombinedData.entryCount == 0) {
                    EMPTY_LINE_BAR_COMBINED_DATA
                } else {
                    securitiesLendingCombinedData
                }
                val equityRatioChartData = if (equityRatioLineData.entryCount == 0) {
                    EMPTY_LINE_DATA
                } else {
                    equityRatioLineData
                }

                // Data2 carries over the Data1 fields, so the main-thread step and the detail
                // lookup can still reach histories and indexDateMap.
                return@map MediatorData.Data2(
                    kCombinedData = kChartData,
                    tradingVolumeBarData = volumeChartData,
                    financingCombinedData = financingChartData,
                    securitiesLendingCombinedData = securitiesLendingChartData,
                    bondToAssetRatioLineData = equityRatioChartData,
                    data1 = it
                )
            }.observeOn(AndroidSchedulers.mainThread())
            .doOnNext {

                // 主thread

                val mainData = it

                // 一個螢幕顯示 X_VALUE_COUNT 筆資料時的x縮放倍率
                val maximum = it.indexDateMap.keys.size.toFloat().let { value ->
                    if (value < VoucherFragment.X_VALUE_COUNT) {
                        1f
                    } else {
                        // This is the X zoom at which one screen shows X_VALUE_COUNT days. With
                        // 300 x keys it is 300 / 60 = 5; with 40 keys the branch above gives 1,
                        // meaning no zoom.
                        value / VoucherFragment.X_VALUE_COUNT
                    }
                }

                /**
                 * 縮放到預設倍率, 重置y位移, 再使用moveViewToX 捲到最新一筆
                 */
                val fitChart = fun(chart: BarLineChartBase<*>) {
                    // Making the same value both the minimum and maximum X scale forces the
                    // current zoom to exactly that value. The visible-range calls that follow each
                    // fit then reset these limits, so the forced value only sets the starting
                    // zoom. chart.data must already be set, as it is in every block that calls
                    // this.
                    chart.viewPortHandler.setMinMaxScaleX(maximum, maximum)
                    chart.resetMatrixTransY()
                    // Scrolls toward the largest x value, so the newest entries are in view after
                    // a fit.
                    chart.moveViewToX(chart.data.xMax)
                }

                run {
                    // 更新「K candle + MA line」 chart
                    val kCombinedData = mainData.kCombinedData
                    val chart = binding.candleStickCombinedChart
                    // Setting data first means fitChart and moveViewToX work on this emission's x
                    // range.
                    chart.data = kCombinedData
                    val isDataNotEmpty = !kCombinedData.isNullOrEmpty()
                    // The order of the branches matters. A new stock with data is fitted first.
                    // Otherwise, while the real-time flag is still set, the chart is fitted even
                    // if its data is empty. In every other case it is only redrawn, which keeps
                    // the user's zoom and scroll.
                    when {
                        isNewStock && isDataNotEmpty -> {
                            fitChart(chart)
                        }

                        // The flag is only read here; the volume block clears it. The candle chart
                        // must therefore be updated before the volume chart, or this fit would be
                        // skipped.
                        isNewStockFirstHaveRealTime -> {
                            fitChart(chart)
                        }

                        else -> {
                            // Redraws with the new data while keeping the current zoom and scroll
                            // position.
                            chart.invalidate()
                        }
                    }
                    // The library turns these ranges into scale limits based on the axis range.
                    // With 300 points and 0.5 spacing on each side, the range is 300, so the scale
                    // may go from 300 / 250 = 1.2 to 300 / 20 = 15.
                    chart.setVisibleXRangeMaximum(VoucherFragment.VISIBLE_X_RANGE_MAXIMUM)
                    chart.setVisibleXRangeMinimum(VoucherFragment.VISIBLE_X_RANGE_MINIMUM)
                }

                run {
                    // 更新「成交量」 chart
                    val transactionVolumeBarData = mainData.tradingVolumeBarData
                    val chart = binding.volumeBarChart
                    // The x-axis formatter below is rebuilt on every emission and reads this
                    // emission's indexDateMap. An x with no key gets an empty label, such as a
                    // fractional position like -0.5 in the padding.
                    chart.data = transactionVolumeBarData
                    val isDataNotEmpty = !transactionVolumeBarData.isNullOrEmpty()
                    when {
                        isNewStock && isDataNotEmpty -> {
                            fitChart(chart)
                        }

                        isNewStockFirstHaveRealTime -> {
                            fitChart(chart)
                            // On a new stock's first non-empty emission, the first branch wins, so
                            // this flag survives. Because the last block then clears isNewStock,
                            // the next emission comes here, fits again and clears the flag.
                            isNewStockFirstHaveRealTime = false
                        }

                        else -> {
                            chart.invalidate()
                        }
                    }
                    chart.setVisibleXRangeMaximum(VoucherFragment.VISIBLE_X_RANGE_MAXIMUM)
                    chart.setVisibleXRangeMinimum(VoucherFragment.VISIBLE_X_RANGE_MINIMUM)

                    // x軸顯示日期
                    chart.xAxis.valueFormatter = { value: Float ->
                        mainData.indexDateMap[value]?.let { timeInMillis ->
                            YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER.format(
                                CalendarUtil.getTaiwanTime(timeInMillis).time
                            )
                        } ?: ""
                    }.valueFormatter()
                }

                // 更新「融資」 chart
                run {
                    // The financing and lending charts are fitted only for a new stock with data.
                    // Real-time updates only replace their data.
                    val financingCombinedData = mainData.financingCombinedData
                    val chart = binding.financingCombinedChart
                    chart.data = financingCombinedData
                    val isDataNotEmpty = !financingCombinedData.isNullOrEmpty()
                    // If the data is empty, the chart keeps whatever zoom it had, and the range
                    // limits below are still applied.
                    if (isNewStock && isDataNotEmpty) {
                        fitChart(chart)
                    }
                    chart.setVisibleXRangeMaximum(VoucherFragment.VISIBLE_X_RANGE_MAXIMUM)
                    chart.setVisibleXRangeMinimum(VoucherFragment.VISIBLE_X_RANGE_MINIMUM)
                }

                // 更新「券」 chart
                run {
                    val securitiesLendingCombinedData = mainData.securitiesLendingCombinedData
                    val chart = binding.securitiesLendingCombinedChart
                    chart.data = securitiesLendingCombinedData
                    val isDataNotEmpty = !securitiesLendingCombinedData.isNullOrEmpty()
                    if (isNewStock && isDataNotEmpty) {
                        fitChart(chart)
                    }
                    chart.setVisibleXRangeMaximum(VoucherFragment.VISIBLE_X_RANGE_MAXIMUM)
                    chart.setVisibleXRangeMinimum(VoucherFragment.VISIBLE_X_RANGE_MINIMUM)
                }

                // 更新股本淨值比
                run {
                    val bondToAssetRatioLineData = mainData.bondToAssetRatioLineData
                    val chart = binding.bondToAssetRatioLineChart
                    chart.data = bondToAssetRatioLineData
                    val isDataNotEmpty = !bondToAssetRatioLineData.isNullOrEmpty()
                    // This is the last block, so the four blocks above have already read
                    // isNewStock as true. If this block ran earlier, the charts after it would not
                    // fit. When the ratio data is empty, the flag stays set and the next emission
                    // fits all charts again.
                    if (isNewStock && isDataNotEmpty) {
                        fitChart(chart)
                        isNewStock = false
                    }
                    chart.setVisibleXRangeMaximum(VoucherFragment.VISIBLE_X_RANGE_MAXIMUM)
                    chart.setVisibleXRangeMinimum(VoucherFragment.VISIBLE_X_RANGE_MINIMUM)
                }
            }
            .observeOn(Schedulers.computation())

        // 歸一非同步資料
        data.combineLatest(highlightXIndex)
            .map {
                // combineLatest emits only after both the chart data and the highlight stream have
                // emitted at least once. Every field repeats the same lookup: for example, x 12f
                // maps through indexDateMap to a time, and the first history row with that
                // timeInMillis supplies the value. If there is no match, prices become NaN, while
                // the other fields become 0, 0.0 or 0L.
                MediatorData.Data3(
                    openPrice = it.first.indexDateMap[it.second]?.let { timeInMillis ->
                        it.first.histories.find { voucherDisplay ->
                            timeInMillis == voucherDisplay.timeInMillis
                        }
                    }?.openPrice ?: Double.NaN,
                    highestPrice = it.first.indexDateMap[it.second]?.let { timeInMillis ->
                        it.first.histories.find { voucherDisplay ->
                            timeInMillis == voucherDisplay.timeInMillis
                        }
                    }?.highestPrice ?: Double.NaN,
                    lowestPrice = it.first.indexDateMap[it.second]?.let { timeInMillis ->
                        it.first.histories.find { voucherDisplay ->
                            timeInMillis == voucherDisplay.timeInMillis
                        }
                    }?.lowestPrice ?: Double.NaN,
                    closePrice = it.first.indexDateMap[it.second]?.let { timeInMillis ->
                        it.first.histories.find { voucherDisplay ->
                            timeInMillis == voucherDisplay.timeInMillis
                        }
                    }?.closePrice ?: Double.NaN,
                    priceChanged = it.first.indexDateMap[it.second]?.let { timeInMillis ->
                        it.first.histories.find { voucherDisplay ->
                            timeInMillis == voucherDisplay.timeInMillis
                        }
                    }?.priceChanged ?: 0.0,
                    totalVolume = it.first.indexDateMap[it.second]?.let { timeInMillis ->
                        it.first.histories.find { voucherDisplay ->
                            timeInMillis == voucherDisplay.timeInMillis
                        }
                    }?.totalVolume ?: 0,
                    financingBalance = it.first.indexDateMap[it.second]?.let { timeInMillis ->
                        it.first.histories.find { voucherDisplay ->
                            timeInMillis == voucherDisplay.timeInMillis
                        }
                    }?.financingBalance ?: 0,
                    financingChange = it.first.indexDateMap[it.second]?.let { timeInMillis ->
                        it.first.histories.find { voucherDisplay ->
                            timeInMillis == voucherDisplay.timeInMillis
                        }
                    }?.capitalIncreaseAndDecrease ?: 0,
                    securitiesLendingBalance = it.first.indexDateMap[it.second]?.let { timeInMillis ->
                        it.first.histories.find { voucherDisplay ->
                            timeInMillis == voucherDisplay.timeInMillis
                        }
                    }?.couponBalance ?: 0,
                    securitiesLendingChanges = it.first.indexDateMap[it.second]?.let { timeInMillis ->
                        it.first.histories.find { voucherDisplay ->
                            timeInMillis == voucherDisplay.timeInMillis
                        }
                    }?.voucherIncreaseOrDecrease ?: 0,
                    bondToAssetRatio = it.first.indexDateMap[it.second]?.let { timeInMillis ->
                        it.first.histories.find { voucherDisplay ->
                            timeInMillis == voucherDisplay.timeInMillis
                        }
                    }?.bondToAssetRatio ?: 0.0,
                    fiveDayMovingAverage = it.first.indexDateMap[it.second]?.let { timeInMillis ->
                        it.first.histories.find { voucherDisplay ->
                            timeInMillis == voucherDisplay.timeInMillis
                        }
                    }?.movingAverageFiveDay ?: 0.0,
                    twentyDayMovingAverage = it.first.indexDateMap[it.second]?.let { timeInMillis ->
                        it.first.histories.find { voucherDisplay ->
                            timeInMillis == voucherDisplay.timeInMillis
                        }
                    }?.movingAverageTwentyDay ?: 0.0,
                    sixtyDayMovingAverage = it.first.indexDateMap[it.second]?.let { timeInMillis ->
                        it.first.histories.find { voucherDisplay ->
                            timeInMillis == voucherDisplay.timeInMillis
                        }
                    }?.movingAverageSixtyDay ?: 0.0,
                    timeInMillis = it.first.indexDateMap[it.second] ?: 0L,
                    highlightXIndex = it.second
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    val decimalFormat = DECIMAL_FORMATTER_HUNDREDTHS
                    val unknownText = getString(R.string.app_dash)

                    fun getFormatPriceText(value: Double): String =
                        if (value.isNaN()) unknownText else decimalFormat.format(value)

                    //
                    // detail view
                    //

                    binding.openPriceTextView.text = getFormatPriceText(it.openPrice)
                    binding.highestPriceTextView.text = getFormatPriceText(it.highestPrice)
                    binding.lowestPriceTextView.text = getFormatPriceText(it.lowestPrice)
                    binding.closePriceTextView.text = getFormatPriceText(it.closePrice)
                    val priceChanged = it.priceChanged
                    val resId = if (!priceChanged.isNaN() && priceChanged != 0.0) {
                        // An icon is shown only for a real, non-zero change: positive gives the
                        // red triangle and -0.5 gives the green one. A change of 0 or NaN shows
                        // the dash icon. Because Data3 uses 0.0 when no row matches, an empty
                        // highlight shows the dash icon and a formatted zero.
                        if (priceChanged > 0) {
                            R.drawable.icon_triangle_red
                        } else {
                            R.drawable.icon_triangle_green
                        }
                    } else {
                        R.drawable.icon_dash
                    }
                    binding.priceChangeImageView.setImageResource(resId)

                    binding.priceChangeTextView.setTextColor(
                        getColorCompat(priceChanged.getRelativeColorId()) ?: Color.WHITE
                    )
                    binding.priceChangeTextView.text = getFormatPriceText(priceChanged)

                    binding.totalVolumeTextView.text = it.totalVolume.toString()
                    binding.timeTextView.text = if (it.timeInMillis != 0L) {
                        // The time is shown as a date in Taiwan time. When no row matches,
                        // timeInMillis is 0 and the dash text is shown instead.
                        CalendarUtil.getTaiwanTime(it.timeInMillis)
                            .let { calendar ->
                                YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER.format(calendar.time)
                            }
                    } else {
                        unknownText
                    }

                    //
                    // 均線詳細數值
                    //

                    binding.ma5TextView.text = getFormatPriceText(it.fiveDayMovingAverage)
                    binding.ma20TextView.text = getFormatPriceText(it.twentyDayMovingAverage)
                    binding.ma60TextView.text = getFormatPriceText(it.sixtyDayMovingAverage)

                    val unknownSheetText = getString(R.string.app_dash)

                    fun getLongFormatSheet(value: Long): String =
                        if (isAdded) "%,d".format(value) else unknownSheetText

                    fun getChangedColor(value: Long): Int =
                        getColorCompat(value.toDouble().getRelativeColorId()) ?: Color.WHITE

                    //
                    // Property
                    //

                    binding.financingChangeTextView.setTextColor(
                        getChangedColor(it.financingChange)
                    )


                    binding.securitiesLendingChangeTextView.setTextColor(
                        getChangedColor(it.securitiesLendingChanges)
                    )

                    //
                    // value
                    //

                    // 資餘額
                    binding.financingTextView.text = getLongFormatSheet(
                        it.financingBalance
                    )

                    // 資增減
                    binding.financingChangeTextView.text = getLongFormatSheet(
                        it.financingChange
                    )

                    // 券餘額
                    binding.securitiesLendingTextView.text = getLongFormatSheet(
                        it.securitiesLendingBalance
                    )

                    // 券增減
                    binding.securitiesLendingChangeTextView.text = getLongFormatSheet(
                        it.securitiesLendingChanges
                    )

                    fun getDoubleFormatRate(value: Double): String =
                        if (value.isNaN() || !isAdded) {
                            // The rate falls back to the dash for NaN or when the fragment is not
                            // added. The Long texts above use the same isAdded check and otherwise
                            // group digits with %,d, for example 1234567 as "1,234,567" in a
                            // locale that groups with commas.
                            unknownSheetText
                        } else {
                            // A known rate is printed with the same hundredths formatter used for
                            // prices.
                            DECIMAL_FORMATTER_HUNDREDTHS.format(value)
                        }

                    // 股本淨值比
                    binding.bondToAssetRatioTextView.text = getDoubleFormatRate(
                        it.bondToAssetRatio
                    )

                    //
                    // detail date
                    //

                    binding.candleStickCombinedChart.autoScale()

                    val notNaN = !it.highlightXIndex.isNaN()
                    binding.highlightDateTextView.also { textView ->
                        if (notNaN) {
                            // The date text is updated only when a highlight exists and a matching
                            // row has a time. Otherwise the old text stays, and
                            // updateHighlightingDatePosition hides the view if the candle chart
                            // has no highlight. The candle chart was auto-scaled just before this,
                            // so the pixel positions use its current y range.
                            if (it.timeInMillis != 0L) {
                                // The date shown above the chart is the highlighted day in Taiwan
                                // time, formatted the same way as the volume chart's axis labels.
                                CalendarUtil.getTaiwanTime(it.timeInMillis)
                                    .let { calendar ->
                                        YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER.format(calendar.time)
                                    }.also { text ->
                                        textView.text = text
                                    }
                            }
                        }
                    }.updateHighlightingDatePosition(
                        chart = binding.candleStickCombinedChart
                    )

                    //
                    // detail price
                    //

                    binding.highlightPriceTextView.also { textView ->
                        val value = it.closePrice
                        // The price label is filled only when a highlight exists and a close price
                        // was found. Otherwise it keeps its old text, and its position helper
                        // decides whether it is visible.
                        if (notNaN && !value.isNaN()) {
                            // A strict comparison: 1234.5 uses the tenths formatter, while exactly
                            // 1000.0 still uses hundredths.
                            if (value > ONE_THOUSAND) {
                                DECIMAL_FORMATTER_TENTHS
                            } else {
                                DECIMAL_FORMATTER_HUNDREDTHS
                            }.also { format ->
                                textView.text = format.format(value)
                            }
                        }
                    }.updateHighlightingPricePosition(
                        chart = binding.candleStickCombinedChart
                    )
                }
            ).addTo(disposables)
    }

    /**
     * 監聽sharedViewModel
     */
    private fun observeShareViewModel() {
        //
        // 佈置stockId
        //

        sharedViewModel.stockDetailInfo.observe(viewLifecycleOwner) {
            // 換股, 要重新縮放圖表
            isNewStock = true

            // 換股後第一次拿到real-time資料也要重新縮放
            isNewStockFirstHaveRealTime = true

            // Both flags are reset before setStock, so the first data for the new stock refits
            // every chart.
            setStock(it.commKey)
        }

        //
        // realTimeData
        //

        sharedViewModel.realTimeData.observe(viewLifecycleOwner) {
            // Each real-time update goes to VoucherViewModel.setInstantData. Any resulting chart
            // update takes the real-time branches in observeViewModel.
            viewModel.setInstantData(it)
        }
    }

    /**
     * 佈置股號
     *
     * 先存在arguments, 畫面建立後再交給viewModel
     *
     * @param stockId 股票代號
     */
    fun setStock(stockId: String) {
        // The id is always stored, so onViewCreated can replay it when setStock was called before
        // the view existed.
        arguments?.putString(ARG_STOCK_ID, stockId)

        // Before the fragment is attached, the id is only kept in arguments; the view model gets
        // it once the fragment is added.
        if (isAdded) {
            viewModel.setStockId(stockId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding must be set before initCharts and before any stream touches the views.
        _binding = FragmentAppDetailVoucherBinding.bind(view)

        // Charts are configured here, before onStart subscribes the data stream, so the first data
        // lands on fully set-up charts.
        initCharts()

        //
        // 佈置stockId
        //

        arguments?.getString(ARG_STOCK_ID)?.let { stockId ->
            setStock(stockId = stockId)
        }

        // These observers use viewLifecycleOwner, so they stop with the view rather than with the
        // fragment.
        observeShareViewModel()
    }

    override fun onStart() {
        super.onStart()

        // Each onStart builds a new subscription into disposables, and onStop clears it, so there
        // is never more than one active stream.
        observeViewModel()
    }

    override fun onStop() {
        // The subscription from onStart is released here and made again on the next onStart.
        disposables.clear()
        super.onStop()
    }

    override fun onDestroyView() {
        _binding = null
        // Clearing stops stream callbacks that would touch views after the binding is gone.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * 依x值設定圖表的highlight
     *
     * CombinedChart 只標記K線與融資券bar的資料
     */
    private fun Chart<*>.highlightXIndex(highlightXIndex: Float) {
        // Marks x on one chart without calling the value-selected listener, so the callback cannot
        // trigger itself again.
        val chart = this
        // NaN clears every highlight on the chart.
        if (highlightXIndex.isNaN()) {
            chart.highlightValue(null, false)
        } else {
            when (chart) {
                is CombinedChart -> {
                    // For a combined chart, highlights are collected per sub-data, so each chart
                    // can have at most one candle highlight and one bar highlight.
                    val highlights = mutableListOf<Highlight>()
                    // index is the sub-data's position in allData. It is stored as dataIndex so
                    // the combined renderer can tell which sub-data each highlight belongs to.
                    chart.data.allData.forEachIndexed { index, chartData ->
                        when (chartData) {
                            is CandleData -> {
                                // The lookup is by exact label, case-sensitive. Renaming
                                // CANDLE_LABEL in one place but not the other would stop candle
                                // highlights.
                                val candleDataSet = chartData.getDataSetByLabel(
                                    VoucherFragment.CANDLE_LABEL,
                                    false
                                )
                                // Sub-data without the labelled dataset gives null and is skipped
                                // by the add below.
                                if (candleDataSet == null) {
                                    null
                                } else {
                                    // Finds the entry nearest the requested x in the candle
                                    // dataset.
                                    val entry = candleDataSet.getEntryForXValue(
                                        highlightXIndex,
                                        Float.NaN
                                    )
                                    entry?.let {
                                        // The highlight's y is the candle's close. The price label
                                        // is positioned from the first highlight's y and shows the
                                        // close price, so the two match.
                                        Highlight(
                                            entry.x,
                                            entry.close,
                                            chartData.getIndexOfDataSet(candleDataSet)
                                        ).also { highlight ->
                                            highlight.dataIndex = index
                                        }
                                    }
                                }
                            }

                            is BarData -> {
                                // Only combined charts reach this branch. The financing and
                                // lending bars share VOUCHER_BAR_LABEL, while line data such as
                                // averages and balances falls to the null case and is never
                                // highlighted.
                                val barDataSet = chartData.getDataSetByLabel(
                                    VoucherFragment.VOUCHER_BAR_LABEL,
                                    false
                                )
                                // Same as the candle case: without a labelled bar dataset, this
                                // sub-data adds no highlight.
                                if (barDataSet == null) {
                                    null
                                } else {
                                    val entry = barDataSet.getEntryForXValue(
                                        highlightXIndex,
                                        Float.NaN
                                    )
                                    entry?.let {
                                        Highlight(
                                            entry.x,
                                            entry.y,
                                            chartData.getIndexOfDataSet(barDataSet)
                                        ).also { highlight ->
                                            highlight.dataIndex = index
                                        }
                                    }
                                }
                            }

                            else -> null
                        }?.let {
                            highlights.add(it)
                        }
                    }
                    // All collected highlights are applied together. If nothing matched, the array
                    // is empty.
                    chart.highlightValues(
                        highlights.toTypedArray()
                    )
                }

                else -> {
                    // Plain bar and line charts highlight dataset 0 at x with the listener flag
                    // off.
                    chart.highlightValue(highlightXIndex, 0, false)
                }
            }
        }
    }

    /**
     * 更新highlightX
     *
     * 顯示在chart上面, 要移動他的位置以便在十字點上
     *
     * @param chart 圖表
     */
    internal fun TextView.updateHighlightingDatePosition(chart: BarLineChartBase<*>) {
        val textView = this

        val highlighted = chart.highlighted

        // No highlight hides the date label.
        if (highlighted.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            // The label follows the first highlight, which on the candle chart is the candle
            // highlight.
            val xValue = highlighted.first().x
            /*
             * 超過範圍就不用顯示了
             */
            val lowestVisibleX = chart.lowestVisibleX
            val highestVisibleX = chart.highestVisibleX
            // Allows 0.1 of an x unit beyond each edge. For example, if the visible x runs from
            // 10.0 to 69.0, x 69.05 is shown and x 69.2 is hidden.
            val isNotOutOfRange = (
                xValue <= (
                    highestVisibleX +
                        0.1f
                    ) &&
                    (
                        lowestVisibleX -
                            0.1f
                        ) <= xValue
                )
            textView.visibility = if (isNotOutOfRange) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (isNotOutOfRange) {
                /*
                 * 要去校正highlight位置, 把它重設在準確點上
                 */
                val textWidth = textView.paddingStart +
                    textView.paint.measureText((textView.text ?: "").toString()) +
                    textView.paddingEnd

                /*
                 * 取得translate後的位置
                 */
                val point = chart.getPixelForValues(
                    xValue,
                    Float.NaN,
                    YAxis.AxisDependency.RIGHT
                )

                /*
                 * 配合當前十字點, 去校正顯示位置, 不能小於0
                 */
                val marginStart = (point.x - textWidth / 2.0).roundToInt().coerceAtLeast(0)
                // The label is centred on the highlight but never pushed past the left edge. For
                // example, point.x 300 with width 80 gives a margin of 260, while point.x 30 gives
                // -10, which is raised to 0. The cast requires the TextView's parent to be a
                // ConstraintLayout.
                val params = textView.layoutParams as ConstraintLayout.LayoutParams
                params.marginStart = marginStart
                textView.layoutParams = params
            }
        }
    }

    /**
     * 更新highlightPrice
     *
     * 顯示在chart上面, 要移動他的位置以便在十字點上
     *
     * @param chart 圖表
     * @param compensationY 補償距離
     */
    internal fun TextView.updateHighlightingPricePosition(
        chart: BarLineChartBase<*>,
        compensationY: Float = 0f
    ) {
        val textView = this

        val highlighted = chart.highlighted

        // A first pass at visibility, based only on whether a highlight exists. It is refined
        // below using the axis range.
        val hasHighlight = !highlighted.isNullOrEmpty()
        textView.visibility = if (hasHighlight) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (hasHighlight) {
            // On the candle chart this y is the highlighted candle's close.
            val yValue = highlighted.first().y

            val axisRight = chart.axisRight

            /*
             * 取得translate後的位置
             */
            val point = chart.getPixelForValues(
                Float.NaN,
                yValue,
                axisRight.axisDependency
            )

            //
            // 是否要顯示
            //

            val minimumY = axisRight.axisMinimum
            // The label is shown only while y lies within the right axis's current minimum and
            // maximum. For example, with an axis of 50 to 80, a y of 85 hides it.
            val isVisible = (yValue <= axisRight.axisMaximum && minimumY <= yValue)
            // After this, y is set even when the label is hidden. For example, point.y 150,
            // measuredHeight 30 (integer half 15), compensation 0 and chart.top 400 give 535,
            // which centres the label on the cross-hair in the parent's coordinates.
            textView.visibility = if (isVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }

            /*
             * 配合當前十字點, 去校正顯示位置
             */
            textView.y = (point.y - textView.measuredHeight / 2).toFloat() - compensationY + chart.top
        }
    }

    companion object {
        /**
         * The key under which setStock stores the stock id and onViewCreated reads it back.
         */
        private const val ARG_STOCK_ID = "ARG_STOCK_ID"

        /**
         * Above this price, the highlight price label switches from the hundredths formatter to
         * the tenths formatter.
         */
        private const val ONE_THOUSAND = 1000

        /**
         * 一個螢幕預設顯示的x數量
         */
        private const val X_VALUE_COUNT = 60f

        /**
         * 一個螢幕可見的x數量範圍
         */
        private const val VISIBLE_X_RANGE_MINIMUM = 20f
        /**
         * Used after every data update to set the chart's zoom limits. A lower value allows
         * zooming out less.
         */
        private const val VISIBLE_X_RANGE_MAXIMUM = 250f

        /**
         * K線圖的間距
         *
         * 使chart讓最外側的bar可以顯示完全, 不被裁切
         */
        private const val X_AXIS_SPACE = 0.5f

        /**
         * Y軸比例範圍
         */
        private const val Y_AXIS_SPACE_PERCENT = 0f

        /**
         * chart的額外空間
         */
        private const val CHART_EXTRA_TOP_OFFSET = 10f
        /**
         * The bottom offset is replaced by 10 on the volume chart.
         */
        private const val CHART_EXTRA_BOTTOM_OFFSET = 16f
        private const val CHART_EXTRA_LEFT_OFFSET = 10f
        private const val CHART_EXTRA_RIGHT_OFFSET = 10f

        /**
         * 螢光的線寬
         */
        private const val HIGHLIGHT_WIDTH = 1f

        /**
         * Y軸的字length
         */
        private const val Y_AXIS_LABEL_WIDTH = 35f

        //region 資料label

        private const val TRADING_VOLUME_LABEL = "VoucherTradingVolumeDataSet"

        /**
         * Must match exactly between the candle dataset and highlightXIndex's lookup.
         */
        private const val CANDLE_LABEL = "VoucherCandleDataSet"

        /**
         * The moving-average labels are only dataset names; nothing in this class looks them up.
         */
        private const val FIVE_DAY_MOVING_AVERAGE_LABEL = "VoucherFiveDayMovingAverageLineDataSet"
        private const val TWENTY_DAY_MOVING_AVERAGE_LABEL = "VoucherTwentyDayMovingAverageLineDataSet"
        private const val SIXTY_DAY_MOVING_AVERAGE_LABEL = "VoucherSixtyDayMovingAverageLineDataSet"

        // 融資、券 bar
        private const val VOUCHER_BAR_LABEL = "VoucherBarDataSet"

        // 融資
        private const val FINANCING_LINE_LABEL = "VoucherFinancingLineDataSet"

        // 券
        private const val SECURITIES_LENDING_LINE_LABEL = "VoucherSecuritiesLineDataSet"

        // 股本淨值比
        private const val EQUITY_RATIO_LABEL = "VoucherEquityRatioDataSet"
        //endregion

        fun newInstance(): VoucherFragment = VoucherFragment()
    }

    /**
     * 資料流中各階段的資料
     */
    internal sealed class MediatorData {

        /**
         * 圖表資料
         *
         * 原始資料
         */
        open class Data1(
            // 歷史資料
            val histories: List<VoucherDisplay>,

            // K線資料
            val candleEntries: List<CandleEntry>,

            // 5日均線
            val fiveDayMovingAverageEntries: List<Entry>,

            // 20日均線
            val twentyDayMovingAverageEntries: List<Entry>,

            // 60日均線
            val sixtyDayMovingAverageEntries: List<Entry>,

            // 成交量資料
            val transactionVolumeBarEntries: List<BarEntry>,

            // 融資餘額
            val financingLineEntries: List<Entry>,

            // 融資bar chart
            val financingBarEntries: List<BarEntry>,

            // 券line chart
            val securitiesLendingLineEntries: List<Entry>,

            // 券bar chart
            val securitiesLendingBarEntries: List<BarEntry>,

            // 股本淨值比line Chart
            val bondToAssetRatioEntries: List<Entry>,

            // row key and date millisecond
            val indexDateMap: MutableMap<Float, Long>
        ) : MediatorData() {
            /**
             * distinctUntilChanged after the mapper relies on this. When it returns true, the
             * repeated data is dropped before any chart is rebuilt.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // Comparing runtime classes means a Data2 never equals a plain Data1, even with
                // the same fields.
                if (javaClass != other?.javaClass) return false

                other as Data1

                // histories uses list equality, the entry lists are compared through
                // entriesEquals, and the date map uses map equality.
                if (histories != other.histories) return false
                if (!candleEntries.entriesEquals(other.candleEntries)) return false
                if (!fiveDayMovingAverageEntries.entriesEquals(other.fiveDayMovingAverageEntries)) return false
                if (!twentyDayMovingAverageEntries.entriesEquals(other.twentyDayMovingAverageEntries)) return false
                if (!sixtyDayMovingAverageEntries.entriesEquals(other.sixtyDayMovingAverageEntries)) return false
                if (!transactionVolumeBarEntries.entriesEquals(other.transactionVolumeBarEntries)) return false
                if (!financingLineEntries.entriesEquals(other.financingLineEntries)) return false
                if (!financingBarEntries.entriesEquals(other.financingBarEntries)) return false
                if (!securitiesLendingLineEntries.entriesEquals(other.securitiesLendingLineEntries)) return false
                if (!securitiesLendingBarEntries.entriesEquals(other.securitiesLendingBarEntries)) return false
                if (!bondToAssetRatioEntries.entriesEquals(other.bondToAssetRatioEntries)) return false
                if (indexDateMap != other.indexDateMap) return false

                return true
            }

            /**
             * Combines the same fields compared in equals, each folded in with the usual
             * multiply-by-31 step.
             */
            override fun hashCode(): Int {
                var result = histories.hashCode()
                result = 31 * result + candleEntries.hashCode()
                result = 31 * result + fiveDayMovingAverageEntries.hashCode()
                result = 31 * result + twentyDayMovingAverageEntries.hashCode()
                result = 31 * result + sixtyDayMovingAverageEntries.hashCode()
                result = 31 * result + transactionVolumeBarEntries.hashCode()
                result = 31 * result + financingLineEntries.hashCode()
                result = 31 * result + financingBarEntries.hashCode()
                result = 31 * result + securitiesLendingLineEntries.hashCode()
                result = 31 * result + securitiesLendingBarEntries.hashCode()
                result = 31 * result + bondToAssetRatioEntries.hashCode()
                result = 31 * result + indexDateMap.hashCode()
                return result
            }
        }

        /**
         * 轉換好的圖表資料, 在main thread 設定到圖表
         */
        class Data2(
            // K線的combinedData
            val kCombinedData: CombinedData,

            // 成交量bar chart data
            val tradingVolumeBarData: BarData,

            // 融資 combinedData
            val financingCombinedData: CombinedData,

            // 券 combinedData
            val securitiesLendingCombinedData: CombinedData,

            // 股本淨值
            val bondToAssetRatioLineData: LineData,
            data1: Data1
        ) : Data1(
            data1.histories,
            data1.candleEntries,
            data1.fiveDayMovingAverageEntries,
            data1.twentyDayMovingAverageEntries,
            data1.sixtyDayMovingAverageEntries,
            data1.transactionVolumeBarEntries,
            data1.financingLineEntries,
            data1.financingBarEntries,
            data1.securitiesLendingLineEntries,
            data1.securitiesLendingBarEntries,
            data1.bondToAssetRatioEntries,
            data1.indexDateMap
        )

        /**
         * 混合資料
         */
        data class Data3(
            // 開
            val openPrice: Double,
            // 高
            val highestPrice: Double,
            // 低
            val lowestPrice: Double,
            // 收
            val closePrice: Double,
            // 漲跌
            val priceChanged: Double,
            // 交易量
            val totalVolume: Long,
            // 資餘額
            val financingBalance: Long,
            // 資增減
            val financingChange: Long,
            // 券餘額
            val securitiesLendingBalance: Long,
            // 券增減
            val securitiesLendingChanges: Long,
            // 股本淨值比
            val bondToAssetRatio: Double,

            // 5日均線
            val fiveDayMovingAverage: Double,
            // 20日均線
            val twentyDayMovingAverage: Double,
            // 60日均線
            val sixtyDayMovingAverage: Double,

            // timeInMillis
            val timeInMillis: Long,
            // 點選到 k line at x index
            val highlightXIndex: Float
        )
    }
}
