/*
 * Shows one stock's shareholder statistics as two linked charts, two rows of threshold tabs and a
 * stat list. The first chart combines a close-price line with major-shareholding bars, and the
 * second draws the major and retail shareholding lines. The stock id is kept in the arguments and
 * passed to MajorShareholderViewModel, and observeViewModel subscribes to its streams from
 * onStart. Those subscriptions are cleared at the next onStart and in onDestroyView, so they only
 * write to a live binding. One time-sorted statistics stream feeds each chart's pipeline: entries
 * and chart data are built on the computation scheduler, set on the main thread, then combined
 * with the shared highlight x index to fill the header texts. Taps and pans on either chart write
 * that index and copy the viewport to the other chart.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppMajorShareholderBinding
import com.privovio.chipkstockholder.ext.addDividerItemDecoration
import com.privovio.chipkstockholder.ext.getColorCompat
import com.privovio.chipkstockholder.ext.selectTabByTag
import com.privovio.chipkstockholder.model.stockholder.StockHolderCount
import com.privovio.chipkstockholder.model.stockholder.StockHolderRanking
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.model.util.toFormatPrice
import com.privovio.chipkstockholder.view.chart.DECIMAL_FORMATTER_HUNDREDTHS
import com.privovio.chipkstockholder.view.chart.DECIMAL_FORMATTER_HUNDREDTHS_PERCENTAGE
import com.privovio.chipkstockholder.view.chart.EMPTY_COMBINED_DATA
import com.privovio.chipkstockholder.view.chart.EMPTY_LINE_DATA
import com.privovio.chipkstockholder.view.chart.YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER
import com.privovio.chipkstockholder.view.chart.axisValueFormatter
import com.privovio.chipkstockholder.view.chart.entriesEquals
import com.privovio.chipkstockholder.view.chart.isNullOrEmpty
import com.privovio.chipkstockholder.view.chart.resetMatrixTransY
import com.privovio.chipkstockholder.view.chart.valueFormatter
import com.privovio.chipkstockholder.view.stockdetail.StockDetailViewModel
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.MajorShareholderAction
import com.privovio.chipkstockholder.view.web.analytics.param.CommKeyParam
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

/**
 * The layout is passed to the Fragment constructor, so the view is inflated for us and
 * onViewCreated only binds to it.
 */
class MajorShareholderFragment : Fragment(R.layout.fragment_app_major_shareholder) {

    /**
     * Set only between onViewCreated and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentAppMajorShareholderBinding? = null
    internal val binding get() = _binding!!
    /**
     * Kept across view recreation; initView creates it only once, so the list content survives
     * when the view is rebuilt.
     */
    private lateinit var shareHolderStatAdapter: ShareHolderStatAdapter
    /**
     * Cleared together with the view because every subscription writes to binding.
     */
    private val disposables by lazy { CompositeDisposable() }

    /**
     * Koin's sharedViewModel resolves the view model from the host activity, so its
     * stockDetailInfo is the one the surrounding stock detail screen publishes.
     */
    private val sharedViewModel: StockDetailViewModel by sharedViewModel()

    internal val viewModel: MajorShareholderViewModel by viewModel()

    internal val analyticsLogger: AnalyticsLogger by inject()

    /**
     * Falls back to an empty string when no id has been stored yet.
     */
    internal val stockId: String get() = arguments?.getString(ARG_STOCK_ID).orEmpty()

    /**
     * An empty Bundle is created up front so setStock can store the id even before the fragment is
     * added.
     */
    init {
        arguments = Bundle()
    }

    /**
     * Always records the id in the arguments, but forwards it to the view model only once the
     * fragment is added. onViewCreated replays the stored id later, so a call made before
     * attachment is not lost.
     */
    fun setStock(stockId: String) {
        arguments?.putString(ARG_STOCK_ID, stockId)
        // Before attachment only the argument is written; the view model is not touched.
        if (isAdded.not()) return
        viewModel.setStockId(stockId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout is already inflated through the constructor, so bind rather than inflate.
        _binding = FragmentAppMajorShareholderBinding.bind(view)
        initView()
        // Replays an id stored by setStock before the view existed.
        arguments?.getString(ARG_STOCK_ID)?.let { setStock(it) }
        // Registered after the replay, so a later stockDetailInfo emission replaces the id through
        // the same setStock path.
        observeSharedViewModel()
    }

    override fun onStart() {
        super.onStart()
        // Drops subscriptions left from a previous onStart, so returning to the started state does
        // not subscribe twice.
        disposables.clear()
        // Subscribing here rather than in onViewCreated means every start rebuilds the pipelines
        // against the current binding.
        observeViewModel()
    }

    override fun onDestroyView() {
        // The binding and the subscriptions are both released here. Both run on the main thread,
        // so no main-thread emission can slip in between.
        _binding = null
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Tabs, the adapter and the charts are all set up before observeViewModel runs in onStart,
     * because its subscribers select tabs and set chart data.
     */
    private fun initView() {
        // Each tab row lists every value of its StockHolderCount family; the tags let the tab
        // listener map a selection back to a count.
        binding.thresholdMajorTabLayout.initThresholdTabLayout(StockHolderCount.Big.values())
        binding.thresholdRetailTabLayout.initThresholdTabLayout(StockHolderCount.Small.values())

        if (!::shareHolderStatAdapter.isInitialized) {
            shareHolderStatAdapter = ShareHolderStatAdapter()
        }
        binding.shareholdingDetailRecyclerView.apply {
            // The divider decoration is added on every view creation, which matches the fresh
            // RecyclerView each new binding brings.
            addDividerItemDecoration(R.drawable.shareholder_stat_divider)
            adapter = shareHolderStatAdapter
        }
        initChart()
        setScrollListener()
    }

    private fun setScrollListener() {
        // Logs the slide-to-bottom event with the current stock id.
        binding.appMajorShareHolderContainerNestedScrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, _, _, _, _ ->
                val canScrollDown = v.canScrollVertically(DOWN)
                // canScrollVertically with a positive direction returning false means the bottom
                // is reached. The event fires on every scroll callback received while there, not
                // once per gesture.
                if (canScrollDown.not()) {
                    val event = MajorShareholderAction.PageSlideBottom(
                        commKeyParam = CommKeyParam(stockId)
                    )
                    analyticsLogger.logEvent(event)
                }
            }
        )
    }

    /**
     * Adds one custom-view tab per count, showing the number and tagged with the StockHolderCount
     * object itself. selectTabByTag and the tab listener rely on that tag.
     */
    private fun TabLayout.initThresholdTabLayout(countDataList: List<StockHolderCount>) {
        countDataList.forEach { stockHolderCount ->
            val tab = newTab()
                .apply {
                    setCustomView(R.layout.layout_app_major_share_holder_tab)
                    text = stockHolderCount.count.toString()
                    tag = stockHolderCount
                }
            addTab(tab)
        }
    }

    /**
     * The shared settings come first, so the per-chart axis formatters set afterwards override
     * nothing else. The listeners link the two charts for highlight, zoom and pan.
     */
    private fun initChart() {
        val firstChart = binding.firstChartCombinedChart
        firstChart.initSharedChartSetting()

        val secondChart = binding.secondChartLineChart
        secondChart.initSharedChartSetting()

        // 設置兩張圖表同步顯示 highlight
        initChartListeners(firstChart, secondChart)

        firstChart.initFirstChart()
        secondChart.initSecondChart()
    }

    /**
     * The library's own tap and drag highlighting is switched off, because highlighting is driven
     * by hand through initChartListeners and highlightXIndex. Only horizontal zoom and drag stay
     * enabled, so both charts can share one x viewport.
     */
    private fun BarLineChartBase<*>.initSharedChartSetting() {
        setDrawGridBackground(false)
        description?.isEnabled = false
        legend?.isEnabled = false
        // Passing null leaves the chart blank instead of showing a placeholder message while data
        // is missing.
        setNoDataText(null)

        // 最小偏差值
        minOffset = 0f

        extraTopOffset = CHART_EXTRA_TOP_OFFSET
        extraBottomOffset = CHART_EXTRA_BOTTOM_OFFSET
        extraLeftOffset = CHART_EXTRA_LEFT_OFFSET
        extraRightOffset = CHART_EXTRA_RIGHT_OFFSET

        // 取消點選時的highlight
        isHighlightPerDragEnabled = false
        isHighlightPerTapEnabled = false

        setDragEnabled(true)
        setScaleEnabled(true)

        // 取消雙擊放大
        setDoubleTapToZoomEnabled(false)

        setPinchZoom(false)
        setScaleYEnabled(false)
        setScaleXEnabled(true)

        // getColorCompat may return null; white is the fallback for every color here.
        val axisLineColor = this@MajorShareholderFragment.getColorCompat(R.color.app_8c8c8c_gray) ?: Color.WHITE
        val axisLabelColor = this@MajorShareholderFragment.getColorCompat(R.color.app_8c8c8c_gray) ?: Color.WHITE
        val gridColor = this@MajorShareholderFragment.getColorCompat(R.color.app_343434_gray) ?: Color.WHITE

        xAxis.apply {
            textColor = axisLabelColor
            textSize = 12f
            this.axisLineColor = axisLineColor
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            // Five x labels at most; their text comes from the date formatter set when data
            // arrives.
            setLabelCount(5)
            spaceMax = X_AXIS_SPACE
            spaceMin = X_AXIS_SPACE
        }

        // Left axis: in the first chart it carries the bars, in the second the major-shareholding
        // line.
        axisLeft.apply {
            textColor = axisLabelColor
            textSize = 12f
            this.axisLineColor = axisLineColor
            this.gridColor = gridColor
            // Forcing exactly six labels puts one label on the axis maximum. The formatters in
            // initFirstChart and initSecondChart replace that top label with the unit text.
            setLabelCount(6, true)
            spaceTop = Y_AXIS_SPACE_PERCENT
            spaceBottom = Y_AXIS_SPACE_PERCENT
            // Same fixed label width on both sides of both charts, so the two plotting areas have
            // the same width. Copying one chart's touch matrix to the other then lines up the same
            // x positions.
            minWidth = Y_AXIS_LABEL_WIDTH
            maxWidth = Y_AXIS_LABEL_WIDTH
        }

        // Right axis: in the first chart it carries the close price, in the second the
        // retail-shareholding line.
        axisRight.apply {
            textColor = axisLabelColor
            textSize = 12f
            this.axisLineColor = axisLineColor
            this.gridColor = gridColor
            setLabelCount(6, true)
            spaceTop = Y_AXIS_SPACE_PERCENT
            spaceBottom = Y_AXIS_SPACE_PERCENT
            minWidth = Y_AXIS_LABEL_WIDTH
            maxWidth = Y_AXIS_LABEL_WIDTH
        }
    }

    /**
     * Links every passed chart. highlightChart stores the x index in the view model and mirrors it
     * onto each chart, with NaN meaning no highlight.
     */
    private fun initChartListeners(vararg charts: BarLineChartBase<*>) {
        val highlightChart: (highlightXIndex: Float) -> Unit = { highlightXIndex ->
            viewModel.setHighlightXIndex(highlightXIndex)
            charts.forEach { chart ->
                chart.highlightXIndex(highlightXIndex)
            }
        }
        // A list snapshot of the charts, used by syncCharts to find the charts that are not being
        // touched.
        val chartList = charts.toList()
        // One gesture listener serves all charts. interactChart is set by each chart's
        // OnTouchListener before the library handles the touch, so the callbacks know which chart
        // the finger is on.
        val chartGestureListener = object : OnChartGestureListener {
            // 目前使用者操作中的圖表
            var interactChart: BarLineChartBase<*>? = null

            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) = Unit

            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) = Unit

            override fun onChartLongPressed(me: MotionEvent?) = Unit

            override fun onChartDoubleTapped(me: MotionEvent?) = Unit

            // Turns a tap into a highlight by touch point. A tap that hits no entry gives a null
            // highlight, so NaN is sent and both charts clear their highlight.
            override fun onChartSingleTapped(me: MotionEvent?) {
                val chart = interactChart ?: return
                me ?: return
                val highlight = chart.getHighlightByTouchPoint(me.x, me.y)
                highlightChart(highlight?.x ?: Float.NaN)
            }

            override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) = Unit

            // Zooming one chart applies the same matrix to the others.
            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
                syncCharts()
            }

            // Panning one chart applies the same matrix to the others.
            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                syncCharts()
            }

            // Copies the touched chart's matrixTouch into every other chart and asks each to
            // redraw. The date labels are moved afterwards because the highlighted x has moved on
            // screen.
            private fun syncCharts() {
                val source = interactChart ?: return
                chartList.filter { it !== source }.forEach { chart ->
                    chart.viewPortHandler.refresh(source.viewPortHandler.matrixTouch, chart, true)
                }
                updateHighlightingDatePosition()
            }
        }
        // Maps library selection callbacks onto the same shared highlight path: a selected entry's
        // x, or NaN when nothing is selected.
        val onChartValueSelectedListener = object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                highlightChart(e?.x ?: Float.NaN)
            }

            override fun onNothingSelected() {
                highlightChart(Float.NaN)
            }
        }
        // Every chart gets the same listeners, so a highlight or viewport change on either one
        // reaches both.
        charts.forEach { chart ->
            chart.setTouchEnabled(true)
            chart.onChartGestureListener = chartGestureListener
            // Returns false so the touch is not consumed and the chart's own gesture handling
            // still runs.
            chart.setOnTouchListener { _, _ ->
                chartGestureListener.interactChart = chart
                false
            }
            chart.setOnChartValueSelectedListener(onChartValueSelectedListener)
        }
    }

    /**
     * The first chart: bars on the left axis show a percentage, the close-price line on the right
     * axis shows a price. Each axis's top label shows a unit text instead of a number.
     */
    private fun CombinedChart.initFirstChart() {
        tag = PRICE_CHART_TAG

        axisLeft.apply {
            // The label equal to axisMaximum becomes the percentage unit text, and every other
            // label goes through DECIMAL_FORMATTER_HUNDREDTHS. This uses exact float equality, so
            // it depends on the forced label count placing a label on the maximum.
            valueFormatter = axisValueFormatter { value, axis ->
                if (value == axis?.axisMaximum) {
                    AXIS_VALUE_FORMATTER_PERCENTAGE_QUANTIFIER
                } else {
                    DECIMAL_FORMATTER_HUNDREDTHS.format(value)
                }
            }
        }

        axisRight.apply {
            // Same rule for the price axis: the unit text on top, toFormatPrice for every other
            // label.
            valueFormatter = axisValueFormatter { value, axis ->
                if (value == axis?.axisMaximum) {
                    AXIS_VALUE_FORMATTER_PRICE_QUANTIFIER
                } else {
                    value.toFormatPrice()
                }
            }
        }
    }

    /**
     * Both lines of the second chart are percentages, so one formatter with the percentage unit on
     * the top label serves both axes.
     */
    private fun LineChart.initSecondChart() {
        tag = HOLDER_CHART_TAG
        val valueFormatter = axisValueFormatter { value, axis ->
            if (value == axis?.axisMaximum) {
                AXIS_VALUE_FORMATTER_PERCENTAGE_QUANTIFIER
            } else {
                DECIMAL_FORMATTER_HUNDREDTHS.format(value)
            }
        }
        axisLeft.apply {
            this.valueFormatter = valueFormatter
        }

        axisRight.apply {
            this.valueFormatter = valueFormatter
        }
    }

    /**
     * Each stock detail emission resets the stock through setStock, which both stores the id in
     * the arguments and updates the view model.
     */
    private fun observeSharedViewModel() {
        sharedViewModel.stockDetailInfo.observe(viewLifecycleOwner) { detailInfo ->
            setStock(detailInfo.commKey)
        }
    }

    private fun observeViewModel() {
        // For each distinct ranking, the tab listeners are removed before selectTabByTag runs, so
        // the programmatic selection does not call back into setStockHolderRanking and loop. A new
        // listener is then added that closes over this ranking.
        viewModel.getStockHolderRanking()
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { ranking: StockHolderRanking ->
                    arrayOf(
                        binding.thresholdMajorTabLayout,
                        binding.thresholdRetailTabLayout
                    ).forEach {
                        // Removes every tab listener, including the one added for the previous
                        // ranking.
                        it.clearOnTabSelectedListeners()
                    }

                    val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            // copy keeps the other threshold. For example, with a ranking of big=A
                            // and small=B, tapping retail tab C sends big=A and small=C. Tabs with
                            // a null tab or another tag type are ignored.
                            when (val count = tab?.tag) {
                                is StockHolderCount.Big -> viewModel.setStockHolderRanking(ranking.copy(big = count))
                                is StockHolderCount.Small -> viewModel.setStockHolderRanking(ranking.copy(small = count))
                            }
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

                        override fun onTabReselected(tab: TabLayout.Tab?) = Unit
                    }
                    binding.thresholdMajorTabLayout.selectTabByTag(ranking.big)
                    binding.thresholdRetailTabLayout.selectTabByTag(ranking.small)
                    arrayOf(
                        binding.thresholdMajorTabLayout,
                        binding.thresholdRetailTabLayout
                    ).forEach {
                        it.addOnTabSelectedListener(tabSelectedListener)
                    }
                }
            ).addTo(disposables)

        // Sorting by timeInMillis makes list position the x value: x 0 is the oldest statistic and
        // the last index is the newest. All three pipelines below start from this stream.
        val shareholderStatisticStream = viewModel.getRankingShareholderStatistic()
            .observeOn(Schedulers.computation())
            .map { statistics -> statistics.sortedBy { it.timeInMillis } }
            .distinctUntilChanged()

        // A shared source for the selected x index; NaN stands for no selection.
        val highlightXIndexStream = viewModel.getHighlightXIndex()
            .observeOn(Schedulers.computation())
            .distinctUntilChanged()

        // First chart pipeline: it builds the entries, builds the CombinedData, sets it on the
        // chart, then joins the highlight index to fill the header texts.
        shareholderStatisticStream
            .observeOn(Schedulers.computation())
            .map { statistics ->
                MediatorChartData.FirstMediatorChartData.FirstChartData1(
                    statistics.mapIndexed { index, stat -> Entry(index.toFloat(), stat.closePrice.toFloat()) },
                    statistics.mapIndexed { index, stat -> BarEntry(index.toFloat(), stat.majorShareholdingPercentage.toFloat()) },
                    statistics.mapIndexed { index, stat -> index.toFloat() to stat.timeInMillis }.toMap()
                )
            }
            .distinctUntilChanged()
            .map { mediatorData ->
                val closePriceEntries = mediatorData.closePriceEntries
                // FirstChartData1 equality skips rebuilding when the entries match those already
                // drawn; the steps here only run for changed data.
                val majorShareholdingBarEntries = mediatorData.majorShareholdingBarEntries

                val lineColor = getColorCompat(R.color.app_ff7d7d_pink) ?: Color.WHITE
                val closePriceLineData = LineData(
                    LineDataSet(closePriceEntries, CLOSE_PRICE_LINE_DATA_SET).apply {
                        // The close price uses the right axis, matching the price formatter set in
                        // initFirstChart.
                        setAxisDependency(YAxis.AxisDependency.RIGHT)
                        color = lineColor
                        circleRadius = 2.5f
                        setCircleColor(lineColor)
                        setDrawCircleHole(false)
                        setDrawValues(false)
                        highlightLineWidth = 1f
                        highLightColor = Color.WHITE
                    }
                )

                val barColor = getColorCompat(R.color.app_5a93b4_blue) ?: Color.WHITE
                val barHighlightColor = getColorCompat(R.color.app_95d7ff_blue) ?: Color.WHITE
                val barValueTextColor = getColorCompat(R.color.app_5a93b4_blue) ?: Color.WHITE
                val majorShareholdingBarData = BarData(
                    BarDataSet(
                        majorShareholdingBarEntries,
                        MAJOR_SHAREHOLDING_PERCENTAGE_BAR_DATA_SET
                    ).apply {
                        // The bars use the left axis, matching the percentage formatter.
                        setAxisDependency(YAxis.AxisDependency.LEFT)
                        color = barColor
                        valueTextColor = barValueTextColor
                        valueTextSize = 9f
                        valueFormatter = valueFormatter(DECIMAL_FORMATTER_HUNDREDTHS::format)
                        highLightAlpha = 255
                        highLightColor = barHighlightColor
                    }
                ).apply {
                    // Each bar is 5/9 of one x unit wide (about 0.56), leaving a gap between
                    // neighbouring days.
                    barWidth = 5.0f.div(9)
                }

                val combinedData = CombinedData().apply {
                    setData(closePriceLineData)
                    setData(majorShareholdingBarData)
                }.run {
                    // With no entries at all, the shared EMPTY_COMBINED_DATA constant is used
                    // instead of this freshly built data.
                    if (entryCount == 0) {
                        EMPTY_COMBINED_DATA
                    } else {
                        this
                    }
                }

                MediatorChartData.FirstMediatorChartData.FirstChartData2(
                    closePriceEntries,
                    majorShareholdingBarEntries,
                    mediatorData.indexDateMap,
                    combinedData
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { chartData: MediatorChartData.FirstMediatorChartData.FirstChartData2 ->
                binding.firstChartCombinedChart.apply {
                    // Read before replacing the data: true on the first load, or when the chart
                    // held no entries.
                    val needReDrawChart = data.isNullOrEmpty()
                    data = chartData.combinedData
                    // Locks the x zoom to the scaleX derived from the point count. For example, 30
                    // points give 30/12 = 2.5, and 12 or fewer give 1. The visible-range calls
                    // below set the zoom limits again from the axis range.
                    viewPortHandler.setMinMaxScaleX(chartData.scaleX, chartData.scaleX)

                    val isNotEmpty = chartData.combinedData.isNullOrEmpty().not()
                    // Only when the chart goes from empty to filled does the view jump to the
                    // newest point. Later updates keep the user's pan position and just redraw.
                    if (needReDrawChart && isNotEmpty) {
                        resetMatrixTransY()
                        // moveViewTo uses the newest x and the top y, so the latest values are in
                        // view after the first load.
                        moveViewTo(
                            data.xMax,
                            data.yMax,
                            YAxis.AxisDependency.RIGHT
                        )
                    } else {
                        invalidate()
                    }

                    // 設置可見 x 範圍
                    setVisibleXRangeMaximum(VISIBLE_X_RANGE_MAXIMUM)
                    setVisibleXRangeMinimum(VISIBLE_X_RANGE_MINIMUM)

                    // Labels map an x index back to its date through indexDateMap. A position with
                    // no entry, such as a fractional x, gets an empty label.
                    xAxis.valueFormatter = valueFormatter { value ->
                        chartData.indexDateMap[value]?.let { date ->
                            YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER.format(CalendarUtil.getTaiwanTime(date).time)
                        }.orEmpty()
                    }
                }
            }
            .observeOn(Schedulers.computation())
            .combineLatest(highlightXIndexStream)
            .map { (chartData, highlightXIndex) ->
                MediatorChartData.FirstMediatorChartData.FirstChartData3(
                    chartData.indexDateMap,
                    highlightXIndex,
                    chartData.closePriceEntries.firstOrNull { it.x == highlightXIndex }?.y ?: Float.NaN,
                    chartData.majorShareholdingBarEntries.firstOrNull { it.x == highlightXIndex }?.y ?: Float.NaN
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { highlightData ->
                    val highlightXIndex = highlightData.highlightXIndex
                    binding.firstChartCombinedChart.highlightXIndex(highlightXIndex)

                    binding.closePriceFirstChartTextView.text = highlightData.highlightClosePrice.toFormatPrice()
                    binding.majorShareholdingPercentFirstChartTextView.text = if (highlightData.highlightMajorShareholdingPercentage.isNaN()) {
                        getString(R.string.app_dash)
                    } else {
                        DECIMAL_FORMATTER_HUNDREDTHS_PERCENTAGE.format(highlightData.highlightMajorShareholdingPercentage)
                    }
                    binding.dateFirstChartTextView.apply {
                        // Without a valid highlight the date text is left as it was;
                        // updateHighlightingDatePosition hides the view instead.
                        val selectedDate = highlightData.indexDateMap[highlightXIndex]
                        if (!highlightXIndex.isNaN() && selectedDate != null) {
                            text = YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER.format(CalendarUtil.getTaiwanTime(selectedDate).time)
                        }
                    }
                    updateHighlightingDatePosition(
                        textView = binding.dateFirstChartTextView,
                        chart = binding.firstChartCombinedChart
                    )
                }
            )
            .addTo(disposables)

        // Second chart pipeline, built the same way as the first but with two line series taken
        // from the same sorted statistics.
        val mediatorChartDataStream = shareholderStatisticStream
            .observeOn(Schedulers.computation())
            .map { statistics ->
                MediatorChartData.SecondMediatorChartData.SecondChartData1(
                    statistics.mapIndexed { index, stat -> Entry(index.toFloat(), stat.majorShareholdingPercentage.toFloat()) },
                    statistics.mapIndexed { index, stat -> Entry(index.toFloat(), stat.retailShareholdingPercentage.toFloat()) },
                    statistics.mapIndexed { index, stat -> index.toFloat() to stat.timeInMillis }.toMap()
                )
            }
            .distinctUntilChanged()

        mediatorChartDataStream
            .map { mediatorData ->
                val majorShareholdingEntries = mediatorData.majorShareholdingEntries
                val retailShareholdingEntries = mediatorData.retailShareholdingEntries
                val majorLineColor = getColorCompat(R.color.app_5a93b4_blue) ?: Color.WHITE
                val majorLineDataSet = LineDataSet(
                    majorShareholdingEntries,
                    MAJOR_SHAREHOLDING_PERCENTAGE_LINE_DATA_SET
                ).apply {
                    // Major shareholding uses the left axis and retail uses the right, so each
                    // line gets its own scale; only vertical highlight lines are drawn.
                    setAxisDependency(YAxis.AxisDependency.LEFT)
                    color = majorLineColor
                    circleRadius = 2.5f
                    setCircleColor(majorLineColor)
                    setDrawCircleHole(false)
                    setDrawValues(false)
                    highlightLineWidth = 1f
                    highLightColor = Color.WHITE
                    setDrawHorizontalHighlightIndicator(false)
                }
                val retailLineColor = getColorCompat(R.color.app_d06da9_purple) ?: Color.WHITE
                val retailLineDataSet = LineDataSet(
                    retailShareholdingEntries,
                    RETAIL_SHAREHOLDING_PERCENTAGE_LINE_DATA_SET
                ).apply {
                    setAxisDependency(YAxis.AxisDependency.RIGHT)
                    color = retailLineColor
                    circleRadius = 2.5f
                    setCircleColor(retailLineColor)
                    setDrawCircleHole(false)
                    setDrawValues(false)
                    highlightLineWidth = 1f
                    highLightColor = Color.WHITE
                    setDrawHorizontalHighlightIndicator(false)
                }
                // Falls back to the shared EMPTY_LINE_DATA when neither series has entries.
                LineData(majorLineDataSet, retailLineDataSet).run {
                    if (entryCount == 0) {
                        EMPTY_LINE_DATA
                    } else {
                        this
                    }
                }.let {
                    MediatorChartData.SecondMediatorChartData.SecondChartData2(
                        majorShareholdingEntries,
                        retailShareholdingEntries,
                        mediatorData.indexDateMap,
                        it
                    )
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { chartData: MediatorChartData.SecondMediatorChartData.SecondChartData2 ->
                binding.secondChartLineChart.apply {
                    // Read before replacing the data, as in the first chart, to decide between
                    // jumping to the newest point and a plain redraw.
                    val needReDrawChart = data.isNullOrEmpty()
                    data = chartData.lineData
                    // Same zoom lock from the point count as in the first chart.
                    viewPortHandler.setMinMaxScaleX(chartData.scaleX, chartData.scaleX)

                    val isNotEmpty = chartData.lineData.isNullOrEmpty().not()
                    if (needReDrawChart && isNotEmpty) {
                        resetMatrixTransY()
                        moveViewTo(
                            data.xMax,
                            data.yMax,
                            YAxis.AxisDependency.RIGHT
                        )
                    } else {
                        invalidate()
                    }

                    // 設置用可見 x 範圍
                    setVisibleXRangeMaximum(VISIBLE_X_RANGE_MAXIMUM)
                    setVisibleXRangeMinimum(VISIBLE_X_RANGE_MINIMUM)

                    // Same index-to-date label mapping as in the first chart.
                    xAxis.valueFormatter = valueFormatter { value ->
                        chartData.indexDateMap[value]?.let { date ->
                            YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER.format(CalendarUtil.getTaiwanTime(date).time)
                        }.orEmpty()
                    }
                }
            }
            .observeOn(Schedulers.computation())
            .combineLatest(highlightXIndexStream)
            .map { (chartData, highlightXIndex) ->
                MediatorChartData.SecondMediatorChartData.SecondChartData3(
                    chartData.indexDateMap,
                    highlightXIndex,
                    chartData.majorShareholdingEntries.firstOrNull { it.x == highlightXIndex }?.y ?: Float.NaN,
                    chartData.retailShareholdingEntries.firstOrNull { it.x == highlightXIndex }?.y ?: Float.NaN
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { highlightData ->
                    // 設置Highlight
                    val highlightXIndex = highlightData.highlightXIndex
                    binding.secondChartLineChart.highlightXIndex(highlightXIndex)

                    val formatShareholding: (Float) -> String = { percentage ->
                        if (percentage.isNaN()) {
                            getString(R.string.app_dash)
                        } else {
                            DECIMAL_FORMATTER_HUNDREDTHS_PERCENTAGE.format(percentage)
                        }
                    }
                    binding.retailShareholdingPercentSecondChartTextView.apply {
                        text = formatShareholding(highlightData.highlightRetailShareholdingPercentage)
                    }
                    binding.majorShareholdingPercentSecondChartTextView.apply {
                        text = formatShareholding(highlightData.highlightMajorShareholdingPercentage)
                    }
                    binding.dateSecondChartTextView.apply {
                        // Keeps the previous date text when nothing is highlighted; visibility is
                        // handled by updateHighlightingDatePosition.
                        val selectedDate = highlightData.indexDateMap[highlightXIndex]
                        if (!highlightXIndex.isNaN() && selectedDate != null) {
                            text = YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER.format(CalendarUtil.getTaiwanTime(selectedDate).time)
                        }
                    }

                    updateHighlightingDatePosition(
                        textView = binding.dateSecondChartTextView,
                        chart = binding.secondChartLineChart
                    )
                }
            ).addTo(disposables)

        // Feeds the stat list: the sorted statistics are mapped through TopTenShareHolderStats and
        // submitted to the adapter on the main thread.
        shareholderStatisticStream
            .observeOn(Schedulers.computation())
            .map(TopTenShareHolderStats)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { shareholderStatList: List<ShareHolderStat> ->
                    shareHolderStatAdapter.submitList(shareholderStatList)
                }
            )
            .addTo(disposables)
    }

    /**
     * 更新資訊日期Textview的位置
     */
    internal fun updateHighlightingDatePosition() {
        // Repositions both date labels. syncCharts calls this after a pan or zoom, because the
        // highlight's screen position changes even though its x value does not.
        updateHighlightingDatePosition(
            textView = binding.dateFirstChartTextView,
            chart = binding.firstChartCombinedChart
        )
        updateHighlightingDatePosition(
            textView = binding.dateSecondChartTextView,
            chart = binding.secondChartLineChart
        )
    }

    /**
     * Shows the date label only while the chart has a highlight inside the visible x range, and
     * centres it horizontally on the highlight's pixel.
     */
    private fun updateHighlightingDatePosition(textView: TextView, chart: BarLineChartBase<*>) {
        // The label is hidden when the chart has no highlight.
        val hasNoHighlight = chart.highlighted == null || chart.highlighted.isEmpty()
        if (hasNoHighlight) {
            textView.visibility = View.GONE
            return
        }

        // Only the first highlight is used; in the combined chart every highlight shares the same
        // x anyway.
        val highlightX = chart.highlighted.first().x

        // A 0.1 tolerance keeps edge points visible. For example, with a visible range ending at
        // 21.95, a highlight at 22 falls within the upper bound of 22.05 and stays shown.
        val lowerBoundX = chart.lowestVisibleX - 0.1f
        val upperBoundX = chart.highestVisibleX + 0.1f
        val isInValidRange = (highlightX in lowerBoundX..upperBoundX)
        textView.visibility = if (isInValidRange) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (isInValidRange) {
            // 計算 TextView 的長度
            val textWidth = textView.paint.measureText(textView.text?.toString().orEmpty())
            val textViewWidth = textView.paddingStart + textWidth + textView.paddingEnd

            // 設定 TextView 位置
            val pixel = chart.getPixelForValues(highlightX, Float.NaN, YAxis.AxisDependency.RIGHT)
            val layoutParams = textView.layoutParams as ConstraintLayout.LayoutParams
            // Centring puts the start at half the width left of the highlight pixel, and the start
            // is clamped at 0. For example, a pixel at 30 with a width of 100 gives -20, which
            // becomes 0.
            val rawStart = pixel.x - (textViewWidth / 2.0)
            val startPosition = rawStart.roundToInt().coerceAtLeast(minimumValue = 0)
            layoutParams.marginStart = startPosition

            textView.layoutParams = layoutParams
        }
    }

    /**
     * Applies an x index to a chart without calling its selection listener. Because of that,
     * setting the highlight here never feeds back into highlightChart.
     */
    private fun Chart<*>.highlightXIndex(highlightXIndex: Float) {
        when {
            // 取消highlight
            highlightXIndex.isNaN() -> {
                // NaN clears the highlight.
                highlightValue(null, false)
            }
            // 若為combintedChart要用複數 highlight
            this is CombinedChart -> {
                // A combined chart needs one highlight per child data (line and bar). Each one
                // uses dataIndex for the child and data set 0, with a NaN y so only x matters.
                val combineData = this.data as CombinedData
                val dataCount = combineData.allData.size
                val highlight = List(dataCount) { index -> Highlight(highlightXIndex, Float.NaN, 0).apply { dataIndex = index } }
                highlightValues(highlight.toTypedArray())
            }
            else -> {
                // Other charts highlight x on data set 0.
                highlightValue(highlightXIndex, 0, false)
            }
        }
    }

    /**
     * Intermediate values passed between the stages of the two chart pipelines: stage 1 holds the
     * raw entries, stage 2 adds the built chart data, stage 3 holds the highlighted values.
     */
    internal sealed class MediatorChartData {

        /**
         * Zoom factor that shows about 12 points per screen. For example, 12 or fewer points give
         * 1, 24 give 2, and 30 give 2.5.
         */
        protected val Int.scaleX: Float
            get() = if (toFloat() < X_VALUE_COUNT) 1f else toFloat().div(X_VALUE_COUNT)

        sealed class FirstMediatorChartData : MediatorChartData() {

            data class FirstChartData1(
                val closePriceEntries: List<Entry>,
                val majorShareholdingBarEntries: List<BarEntry>,
                val indexDateMap: Map<Float, Long>
            ) : FirstMediatorChartData() {

                /**
                 * Entry lists are compared with entriesEquals rather than plain list equality.
                 * That way distinctUntilChanged decides equality for lists rebuilt from the same
                 * statistics by the values entriesEquals checks.
                 */
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false

                    other as FirstChartData1

                    if (!closePriceEntries.entriesEquals(other.closePriceEntries)) return false
                    if (!majorShareholdingBarEntries.entriesEquals(other.majorShareholdingBarEntries)) return false
                    if (indexDateMap != other.indexDateMap) return false

                    return true
                }

                /**
                 * distinctUntilChanged compares with equals only, so this hash plays no part in
                 * the pipelines here.
                 */
                override fun hashCode(): Int {
                    var result = closePriceEntries.hashCode()
                    result = 31 * result + majorShareholdingBarEntries.hashCode()
                    result = 31 * result + indexDateMap.hashCode()
                    return result
                }
            }

            data class FirstChartData2(
                val closePriceEntries: List<Entry>,
                val majorShareholdingBarEntries: List<BarEntry>,
                val indexDateMap: Map<Float, Long>,
                val combinedData: CombinedData
            ) : FirstMediatorChartData() {
                /**
                 * Based on the number of distinct x indexes, which is one per statistic.
                 */
                val scaleX: Float get() = indexDateMap.keys.size.scaleX
            }

            data class FirstChartData3(
                val indexDateMap: Map<Float, Long>,
                val highlightXIndex: Float,
                val highlightClosePrice: Float,
                val highlightMajorShareholdingPercentage: Float
            ) : FirstMediatorChartData()
        }

        sealed class SecondMediatorChartData : MediatorChartData() {

            data class SecondChartData1(
                val majorShareholdingEntries: List<Entry>,
                val retailShareholdingEntries: List<Entry>,
                val indexDateMap: Map<Float, Long>
            ) : SecondMediatorChartData() {

                /**
                 * Same equality rule as FirstChartData1, applied to the two line series.
                 */
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false

                    other as SecondChartData1

                    if (!majorShareholdingEntries.entriesEquals(other.majorShareholdingEntries)) return false
                    if (!retailShareholdingEntries.entriesEquals(other.retailShareholdingEntries)) return false
                    if (indexDateMap != other.indexDateMap) return false

                    return true
                }

                override fun hashCode(): Int {
                    var result = majorShareholdingEntries.hashCode()
                    result = 31 * result + retailShareholdingEntries.hashCode()
                    result = 31 * result + indexDateMap.hashCode()
                    return result
                }
            }

            data class SecondChartData2(
                val majorShareholdingEntries: List<Entry>,
                val retailShareholdingEntries: List<Entry>,
                val indexDateMap: Map<Float, Long>,
                val lineData: LineData
            ) : SecondMediatorChartData() {
                /**
                 * Same point-count zoom factor as FirstChartData2.
                 */
                val scaleX: Float get() = indexDateMap.keys.size.scaleX
            }

            data class SecondChartData3(
                val indexDateMap: Map<Float, Long>,
                val highlightXIndex: Float,
                val highlightMajorShareholdingPercentage: Float,
                val highlightRetailShareholdingPercentage: Float
            ) : SecondMediatorChartData()
        }
    }

    companion object {

        /**
         * 取得空 instance
         */
        fun newInstance() = MajorShareholderFragment()

        /**
         * 最多顯示的清單筆數
         */
        private const val MAX_DISPLAY_LIST_ITEM = 10

        /**
         * 第一張圖表 tag
         */
        private const val PRICE_CHART_TAG = "PriceChart"

        /***
         * 第二張圖表 tag
         */
        private const val HOLDER_CHART_TAG = "HolderChart"

        /**
         * 持股百分比 BarDataSet tag
         */
        private const val MAJOR_SHAREHOLDING_PERCENTAGE_BAR_DATA_SET = "MajorShareholdingPercentageBarDataSet"

        /**
         * 收盤價 LineDataSet tag
         */
        private const val CLOSE_PRICE_LINE_DATA_SET = "ClosePriceLineDataSet"

        /**
         * 大戶持股百分比 LineDataSet tag
         */
        private const val MAJOR_SHAREHOLDING_PERCENTAGE_LINE_DATA_SET = "MajorShareholdingPercentageLineDataSet"

        /**
         * 散戶持股百分比 LineDataSet tag
         */
        private const val RETAIL_SHAREHOLDING_PERCENTAGE_LINE_DATA_SET = "RetailShareholdingPercentageLineDataSet"

        /**
         * 在 x 軸上要顯示的欄位
         */
        private const val X_VALUE_COUNT = 12f

        /**
         * y 軸標籤欄位寬度
         */
        private const val Y_AXIS_LABEL_WIDTH = 35f

        /**
         * y 軸上/下空間
         */
        private const val Y_AXIS_SPACE_PERCENT = 5f

        /**
         * x 軸左/右空間
         */
        private const val X_AXIS_SPACE = 0.5f

        /**
         * 價格 y 軸標籤名字
         */
        private const val AXIS_VALUE_FORMATTER_PRICE_QUANTIFIER = "(\u5143)"

        /**
         * 百分比 y 軸標籤名字
         */
        private const val AXIS_VALUE_FORMATTER_PERCENTAGE_QUANTIFIER = "(%)"

        /**
         * Arguments Key: 股票代號
         */
        private const val ARG_STOCK_ID = "ARG_STOCK_ID"

        /**
         * 向下滑動
         */
        private const val DOWN = 1

        /**
         * 圖表周圍額外的空白間隔
         */
        private const val CHART_EXTRA_TOP_OFFSET = 6f
        private const val CHART_EXTRA_BOTTOM_OFFSET = 16f
        private const val CHART_EXTRA_LEFT_OFFSET = 10f
        private const val CHART_EXTRA_RIGHT_OFFSET = 10f

        /**
         * 可見 x 範圍最大樣本數
         */
        private const val VISIBLE_X_RANGE_MAXIMUM = 60f

        /**
         * 可見 x 範圍最小值
         */
        private const val VISIBLE_X_RANGE_MINIMUM = 12f
    }
}
