/*
 * Shows a stock's daily candlestick chart with 5, 20 and 60 day moving average lines, plus three
 * bar charts of foreign, investment trust and dealer trades, all sharing one highlighted x
 * position. The stock id is kept in the arguments bundle and passed to the fragment's view model
 * once attached; the shared view model's stock info and real-time data also feed it. An Rx
 * pipeline maps trade history to entry lists (Data1), builds chart data and applies it to the
 * charts on the main thread (Data2), then combines it with the latest highlight x index into
 * display values (Data3) for the price, volume, average and trade text views. Gestures and value
 * selections write the highlight x index into the view model and highlight every chart at once.
 * Subscriptions are rebuilt in onStart and cleared in onStart and onDestroyView.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppLegalPersonBinding
import com.privovio.chipkstockholder.ext.getColorCompat
import com.privovio.chipkstockholder.model.legalperson.LegalPersonTradeHistory
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.model.util.getRelativeColorId
import com.privovio.chipkstockholder.view.chart.CustomCombinedChartRenderer
import com.privovio.chipkstockholder.view.chart.DECIMAL_FORMATTER_HUNDREDTHS
import com.privovio.chipkstockholder.view.chart.DECIMAL_FORMATTER_TENTHS
import com.privovio.chipkstockholder.view.chart.EMPTY_BAR_DATA
import com.privovio.chipkstockholder.view.chart.EMPTY_LEGAL_PERSON_COMBINED_DATA
import com.privovio.chipkstockholder.view.chart.VerticalHighlighterBarChartRenderer
import com.privovio.chipkstockholder.view.chart.YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER
import com.privovio.chipkstockholder.view.chart.entriesEquals
import com.privovio.chipkstockholder.view.chart.isNullOrEmpty
import com.privovio.chipkstockholder.view.chart.resetMatrixTransY
import com.privovio.chipkstockholder.view.chart.valueFormatter
import com.privovio.chipkstockholder.view.stockdetail.StockDetailViewModel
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
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The layout id passed to Fragment inflates the view, and onViewCreated binds it, so the binding
 * exists only between onViewCreated and onDestroyView.
 */
class LegalPersonFragment : Fragment(R.layout.fragment_app_legal_person) {

    companion object {
        /**
         * The fragment starts with the empty bundle made in init; a stock is supplied later
         * through setStock or the shared view model.
         */
        fun newInstance(): LegalPersonFragment {
            return LegalPersonFragment()
        }

        /**
         * The stock id lives in the arguments bundle so that it is still present when
         * onViewCreated runs, even if setStock was called before the fragment was attached.
         */
        private const val ARG_STOCK_ID = "ARG_STOCK_ID"

        private const val CHART_EXTRA_TOP_OFFSET = 10f
        private const val CHART_EXTRA_BOTTOM_OFFSET = 16f
        private const val CHART_EXTRA_LEFT_OFFSET = 10f
        private const val CHART_EXTRA_RIGHT_OFFSET = 10f
        private const val HIGHLIGHT_WIDTH = 1f

        /**
         * Bounds on how many x units may be visible at once; both are reapplied after every data
         * update on the candle chart.
         */
        private const val VISIBLE_X_RANGE_MAXIMUM = 250f
        private const val VISIBLE_X_RANGE_MINIMUM = 20f

        /**
         * Data set labels. CANDLE_LABEL is also the key highlightXIndex uses to find the candle
         * set inside the combined data, so it must match the label given to the CandleDataSet.
         */
        private const val TWENTY_DAY_MOVING_AVERAGE_LABEL = "LegalPersonTwentyDayMovingAverageLineDataSet"
        private const val FIVE_DAY_MOVING_AVERAGE_LABEL = "LegalPersonFiveDayMovingAverageLineDataSet"
        private const val SIXTY_DAY_MOVING_AVERAGE_LABEL = "LegalPersonSixtyDayMovingAverageLineDataSet"
        private const val CANDLE_LABEL = "LegalPersonCandleDataSet"
        private const val X_AXIS_SPACE = 0.5f
        private const val Y_AXIS_LABEL_WIDTH = 35f
        private const val Y_AXIS_SPACE_PERCENT = 0f

        /**
         * Divisor for the x scale: scaleX = point count / 60, at least 1. With 240 points the
         * scale is 4, so about 60 points fill the width; with 30 points 0.5 becomes 1.
         */
        private const val X_VALUE_COUNT = 60f

        private const val FOREIGN_LABEL = "LegalPersonForeignBarDataSet"
        private const val INVESTMENT_TRUST_LABEL = "LegalPersonInvestmentTrustBarDataSet"
        private const val DEALER_LABEL = "LegalPersonDealerBarDataSet"

        /**
         * Highlight prices strictly above this use one decimal and all others two, so 1234.5 shows
         * as tenths while 1000.0 and 999.99 show as hundredths.
         */
        private const val ONE_THOUSAND = 1000
    }

    private var _binding: FragmentAppLegalPersonBinding? = null

    /**
     * Throws if read outside the view's lifetime; Rx callbacks that touch it run on the main
     * thread and are disposed in onDestroyView.
     */
    internal val binding get() = _binding!!

    /**
     * clear() is used instead of dispose(), so the same container stays usable when onStart
     * subscribes again.
     */
    private val disposables by lazy { CompositeDisposable() }

    /**
     * Koin's sharedViewModel scopes this to the host activity, so it carries the stock info and
     * real-time data the activity already loaded.
     */
    private val sharedViewModel: StockDetailViewModel by sharedViewModel()

    private val viewModel: LegalPersonViewModel by viewModel()

    internal val analyticsLogger: AnalyticsLogger by inject()

    /**
     * Falls back to an empty string when no id has been stored.
     */
    internal val stockId: String get() = arguments?.getString(ARG_STOCK_ID) ?: ""

    init {
        // Arguments must exist before the fragment is attached, so an empty bundle is created up
        // front for setStock to write into.
        arguments = Bundle()
    }

    /**
     * Always stores the id; the view model is updated only when the fragment is added, and ids
     * stored earlier are replayed from onViewCreated.
     */
    fun setStock(stockId: String) {
        arguments?.putString(ARG_STOCK_ID, stockId)
        // 尚未附加到 Activity 時不更新 ViewModel
        if (isAdded) {
            viewModel.setStockId(stockId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentAppLegalPersonBinding.bind(view)

        initCharts()

        // Replays an id stored before attachment, now that the fragment is added and the view
        // model can be reached.
        arguments?.getString(ARG_STOCK_ID)?.let(::setStock)

        // Started after the replay, so a later stock info value from the shared view model
        // replaces the stored id.
        observeShareViewModel()
    }

    override fun onStart() {
        super.onStart()
        // Clearing first keeps a second onStart from stacking a second subscription on top of the
        // first.
        disposables.clear()
        observeViewModel()
    }

    override fun onDestroyView() {
        // Order matters only on the main thread: any onNext already queued there runs after this
        // and would read a null binding, so clearing the disposables right after stops further
        // emissions.
        _binding = null
        disposables.clear()
        super.onDestroyView()
    }

    private fun initCharts() {
        // Shared settings run before the type-specific ones, and listeners are attached last, once
        // every chart has its renderer and axes.
        binding.candleStickCombinedChart.initSharedChartSetting()
        binding.foreignTradeBarChart.initSharedChartSetting()
        binding.investmentTrustTradeBarChart.initSharedChartSetting()
        binding.dealerTradeBarChart.initSharedChartSetting()

        binding.candleStickCombinedChart.initCandleChart()
        binding.foreignTradeBarChart.initTradeChart()
        binding.investmentTrustTradeBarChart.initTradeChart()
        binding.dealerTradeBarChart.initTradeChart()

        initChartListeners(
            binding.candleStickCombinedChart,
            binding.foreignTradeBarChart,
            binding.investmentTrustTradeBarChart,
            binding.dealerTradeBarChart
        )
    }

    /**
     * Common look and gesture settings for all four charts: only horizontal drag and scale are
     * allowed and the left axis is disabled, so every data set must depend on the right axis.
     */
    private fun BarLineChartBase<*>.initSharedChartSetting() {
        setDrawGridBackground(false)
        description?.isEnabled = false
        legend?.isEnabled = false
        // A null no-data text leaves an empty chart blank instead of showing a message.
        setNoDataText(null)
        minOffset = 0f
        extraTopOffset = CHART_EXTRA_TOP_OFFSET
        extraBottomOffset = CHART_EXTRA_BOTTOM_OFFSET
        extraLeftOffset = CHART_EXTRA_LEFT_OFFSET
        extraRightOffset = CHART_EXTRA_RIGHT_OFFSET

        // The library's own tap and drag highlighting is off; highlights are set in code by
        // highlightXIndex so all charts stay on the same x.
        isHighlightPerDragEnabled = false
        isHighlightPerTapEnabled = false
        isDragEnabled = true

        setScaleEnabled(true)
        isDoubleTapToZoomEnabled = false
        setPinchZoom(false)
        isScaleYEnabled = false
        isScaleXEnabled = true

        axisLeft.isEnabled = false
    }

    private fun CombinedChart.initCandleChart() {
        // Replaces the combined chart's renderer, supplying the candlestick renderer through a
        // factory.
        renderer = CustomCombinedChartRenderer(
            this,
            candleStickChartRendererFactory = candleChartRendererFunction()
        )

        // Each colour falls back to white if getColorCompat yields null.
        val gridLineColor = this@LegalPersonFragment.getColorCompat(R.color.app_343434_gray) ?: Color.WHITE
        val axisColor = this@LegalPersonFragment.getColorCompat(R.color.app_8c8c8c_gray) ?: Color.WHITE
        val axisTextColor = this@LegalPersonFragment.getColorCompat(R.color.app_8c8c8c_gray) ?: Color.WHITE

        val yAxisRight = axisRight
        yAxisRight.apply {
            textColor = axisTextColor
            setTextSize(12f)
            axisLineColor = axisColor
            setGridColor(gridLineColor)
            // Forcing six labels spreads them evenly from the axis minimum to its maximum.
            setLabelCount(6, true)
            // Zero top and bottom space makes the axis range equal the data range of the visible
            // candles.
            spaceTop = Y_AXIS_SPACE_PERCENT
            spaceBottom = Y_AXIS_SPACE_PERCENT
            // Giving the candle and bar charts' right axes the same fixed width, with the same
            // offsets, keeps their plot areas equally wide, so one x value falls on the same
            // horizontal pixel in each chart.
            minWidth = Y_AXIS_LABEL_WIDTH
            maxWidth = Y_AXIS_LABEL_WIDTH
            valueFormatter = candleAxisFormatFunction().valueFormatter()
        }

        // Auto scale recomputes the y range from the visible x range each time the chart is drawn.
        isAutoScaleMinMaxEnabled = true
        xAxis.apply {
            textColor = axisTextColor
            textSize = 12f
            axisLineColor = axisColor
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            labelCount = 5
            // Half an x unit of space at each end keeps the first and last candle bodies from
            // being clipped.
            spaceMax = X_AXIS_SPACE
            spaceMin = X_AXIS_SPACE
        }
    }

    private fun BarChart.initTradeChart() {
        // Custom bar renderer whose highlight is drawn with the same 1 pixel stroke as the candle
        // chart.
        renderer = VerticalHighlighterBarChartRenderer(
            this,
            animator,
            viewPortHandler
        ).apply {
            setHighlightStrokeWidth(HIGHLIGHT_WIDTH)
        }

        val axisTextColor = this@LegalPersonFragment.getColorCompat(R.color.app_8c8c8c_gray) ?: Color.WHITE

        val yAxisRight = axisRight
        yAxisRight.apply {
            setTextSize(12f)
            textColor = axisTextColor
            // Two forced labels put one at the axis minimum and one at the maximum.
            setLabelCount(2, true)
            spaceTop = Y_AXIS_SPACE_PERCENT
            spaceBottom = Y_AXIS_SPACE_PERCENT
            minWidth = Y_AXIS_LABEL_WIDTH
            maxWidth = Y_AXIS_LABEL_WIDTH
            setDrawGridLines(false)
            // The zero line separates positive bars from negative ones.
            setDrawZeroLine(true)
            setDrawAxisLine(false)
        }

        // 自訂右側 Y 軸的繪製
        setRendererRightYAxis(
            tradeRightYAxisRenderer(this, this, yAxisRight.axisDependency)
        )

        // X labels are hidden on the bar charts; dates appear only under the candle chart.
        val color = context.getColor(R.color.app_8c8c8c_gray)
        xAxis.apply {
            setDrawLabels(false)
            axisLineColor = color
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
        }
    }

    private fun initChartListeners(vararg charts: BarLineChartBase<*>) {
        // Selecting an x both stores it in the view model, which drives the Data3 text, and
        // highlights every chart directly so they update at once.
        val chartsHighlightXIndexLambda: (Float) -> Unit = { xIndex ->
            viewModel.setHighlightXIndex(xIndex)
            charts.forEach { highlightXIndex(it, xIndex) }
        }

        // The bar charts are passed separately from the full chart list to the right-axis
        // translation function built below.
        val barCharts = charts.filterIsInstance<BarChart>().toList()

        val chartGestureListener = chartGestureListener(
            invokeOnChartGestureEnd = chartsHighlightXIndexLambda,
            translationRightYAxisFunction = viewsTranslationScrollRightYAxisFunction(this, barCharts, charts.toList())
        )

        val chartValueSelectedListener = chartValueSelectedListener(chartsHighlightXIndexLambda)

        charts.forEach {
            it.setTouchEnabled(true)

            it.onChartGestureListener = chartGestureListener

            it.setOnTouchListener { _, _ ->
                chartGestureListener.setInteractChart(it)
                false
            }

            it.setOnChartValueSelectedListener(chartValueSelectedListener)
        }
    }

    /**
     * Places the price label vertically on the highlighted value: the first highlight's y is
     * mapped to a pixel on the right axis, and the label is hidden when that value lies outside
     * [axisMinimum, axisMaximum].
     */
    internal fun updateHighlightingPricePosition(
        textView: TextView,
        chart: BarLineChartBase<*>,
        dY: Float = 0f
    ) {
        val highlights = chart.highlighted
        if (highlights.isNullOrEmpty()) {
            textView.isVisible = false
        } else {
            // show
            textView.isVisible = true

            // update position
            val posValue = highlights.first().y

            val rightYAxis = chart.axisRight

            val pix = chart.getPixelForValues(
                Float.NaN,
                posValue,
                rightYAxis.axisDependency
            )

            val min = rightYAxis.axisMinimum

            textView.isVisible = (posValue <= rightYAxis.axisMaximum && min <= posValue)

            // Centres the label on the line in parent coordinates: pixel 200, height 40, chart top
            // 100 and dY 0 give y = 200 - 20 + 100 = 280.
            textView.y =
                (pix.y - textView.measuredHeight / 2).toFloat() - dY + chart.top
        }
    }

    /**
     * Places the date label horizontally under the highlighted x; the label must sit in a
     * ConstraintLayout, because its layout params are cast to that type.
     */
    internal fun updateHighlightingDatePosition(
        textView: TextView,
        chart: BarLineChartBase<*>
    ) {
        val highlights = chart.highlighted
        if (highlights.isNullOrEmpty()) {
            textView.isVisible = false
        } else {
            val x = highlights.first().x
            val lowestVisibleX = chart.lowestVisibleX
            val highestVisibleX = chart.highestVisibleX

            // allow a small float error of the chart x values
            val inVisibleRange =
                x <= highestVisibleX + 0.1f && lowestVisibleX - 0.1f <= x
            textView.isVisible = inVisibleRange

            if (inVisibleRange) {
                val textWidth = textView.paint.measureText(textView.text?.toString() ?: "")
                val totalPadding = textView.paddingStart + textWidth + textView.paddingEnd

                // update position
                val pix = chart.getPixelForValues(
                    x,
                    Float.NaN,
                    YAxis.AxisDependency.RIGHT
                )

                // Centres the label on the x pixel: pixel 300 with text width 80 and paddings 8 +
                // 8 gives margin 300 - 48 = 252; near the left edge a negative result becomes 0.
                val newStartMargin = (pix.x - totalPadding / 2f).roundToInt().coerceAtLeast(0)
                textView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    marginStart = newStartMargin
                }
            }
        }
    }

    private fun observeShareViewModel() {
        // LiveData tied to the view lifecycle; each stock info value switches the stock by its
        // commKey.
        sharedViewModel.stockDetailInfo.observe(viewLifecycleOwner) { stockDetailInfo ->
            setStock(stockDetailInfo.commKey)
        }

        sharedViewModel.realTimeData.observe(viewLifecycleOwner) { data ->
            viewModel.setInstantData(data)
        }
    }

    private fun observeViewModel() {
        // distinctUntilChanged drops a repeated index; boxed Float equality treats NaN as equal to
        // NaN, so repeated clears are dropped as well.
        val chartsHighlightXIndexSource: Flowable<Float> = viewModel
            .highlightXIndex
            .observeOn(Schedulers.computation())
            .distinctUntilChanged()

        // Data1 equality compares entries with entriesEquals, so an unchanged history does not
        // rebuild the charts.
        val sourceData1: Flowable<MediatorData.Data1> = viewModel
            .legalPersonTradeHistory
            .observeOn(Schedulers.computation())
            .map(::legalPersonToData1)
            .distinctUntilChanged()

        // update chart data
        val sourceData2: Flowable<MediatorData.Data2> = sourceData1
            .map { data1 ->
                val movingAverageFormatter = movingAverageLineFormatter()

                val fiveDayColor = getColorCompat(R.color.app_f7b079_orange)
                    ?: Color.TRANSPARENT
                val fiveDayDataSet = LineDataSet(data1.fiveDayMovingAverageEntries, FIVE_DAY_MOVING_AVERAGE_LABEL)
                    .apply(movingAverageFormatter::format)
                    .apply { color = fiveDayColor }

                val twentyColor = getColorCompat(R.color.app_95d7ff_blue)
                    ?: Color.TRANSPARENT
                val twentyDayDataSet = LineDataSet(data1.twentyDayMovingAverageEntries, TWENTY_DAY_MOVING_AVERAGE_LABEL)
                    .apply(movingAverageFormatter::format)
                    .apply { color = twentyColor }

                val sixtyColor = getColorCompat(R.color.app_d06da9_purple)
                    ?: Color.TRANSPARENT
                val sixtyDayDataSet = LineDataSet(data1.sixtyDayMovingAverageEntries, SIXTY_DAY_MOVING_AVERAGE_LABEL)
                    .apply(movingAverageFormatter::format)
                    .apply { color = sixtyColor }

                val lineData = LineData(fiveDayDataSet, twentyDayDataSet, sixtyDayDataSet)

                val borderIncreasingColor = getColorCompat(R.color.app_ff4a41_red)
                    ?: Color.TRANSPARENT
                val borderDecreasingColor = getColorCompat(R.color.app_43d159_green)
                    ?: Color.TRANSPARENT
                // The candle set depends on the right axis, the only enabled y axis; rising
                // candles use red and falling ones green.
                val candleDataSet = CandleDataSet(data1.candleEntries, CANDLE_LABEL).apply {
                    axisDependency = YAxis.AxisDependency.RIGHT
                    highlightLineWidth = HIGHLIGHT_WIDTH
                    highLightColor = Color.WHITE
                    setDrawValues(false)
                    decreasingColor = borderDecreasingColor
                    increasingColor = borderIncreasingColor
                    neutralColor = Color.WHITE
                    shadowColorSameAsCandle = true
                    decreasingPaintStyle = Paint.Style.FILL
                    increasingPaintStyle = Paint.Style.FILL
                }
                val candleDataSets = CandleData(candleDataSet)

                // The index of each sub-data within this combined data's allData list becomes the
                // highlight's dataIndex in highlightXIndex.
                val combinedData = CombinedData().apply {
                    setData(lineData)
                    setData(candleDataSets)
                }

                val dataSetColorFunction = tradeDataSetColor(this@LegalPersonFragment)
                val tradeDataSetFormat = tradeDataSetFormatter(
                    highlightColor = Color.WHITE,
                    dataSetColorFunction
                )

                val foreignBarData = BarDataSet(data1.foreignTradeBarEntries, FOREIGN_LABEL)
                    .also(tradeDataSetFormat::format)
                    .let { BarData(it) }

                val investmentTrustBarData = BarDataSet(
                    data1.investmentTrustTradeBarEntries,
                    INVESTMENT_TRUST_LABEL
                ).also(tradeDataSetFormat::format)
                    .let { BarData(it) }

                val dealerBarData = BarDataSet(data1.dealerTradeBarEntries, DEALER_LABEL)
                    .also(tradeDataSetFormat::format)
                    .let { BarData(it) }

                // Any data with zero entries is swapped for the shared empty constants before it
                // reaches the charts.
                val validCombine = if (combinedData.entryCount != 0) combinedData else {
                    EMPTY_LEGAL_PERSON_COMBINED_DATA
                }
                val validForeign = if (foreignBarData.entryCount != 0) foreignBarData else {
                    EMPTY_BAR_DATA
                }
                val validInvestmentTrust = if (investmentTrustBarData.entryCount != 0) {
                    investmentTrustBarData
                } else {
                    EMPTY_BAR_DATA
                }
                val validDealer = if (dealerBarData.entryCount != 0) dealerBarData else {
                    EMPTY_BAR_DATA
                }
                MediatorData.Data2(
                    validCombine,
                    validForeign,
                    validInvestmentTrust,
                    validDealer,
                    data1
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { data2 ->
                val dataSize = data2.indexDateMap.keys.size
                // Point count comes from indexDateMap's keys; 120 dates give a scale of 2, and
                // anything up to 60 gives 1.
                val scaleX = (dataSize / X_VALUE_COUNT).coerceAtLeast(1f)

                with(binding.candleStickCombinedChart) {
                    // Emptiness is read before the new data is assigned, so the first non-empty
                    // data can be told apart from a later update.
                    val oldEmpty = data.isNullOrEmpty()
                    data = data2.combinedData

                    // The visible-range calls below also set the viewport's scale limits, so their
                    // place after this call decides the final bounds.
                    viewPortHandler.setMinMaxScaleX(scaleX, scaleX)

                    val newNotEmpty = !data.isNullOrEmpty()

                    if (oldEmpty && newNotEmpty) {
                        // 第一次有資料時重設 Y 位移並移到最後一筆資料
                        resetMatrixTransY()
                        moveViewTo(
                            data.xMax,
                            data.yMax,
                            YAxis.AxisDependency.RIGHT
                        )
                    } else {
                        // For later updates, only redraws, keeping the current scroll position.
                        invalidate()
                    }

                    setVisibleXRangeMaximum(VISIBLE_X_RANGE_MAXIMUM)
                    setVisibleXRangeMinimum(VISIBLE_X_RANGE_MINIMUM)

                    // The date formatter is rebuilt from the new Data2 so axis labels follow its
                    // index-to-date map.
                    xAxis.valueFormatter = dateAxisFormatter(data2).valueFormatter()
                }

                // The three bar charts receive the same scaleX as the candle chart.
                tradeDataSetter(this@LegalPersonFragment, scaleX).apply {
                    setTradeData(binding.foreignTradeBarChart, data2.foreignBarData)
                    setTradeData(binding.investmentTrustTradeBarChart, data2.investmentTrustBarData)
                    setTradeData(binding.dealerTradeBarChart, data2.dealerBarData)
                }
            }
            .observeOn(Schedulers.computation())

        // combineLatest emits only once both streams have emitted, then again on any new data or
        // highlight change.
        val data2HighlightXIndex = sourceData2.combineLatest(chartsHighlightXIndexSource)

        val data3Flowable: Flowable<MediatorData.Data3> = data2HighlightXIndex
            .map(::combineLatestToData3)
            .observeOn(AndroidSchedulers.mainThread())

        // The subscription joins disposables, which onStart and onDestroyView clear.
        data3Flowable.subscribeBy(
            onNext = { data3 ->
                val dash = getString(R.string.app_dash)
                val format = formatPriceText(dash, DECIMAL_FORMATTER_HUNDREDTHS)

                binding.openPriceTextView.text = format(data3.openPrice)
                binding.highestPriceTextView.text = format(data3.highestPrice)
                binding.lowestPriceTextView.text = format(data3.lowestPrice)
                binding.closePriceTextView.text = format(data3.closePrice)

                binding.priceChangeImageView.setImageResource(
                    when {
                        // NaN or exactly zero shows the dash icon; a positive change shows red and
                        // a negative one, such as -0.5, shows green, matching the candle colours.
                        data3.priceChanged.isNaN() || data3.priceChanged == 0.0 -> {
                            R.drawable.icon_dash
                        }
                        data3.priceChanged > 0 -> {
                            R.drawable.icon_triangle_red
                        }
                        else -> {
                            R.drawable.icon_triangle_green
                        }
                    }
                )

                binding.priceChangeTextView.setTextColor(
                    getColorCompat(data3.priceChanged.getRelativeColorId())
                        ?: Color.WHITE
                )
                binding.priceChangeTextView.text = format(data3.priceChanged)

                binding.totalVolumeTextView.text = data3.totalVolume.toString()
                binding.timeTextView.text = data3.timeInMillis
                    .let {
                        // A time of 0 means none, shown as the dash; other times are formatted in
                        // Taiwan time.
                        if (it == 0L) {
                            dash
                        } else {
                            YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER.format(
                                CalendarUtil.getTaiwanTime(it).time
                            )
                        }
                    }

                binding.ma5TextView.text = format(data3.fiveDayMovingAverage)
                binding.ma20TextView.text = format(data3.twentyDayMovingAverage)
                binding.ma60TextView.text = format(data3.sixtyDayMovingAverage)

                val titleValueToText = tradeTitleText()
                val tradeToText = tradeValueText()

                data3.foreignTrade.let {
                    binding.forienTradeTitleTextView.text = titleValueToText(it)
                    binding.forienTradeTextView.text = tradeToText(it)
                }

                data3.investmentTrustTrade.let {
                    binding.investmentTrustTradeTitleTextView.text = titleValueToText(it)
                    binding.investmentTrustTradeTextView.text = tradeToText(it)
                }

                data3.dealerTrade.let {
                    binding.dealerTradeTitleTextView.text = titleValueToText(it)
                    binding.dealerTradeTextView.text = tradeToText(it)
                }

                binding.candleStickCombinedChart.autoScale()

                val noHighlight = data3.highlightXIndex.isNaN()
                val highlightDateTextView = binding.highlightDateTextView
                data3.timeInMillis.let { timeInMillis ->
                    if (!noHighlight && timeInMillis != 0L) {
                        CalendarUtil.getTaiwanTime(timeInMillis).let { taiwanCalendar ->
                            highlightDateTextView.text =
                                YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER.format(taiwanCalendar.time)
                        }
                    }
                }

                updateHighlightingDatePosition(
                    highlightDateTextView,
                    binding.candleStickCombinedChart
                )

                val highlightPriceTextView = binding.highlightPriceTextView
                data3.closePrice.let { price ->
                    if (!noHighlight && !price.isNaN()) {
                        // Above 1000 one decimal is shown, otherwise two.
                        val priceFormatter = if (price > ONE_THOUSAND) {
                            DECIMAL_FORMATTER_TENTHS
                        } else {
                            DECIMAL_FORMATTER_HUNDREDTHS
                        }
                        highlightPriceTextView.text = priceFormatter.format(price)
                    }
                }

                updateHighlightingPricePosition(
                    highlightPriceTextView,
                    binding.candleStickCombinedChart
                )
            }
        ).addTo(disposables)
    }

    // 依可見的 x 範圍重算軸範圍, Y 軸上下對稱
    internal fun BarChart.scaleVisibleYAxisRange() {
        val lowestVisibleX = lowestVisibleX
        val highestVisibleX = highestVisibleX
        val data = data
        val xAxis = xAxis
        // Min and max y are computed only from entries in the visible x range before the axes are
        // recalculated.
        data.calcMinMaxY(lowestVisibleX, highestVisibleX)
        xAxis.calculate(data.xMin, data.xMax)

        val axisLeft = axisLeft
        if (axisLeft.isEnabled) {
            val yMin = data.getYMin(YAxis.AxisDependency.LEFT)
            val yMax = data.getYMax(YAxis.AxisDependency.LEFT)
            // Both axes are made symmetric around zero: a visible range of -30 to 50 gives an axis
            // of -50 to 50, so zero stays in the middle.
            val max = max(abs(yMin), abs(yMax))
            axisLeft.calculate(-max, max)
        }

        val axisRight = axisRight
        if (axisRight.isEnabled) {
            val yMin = data.getYMin(YAxis.AxisDependency.RIGHT)
            val yMax = data.getYMax(YAxis.AxisDependency.RIGHT)
            val max = max(abs(yMin), abs(yMax))
            axisRight.calculate(-max, max)
        }

        // Offsets are recalculated because the new axis range can change label widths.
        calculateOffsets()
    }

    /**
     * The three values passed between stages of the Rx pipeline in observeViewModel.
     */
    internal sealed class MediatorData {
        open class Data1(
            val histories: List<LegalPersonTradeHistory>,
            val candleEntries: List<CandleEntry>,
            val fiveDayMovingAverageEntries: List<Entry>,
            val twentyDayMovingAverageEntries: List<Entry>,
            val sixtyDayMovingAverageEntries: List<Entry>,
            val foreignTradeBarEntries: List<BarEntry>,
            val investmentTrustTradeBarEntries: List<BarEntry>,
            val dealerTradeBarEntries: List<BarEntry>,
            val indexDateMap: Map<Float, Long>
        ) : MediatorData() {
            /**
             * Drives distinctUntilChanged on Data1. Entry lists are compared with entriesEquals,
             * histories and the index-date map with normal equality. The class check means a Data2
             * never equals a plain Data1, and two Data2 values compare only these inherited
             * fields, not their chart data.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Data1

                if (histories != other.histories) return false
                if (!(candleEntries entriesEquals other.candleEntries)) return false
                if (!(fiveDayMovingAverageEntries entriesEquals other.fiveDayMovingAverageEntries)) return false
                if (!(twentyDayMovingAverageEntries entriesEquals other.twentyDayMovingAverageEntries)) return false
                if (!(sixtyDayMovingAverageEntries entriesEquals other.sixtyDayMovingAverageEntries)) return false
                if (!(foreignTradeBarEntries entriesEquals other.foreignTradeBarEntries)) return false
                if (!(investmentTrustTradeBarEntries entriesEquals other.investmentTrustTradeBarEntries)) return false
                if (!(dealerTradeBarEntries entriesEquals other.dealerTradeBarEntries)) return false
                if (indexDateMap != other.indexDateMap) return false

                return true
            }

            override fun hashCode(): Int {
                var result = histories.hashCode()
                result = 31 * result + candleEntries.hashCode()
                result = 31 * result + fiveDayMovingAverageEntries.hashCode()
                result = 31 * result + twentyDayMovingAverageEntries.hashCode()
                result = 31 * result + sixtyDayMovingAverageEntries.hashCode()
                result = 31 * result + foreignTradeBarEntries.hashCode()
                result = 31 * result + investmentTrustTradeBarEntries.hashCode()
                result = 31 * result + dealerTradeBarEntries.hashCode()
                result = 31 * result + indexDateMap.hashCode()
                return result
            }
        }

        /**
         * Carries the built chart data together with the Data1 fields, so later steps can still
         * read indexDateMap and the entries.
         */
        class Data2(
            val combinedData: CombinedData,
            val foreignBarData: BarData,
            val investmentTrustBarData: BarData,
            val dealerBarData: BarData,
            data1: Data1
        ) : Data1(
            data1.histories,
            data1.candleEntries,
            data1.fiveDayMovingAverageEntries,
            data1.twentyDayMovingAverageEntries,
            data1.sixtyDayMovingAverageEntries,
            data1.foreignTradeBarEntries,
            data1.investmentTrustTradeBarEntries,
            data1.dealerTradeBarEntries,
            data1.indexDateMap
        )

        /**
         * Values shown in the text views for the highlighted point; highlightXIndex is NaN when
         * nothing is highlighted.
         */
        data class Data3(
            val openPrice: Double,
            val highestPrice: Double,
            val lowestPrice: Double,
            val closePrice: Double,
            val priceChanged: Double,
            val totalVolume: Long,
            val foreignTrade: Long,
            val investmentTrustTrade: Long,
            val dealerTrade: Long,
            val fiveDayMovingAverage: Double,
            val twentyDayMovingAverage: Double,
            val sixtyDayMovingAverage: Double,
            val timeInMillis: Long,
            val highlightXIndex: Float
        )
    }

    /**
     * Applies one x index to a chart without calling its selection listener: NaN clears the
     * highlight, a combined chart highlights the candle entry found for that x, and any other
     * chart highlights x in its first data set.
     */
    private fun <T : ChartData<out IDataSet<out Entry>>> highlightXIndex(
        chart: Chart<T>,
        highlightXIndex: Float
    ) {
        when {
            highlightXIndex.isNaN() -> {
                chart.highlightValue(null, false)
            }
            chart is CombinedChart -> {
                val allData = chart.data.allData
                chart.highlightValues(
                    allData.withIndex()
                        .mapNotNull { (i, data) ->
                            when (data) {
                                is CandleData -> {
                                    // The candle set is found by its label; if there is no candle
                                    // set or no entry for that x, the candle data adds no
                                    // highlight.
                                    val dataSet = data.getDataSetByLabel(
                                        CANDLE_LABEL,
                                        false
                                    )
                                    dataSet?.getEntryForXValue(
                                        highlightXIndex,
                                        Float.NaN
                                    )?.let { entry ->
                                        val dataIndex = data.getIndexOfDataSet(dataSet)
                                        // dataIndex 為該資料在 allData 中的位置
                                        Highlight(
                                            entry.x,
                                            entry.close,
                                            dataIndex
                                        ).apply { this.dataIndex = i }
                                    }
                                }
                                else -> null
                            }
                        }
                        .toTypedArray()
                )
            }
            else -> {
                // Data set 0 is used because each bar chart holds a single data set.
                chart.highlightValue(highlightXIndex, 0, false)
            }
        }
    }
}
