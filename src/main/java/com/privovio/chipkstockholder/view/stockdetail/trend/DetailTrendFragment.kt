/*
 * Shows one product's intraday trend as a price line chart above a volume bar chart, with a header
 * of open, high, low, previous close, change and change rate. The shared StockDetailViewModel
 * feeds the header through setRealTime. The trend ViewModel's list feeds both charts;
 * lineChartSetting is rerun only when the product, the day's range or the reference price changes,
 * or when the Y-axis mode is toggled. A long press turns on highlighting and marks the same x on
 * both charts, a selection fills the info box, and a single tap clears everything. The binding is
 * only valid between onViewCreated and onDestroyView.
 */
package com.privovio.chipkstockholder.view.stockdetail.trend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppDetailTrendBinding
import com.privovio.chipkstockholder.ext.stockPatternFormat
import com.privovio.chipkstockholder.ext.toDetailUseCaseQualifier
import com.privovio.chipkstockholder.ext.trendStockPatternFormat
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.model.stockdetail.StockDetailRealtime
import com.privovio.chipkstockholder.model.stockdetail.StockDetailTrendRealtime
import com.privovio.chipkstockholder.model.util.ColorDefinition
import com.privovio.chipkstockholder.model.util.NumberDefinition
import com.privovio.chipkstockholder.model.util.StringDefinition
import com.privovio.chipkstockholder.view.chart.DECIMAL_FORMATTER_HUNDREDTHS
import com.privovio.chipkstockholder.view.stockdetail.StockDetailViewModel
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlin.math.abs
import kotlin.math.roundToInt

class DetailTrendFragment : Fragment() {
    companion object {

        /**
         * Bundle key written by newInstance and read back with getParcelable in onCreate, so the
         * Page passed in must be Parcelable or null.
         */
        private const val ARG_FROM_PAGE = "arg_from_page"
        /**
         * The line chart's x axis only gets a maximum, which matches the bar chart's maximum; the
         * bar chart also pins its minimum to 0.
         */
        private const val DETAIL_TREND_LINE_X_AXIS_AXIS_MAXIMUM = 270F
        private const val DETAIL_TREND_LINE_DATA_SET_LABEL = "DETAIL_TREND_LINE_DATA_SET_LABEL"
        private const val DETAIL_TREND_BAR_DATA_SET_LABEL = "DETAIL_TREND_BAR_DATA_SET_LABEL"
        private const val DETAIL_TREND_LINE_Y_AXIS_LEFT_LABEL_COUNT = 7
        private const val DETAIL_TREND_BAR_Y_AXIS_LEFT_LABEL_COUNT = 4
        /**
         * Both charts get this as the left axis minimum and maximum width, so their label columns
         * are equally wide whatever the price or volume digits.
         */
        private const val Y_AXIS_LABEL_WIDTH = 43F

        private const val AXIS_TEXT_SIZE = 10F

        private const val CHART_MIN_OFFSET = 0F
        private const val CHART_EXTRA_LEFT_OFFSET = 3F
        private const val CHART_EXTRA_RIGHT_OFFSET = 18F
        private const val CHART_EXTRA_BOTTOM_OFFSET = 8F
        private const val CHART_EXTRA_TOP_OFFSET = 8F

        /**
         * Passed with force = true in setBarChartData, so exactly this many evenly spaced time
         * labels are drawn between 0 and 270.
         */
        private const val DETAIL_TREND_BAR_X_AXIS_LABEL_COUNT = 19
        private const val DETAIL_TREND_BAR_X_AXIS_AXIS_MAXIMUM = 270F
        private const val DETAIL_TREND_BAR_X_AXIS_AXIS_MINIMUM = 0F
        private const val DETAIL_TREND_BAR_Y_AXIS_LEFT_AXIS_MINIMUM = 0F
        private const val EMPTY = ""
        /**
         * Compared against the first two characters of a commKey in checkCommKeyIsStock.
         */
        private const val ZERO = '0'

        /**
         * A null fromPage is allowed; it is stored as a null argument, and onCreate then leaves
         * fromPage null.
         */
        fun newInstance(fromPage: Page?): DetailTrendFragment {
            val bundle =
                bundleOf(
                    ARG_FROM_PAGE to fromPage
                )

            return DetailTrendFragment().apply {
                arguments = bundle
            }
        }
    }

    private var _binding: FragmentAppDetailTrendBinding? = null
    /**
     * Throws if read before onViewCreated or after onDestroyView, so every binding access must
     * stay inside the view lifecycle.
     */
    private val binding: FragmentAppDetailTrendBinding
        get() = _binding!!

    /**
     * 當前的 Realtime 資料
     */
    private var currentRealtime: StockDetailTrendRealtime? = null

    /**
     * 判斷跳轉來源頁面
     */
    private var fromPage: Page? = null

    /**
     * 走勢圖的 ViewModel
     */
    private val detailTrendViewModel: DetailTrendViewModel by viewModel {
        // Built lazily on first access, which is in onViewCreated after onCreate has set fromPage;
        // touching detailTrendViewModel earlier would resolve it with a null page.
        parametersOf(
            fromPage.toDetailUseCaseQualifier()
        )
    }

    /**
     * 共用 ViewModel
     */
    private val sharedViewModel: StockDetailViewModel by sharedViewModel()

    /**
     * 折線圖 Y 軸顯示模式
     */
    private var changeState = LineChartInterFaceState.HIGH_PRICE_AND_LOW_PRICE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, fromPage stays null and the ViewModel is resolved with the qualifier
        // for a null page.
        arguments?.let {
            fromPage = it.getParcelable(ARG_FROM_PAGE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_app_detail_trend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentAppDetailTrendBinding.bind(view)

        // Both charts get their shared gestures, offsets and axis styling once per view, before
        // any data arrives.
        initSharedChartSetting(binding.appDetailTrendBarChart)
        initSharedChartSetting(binding.appDetailTrendLineChart)

        // 觀察 sharedViewModel 和 detailTrendViewModel 的資料
        observeSharedViewModel()

        // Toggles between the high/low range and the limit-up/limit-down range, then redraws from
        // the list the ViewModel already holds. If no list has arrived yet, only the state flips
        // and the next emission uses it. The bar chart is left untouched.
        binding.appDetailTrendChangeInterfaceImageView.setOnClickListener {
            changeState = if (changeState == LineChartInterFaceState.HIGH_PRICE_AND_LOW_PRICE) {
                LineChartInterFaceState.CHANGE_LIMIT
            } else {
                LineChartInterFaceState.HIGH_PRICE_AND_LOW_PRICE
            }
            detailTrendViewModel.trendRealTimeData.value?.also {
                // lineChartSetting changes the range and Y renderer; setLineChartData follows
                // because it ends with notifyDataSetChanged and invalidate, which redraw the
                // chart.
                lineChartSetting(it)
                setLineChartData(it)
            }
        }
    }

    /**
     * Two independent streams: realTimeData drives only the header texts, and trendRealTimeData
     * drives both charts; both observers are tied to viewLifecycleOwner.
     */
    private fun observeSharedViewModel() {
        sharedViewModel.realTimeData.observe(viewLifecycleOwner) { realTime ->
            setRealTime(realTime)
        }
        // A null list is ignored. For an empty list, newRealtime is null: lineChartSetting returns
        // without changes and both charts receive empty data sets.
        detailTrendViewModel.trendRealTimeData.observe(viewLifecycleOwner) { listTrendRealTime ->
            listTrendRealTime?.also {
                // 解決新商品切換 以及 取得新的最高最低價 和 當前的上下限不一樣就需要重新設置放大比例。
                val newRealtime = listTrendRealTime.getOrNull(0)
                // A new commKey means a different product, so the Y range is rebuilt and any
                // highlight left over from the old product is cleared. For the same product, the
                // range is rebuilt when the day's high or low or the reference moves (a NaN
                // reference, before the commodity answers, rebuilds it on each list). Otherwise
                // the axis is left alone, while both charts still get the new data below.
                if (newRealtime?.commKey != currentRealtime?.commKey) {
                    // The axis must be rebuilt before currentRealtime is updated, so the next
                    // emission is compared against the item that set the current range.
                    lineChartSetting(it)
                    currentRealtime = newRealtime
                    // 切換新商品時重置 highlight 狀態
                    enableHighlight(false)
                } else if (newRealtime?.highestPrice != currentRealtime?.highestPrice || newRealtime?.lowestPrice != currentRealtime?.lowestPrice || newRealtime?.refPrice != currentRealtime?.refPrice) {
                    lineChartSetting(it)
                    currentRealtime = newRealtime
                }
                // Runs on every emission, even when the axis is unchanged, so new points and
                // volumes always appear.
                setBarChartData(it)
                setLineChartData(it)
            }
        }
    }

    /**
     * 設置即時報價資料
     */
    private fun setRealTime(realTime: StockDetailRealtime) {
        // Every header colour compares against this reference. Previous close is compared with
        // itself, so its colour is whatever ColorDefinition gives for equal prices.
        val refPrice = realTime.refPrice

        // 開
        binding.appDetailTrendOpenPriceTextView.setTextColor(
            ColorDefinition.getTextColorByCompareWithRefPrice(
                requireContext(), realTime.openPrice, refPrice
            )
        )
        // 高
        binding.appDetailTrendHighPriceTextView.setTextColor(
            ColorDefinition.getTextColorByCompareWithRefPrice(
                requireContext(), realTime.highestPrice, refPrice
            )
        )
        // 低
        binding.appDetailTrendLowPriceTextView.setTextColor(
            ColorDefinition.getTextColorByCompareWithRefPrice(
                requireContext(), realTime.lowestPrice, refPrice
            )
        )
        // 昨收
        binding.appDetailTrendClosePriceTextView.setTextColor(
            ColorDefinition.getTextColorByCompareWithRefPrice(
                requireContext(), realTime.refPrice, refPrice
            )
        )

        // Each price falls back to the dash resource when null, through getFormatPriceText.
        binding.appDetailTrendOpenPriceTextView.text = getFormatPriceText(realTime.openPrice)
        binding.appDetailTrendHighPriceTextView.text = getFormatPriceText(realTime.highestPrice)
        binding.appDetailTrendLowPriceTextView.text = getFormatPriceText(realTime.lowestPrice)
        binding.appDetailTrendClosePriceTextView.text = getFormatPriceText(realTime.refPrice)

        // 漲跌
        val changeTextColor =
            ColorDefinition.getTextColorByPositiveOrNegative(requireContext(), realTime.change)
        binding.appDetailTrendChangePriceTextView.setTextColor(changeTextColor)
        binding.appDetailTrendChangePriceTextView.text =
            StringDefinition.getChangeSpannableString(requireContext(), realTime.change)

        // 漲跌幅
        binding.appDetailTrendChangeRateTextView.setTextColor(changeTextColor)
        // The default text is chosen when change is null, not when changeRate is null, so the rate
        // and the change text switch to defaults together.
        binding.appDetailTrendChangeRateTextView.text = if (realTime.change == null) {
            getString(R.string.app_stock_detail_realtime_change_rate_default)
        } else {
            getString(
                R.string.app_stock_detail_realtime_change_rate_format,
                realTime.changeRate.stockPatternFormat()
            )
        }
    }

    /**
     * 取得格式化的價格文字
     *
     * @param price 要格式化的價格
     * @return 格式化的價格
     */
    private fun getFormatPriceText(price: Double?): String {
        // A null price gives the app_dash string instead of a number, so a missing quote still
        // fills the text view.
        val decimalFormatter = DECIMAL_FORMATTER_HUNDREDTHS
        return price?.let { decimalFormatter.format(it) } ?: getString(R.string.app_dash)
    }

    /**
     * 設置走勢線圖資料
     */
    private fun setLineChartData(listTrendRealtime: List<StockDetailTrendRealtime>) {
        // Entries and colours are added together in the loop, and only after the null-x check, so
        // colorValues[k] always belongs to lineChartValues[k].
        val lineChartValues = ArrayList<Entry>()
        val colorValues = ArrayList<Int>()
        // The reference comes from the first item, else the last, else 0F. It is the level that
        // null closes are drawn at, that colours are judged against, and that the renderer
        // receives.
        val referPrice = listTrendRealtime.firstOrNull()?.refPrice?.toFloat()
            ?: listTrendRealtime.lastOrNull()?.refPrice?.toFloat()
            ?: 0F

        for (i in listTrendRealtime.indices) {
            // Items without an x position are skipped, so the line has no point for them rather
            // than a point at 0.
            val xAxis = listTrendRealtime[i].xAxis ?: continue
            val yAxis = listTrendRealtime[i].closePrice?.toFloat() ?: referPrice
            lineChartValues.add(Entry(xAxis, yAxis))

            // In this test a null close counts as 0F, not as the reference. The first and last
            // list positions are always grey, whatever their prices.
            val isTemporarilyFlat =
                ((listTrendRealtime.getOrNull(i + 1)?.closePrice?.toFloat() ?: 0F) == referPrice && (listTrendRealtime[i].closePrice?.toFloat() ?: 0F) == referPrice)
            // 當前與下一筆收盤價都等於參考價時，顏色就持平。
            if (isTemporarilyFlat || i == 0 || i == listTrendRealtime.size - 1) {
                // Example with reference 10 and closes 10, 10.5, 10.5, 9.8: index 0 is grey as
                // first; index 1 sees next 10.5 above 10, so red; index 2 sees next 9.8 below, so
                // green; index 3 is grey as last.
                colorValues.add(requireContext().getColor(R.color.app_343434_gray))
            } else if ((listTrendRealtime.getOrNull(i + 1)?.closePrice?.toFloat()
                    ?: referPrice) > referPrice
            ) {
                // The colour is decided by the next item's close, with null taken as the
                // reference, compared against the reference; it is not decided by this item's own
                // close.
                colorValues.add(requireContext().getColor(R.color.app_ee5142_red))
            } else if ((listTrendRealtime.getOrNull(i + 1)?.closePrice?.toFloat()
                    ?: referPrice) < referPrice
            ) {
                colorValues.add(requireContext().getColor(R.color.app_43d159_green))
            } else {
                // The next close equals the reference but this one does not, e.g. 10.5 then 10
                // against 10, so the previous colour is repeated, or grey if none exists yet.
                colorValues.add(
                    colorValues.lastOrNull() ?: requireContext().getColor(R.color.app_343434_gray)
                )
            }
        }


        val lineDataSet = LineDataSet(lineChartValues, DETAIL_TREND_LINE_DATA_SET_LABEL).apply {
            highLightColor = requireContext().getColor(R.color.app_ffffff_white)
            setDrawValues(false)
            setDrawFilled(true)
            colors = colorValues
            setDrawCircles(false)
        }

        val lineData = LineData(listOf(lineDataSet))

        binding.appDetailTrendLineChart.apply {
            // A new renderer is installed on every data update so it always holds the current
            // reference price.
            setRenderer(
                DetailTrendLineChartRenderer(
                    this,
                    this.animator,
                    this.viewPortHandler,
                    referPrice
                )
            )

            // The listener is replaced on every update, so lookups always search the latest list
            // rather than the one seen when the view was created.
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    if (e != null) {
                        // Mirrors the selection onto both charts; highlightChart passes false for
                        // the listener callback, so the bar chart's listener does not fire in
                        // turn.
                        highlightChart(e.x)
                        binding.appDetailTrendTrendInfoConstraintLayout.visibility = View.VISIBLE
                        // The item is found by exact float equality with the selected x, so
                        // selectedRealtime is null when no item has that x.
                        val selectedRealtime = listTrendRealtime.firstOrNull { it.xAxis == e.x }

                        // Only non-null commKeys that pass checkCommKeyIsStock use
                        // trendStockPatternFormat; all others format to hundredths, and a missing
                        // item or close shows the dash.
                        val closePriceText =
                            selectedRealtime?.closePrice?.let { closePrice ->
                                if (checkCommKeyIsStock(selectedRealtime.commKey)) {
                                    // 股票格式
                                    closePrice.trendStockPatternFormat()
                                } else {
                                    // 非股票
                                    DECIMAL_FORMATTER_HUNDREDTHS.format(closePrice)
                                }
                            } ?: getString(R.string.app_dash)

                        // transformXAxisToTime may return null, e.g. when no item matched, and the
                        // time line then gets EMPTY in its placeholder.
                        binding.appDetailTrendTrendInfoTimeTextView.text =
                            getString(
                                R.string.app_time_info,
                                NumberDefinition.transformXAxisToTime(selectedRealtime?.xAxis)
                                    ?: EMPTY
                            )
                        binding.appDetailTrendTrendInfoPriceTextView.text =
                            getString(R.string.app_price_info, closePriceText)
                        binding.appDetailTrendTrendInfoAmountTextView.text = getString(
                            R.string.app_amount_info,
                            selectedRealtime?.dealAmount.toString()
                        )
                    }
                }

                override fun onNothingSelected() {
                    // Clears and hides the info box but keeps its space, because hideTrendInfoBox
                    // uses INVISIBLE.
                    hideTrendInfoBox()
                }
            })

            // The data is set after the renderer and listener, and notifyDataSetChanged recomputes
            // the chart's bounds before invalidate redraws it.
            this.data = lineData
            setTouchEnabled(true)
            notifyDataSetChanged()
            invalidate()
        }
    }

    /**
     * Returns true only when the key is non-null and neither of its first two characters is '0'.
     * For example, "2330" is true, while "0050" and "1023" are false.
     */
    private fun checkCommKeyIsStock(commKey: String?): Boolean {
        return commKey != null && commKey.getOrNull(0) != ZERO && commKey.getOrNull(1) != ZERO
    }

    /**
     * 取得最高價加 0.01、最低價減 0.01 後與參考價差的絕對值，取較大者乘上 1.1
     *
     * @param highPrice 最高價
     * @param lowPrice 最低價
     * @param refPrice 參考價
     * @return 較大的絕對值乘上 1.1
     */
    private fun getWithRefPriceDifferenceValue(
        highPrice: Double,
        lowPrice: Double,
        refPrice: Double
    ): Float {
        // The 0.01 padding keeps the extreme prices off the very edge of the axis. Example: high
        // 105, low 98, reference 100 gives 5.01 and 2.01; the larger, 5.01 × 1.1 = 5.511, is
        // returned. On a tie the low side is used, which gives the same value.
        val referPriceToHighestPrice = abs(highPrice.plus(0.01) - refPrice)
        val referPriceToLowestPrice = abs(lowPrice.minus(0.01) - refPrice)
        return if (referPriceToHighestPrice > referPriceToLowestPrice) {
            referPriceToHighestPrice.times(1.1).toFloat()
        } else {
            referPriceToLowestPrice.times(1.1).toFloat()
        }
    }

    /**
     * 線圖Y軸的設置
     */
    private fun lineChartSetting(listTrendRealtime: List<StockDetailTrendRealtime>) {
        // Everything inside apply is skipped when the list is empty, so an empty list leaves the
        // axis, limit line and renderer exactly as they were.
        binding.appDetailTrendLineChart.apply {
            //設定上下限
            val realtimeFirst = listTrendRealtime.getOrNull(0) ?: return@apply
            // Null highs rank as Double.MIN_VALUE, the smallest positive double, so any real
            // positive high wins; if every high is null, the chosen item's high is null and the
            // range step is skipped.
            val realtimeHighest = listTrendRealtime.maxByOrNull { item ->
                item.highestPrice ?: Double.MIN_VALUE
            }
            // Null lows rank as Double.MAX_VALUE, so they lose to any real low; if every low is
            // null, lowestPrice stays null.
            val realtimeLowest = listTrendRealtime.minByOrNull { item ->
                item.lowestPrice ?: Double.MAX_VALUE
            }
            val highestPrice = realtimeHighest?.highestPrice
            val lowestPrice = realtimeLowest?.lowestPrice
            // When the high, the low or the first item's reference is missing, the previous axis
            // range stays in place while labels, reference line and x axis are still refreshed.
            if (highestPrice != null && lowestPrice != null) {
                // The range is centred on the reference, so the reference line always sits
                // mid-chart unless the limits take over.
                fun realHighLowRangeSetting(refPrice: Double) {
                    val pricePlusRefPriceDelta =
                        getWithRefPriceDifferenceValue(
                            highPrice = highestPrice,
                            lowPrice = lowestPrice,
                            refPrice = refPrice
                        )
                    // With the example from getWithRefPriceDifferenceValue, the axis would run
                    // from about 94.489 to 105.511.
                    val refPlusDelta = pricePlusRefPriceDelta + refPrice.toFloat()
                    val refMinusDelta = refPrice.toFloat() - pricePlusRefPriceDelta
                    // A missing limit becomes 0F, and 0F means no limit in the test below; the
                    // range switches to the limits when either padded edge crosses an existing
                    // limit.
                    val upperLimit = realtimeFirst.limitUp?.toFloat() ?: 0F
                    val lowerLimit = realtimeFirst.limitDown?.toFloat() ?: 0F
                    // Example: reference 100, delta 5.511, limit up 103: 105.511 exceeds 103, so
                    // the axis runs from limit down to limit up instead. If only one limit exists,
                    // the missing side is set to 0.
                    if ((refMinusDelta < lowerLimit && lowerLimit != 0F) || (refPlusDelta > upperLimit && upperLimit != 0F)) {
                        axisLeft.apply {
                            axisMaximum = upperLimit
                            axisMinimum = lowerLimit
                        }
                    } else {
                        axisLeft.apply {
                            axisMaximum = refPlusDelta
                            axisMinimum = refMinusDelta
                        }
                    }
                }

                // The axis always runs from limit down to limit up, and a missing limit becomes
                // 0F.
                fun changeLimitRangeSetting() {
                    val upperLimit = realtimeFirst.limitUp?.toFloat() ?: 0F
                    val lowerLimit = realtimeFirst.limitDown?.toFloat() ?: 0F
                    axisLeft.apply {
                        axisMaximum = upperLimit
                        axisMinimum = lowerLimit
                    }
                }

                val refPrice = realtimeFirst.refPrice
                if (refPrice != null) {
                    when (changeState) {
                        LineChartInterFaceState.HIGH_PRICE_AND_LOW_PRICE -> {
                            realHighLowRangeSetting(refPrice)
                        }
                        LineChartInterFaceState.CHANGE_LIMIT -> {
                            changeLimitRangeSetting()
                        }
                    }
                }
            }
            // With force = true, seven labels are placed evenly from axisMinimum to axisMaximum,
            // whichever range was chosen above.
            axisLeft.apply {
                // 設置刻度
                setLabelCount(DETAIL_TREND_LINE_Y_AXIS_LEFT_LABEL_COUNT, true)
            }

            // A missing reference puts the grey line at 0F.
            val referPrice = realtimeFirst.refPrice?.toFloat() ?: 0F
            val referLine = LimitLine(
                referPrice
            ).apply {
                lineColor = requireContext().getColor(R.color.app_343434_gray)
            }
            axisLeft.apply {
                // All limit lines are removed first, so repeated calls keep a single reference
                // line instead of stacking them.
                removeAllLimitLines()
                addLimitLine(referLine)
            }

            xAxis.apply {
                axisMaximum =
                    DETAIL_TREND_LINE_X_AXIS_AXIS_MAXIMUM
                axisLineColor = requireContext().getColor(R.color.app_343434_gray)
                setDrawLabels(false)
                setDrawGridLines(false)
            }

            // Without a reference the Y renderer is not replaced, and whichever renderer the chart
            // already had stays in use.
            if (realtimeFirst.refPrice == null) return@apply
            // 設置 Y 軸文字
            val limitUpDownLineRenderer = when (changeState) {
                LineChartInterFaceState.HIGH_PRICE_AND_LOW_PRICE -> {
                    DetailTrendLineChartYAxisRenderer(
                        viewPortHandler,
                        axisLeft,
                        getTransformer(YAxis.AxisDependency.LEFT),
                        requireContext(),
                        realtimeFirst.refPrice.toString()
                    )
                }
                LineChartInterFaceState.CHANGE_LIMIT -> {
                    DetailTrendLineChartChangeYAxisRenderer(
                        viewPortHandler,
                        axisLeft,
                        getTransformer(YAxis.AxisDependency.LEFT),
                        requireContext(),
                        realtimeFirst.refPrice.toString()
                    )
                }
            }
            setRendererLeftYAxis(limitUpDownLineRenderer)
        }
    }

    /**
     * 設置成交量柱狀圖資料
     */
    private fun setBarChartData(listTrendRealtime: List<StockDetailTrendRealtime>) {
        val barChartValues = ArrayList<BarEntry>()
        // The volume axis top is the largest non-null deal amount plus 1, or 0F when there is
        // none. Example: amounts 3, 12 and 7 give 13F.
        val yAxisMaxValue =
            listTrendRealtime
                .filter { it.dealAmount != null }
                .maxByOrNull { it.dealAmount ?: 0 }
                ?.dealAmount?.plus(1)?.toFloat() ?: 0F

        for (i in listTrendRealtime.indices) {
            // Unlike the line chart, a missing x does not skip the bar; it is placed at x = 0 with
            // a null amount drawn as 0.
            val xAxis = listTrendRealtime[i].xAxis ?: 0F
            val yAxis = listTrendRealtime[i].dealAmount?.toFloat() ?: 0F
            barChartValues.add(BarEntry(xAxis, yAxis))
        }

        val barDataSet = BarDataSet(barChartValues, DETAIL_TREND_BAR_DATA_SET_LABEL).apply {
            setDrawValues(false)
            color = requireContext().getColor(R.color.app_5a93b4_blue)
            // The bar's own highlight fill is fully transparent, so a selection shows only through
            // the marker view and the info box.
            highLightAlpha = 0
        }

        val barData = BarData(barDataSet)

        binding.appDetailTrendBarChart.apply {
            val textColor = requireContext().getColor(R.color.app_8c8c8c_gray)
            xAxis.apply {
                this.textColor = textColor
                textSize = AXIS_TEXT_SIZE
                axisLineColor = textColor
                // Axis styling, formatter and marker view are reapplied on every update, not only
                // once in initSharedChartSetting.
                valueFormatter = DetailTrendBarChartXAxisValueFormatter()
                setLabelCount(DETAIL_TREND_BAR_X_AXIS_LABEL_COUNT, true)
                axisMinimum =
                    DETAIL_TREND_BAR_X_AXIS_AXIS_MINIMUM
                axisMaximum =
                    DETAIL_TREND_BAR_X_AXIS_AXIS_MAXIMUM
                setDrawGridLines(false)
            }
            axisLeft.apply {
                this.textColor = textColor
                setLabelCount(DETAIL_TREND_BAR_Y_AXIS_LEFT_LABEL_COUNT, true)
                axisMinimum =
                    DETAIL_TREND_BAR_Y_AXIS_LEFT_AXIS_MINIMUM
                axisMaximum = yAxisMaxValue
            }
            val xAxisTimeMarkerView = DetailTrendBarChartBottomMakerView(
                requireContext(),
                R.layout.layout_detail_trend_x_time_maker_view
            )
            setBarChartBottomMarkerView(xAxisTimeMarkerView)
            // Same info-box handling as the line chart, but the lookup searches this call's list;
            // the highlight is mirrored onto the line chart without firing its listener.
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    if (e != null) {
                        highlightChart(e.x)
                        binding.appDetailTrendTrendInfoConstraintLayout.visibility = View.VISIBLE
                        val selectedRealtime = listTrendRealtime.firstOrNull { it.xAxis == e.x }
                        val closePriceText =
                            selectedRealtime?.closePrice?.let { closePrice ->
                                if (checkCommKeyIsStock(selectedRealtime.commKey)) {
                                    // 股票格式
                                    closePrice.trendStockPatternFormat()
                                } else {
                                    // 非股票
                                    DECIMAL_FORMATTER_HUNDREDTHS.format(closePrice)
                                }
                            } ?: getString(R.string.app_dash)

                        binding.appDetailTrendTrendInfoTimeTextView.text =
                            getString(
                                R.string.app_time_info,
                                NumberDefinition.transformXAxisToTime(selectedRealtime?.xAxis)
                                    ?: EMPTY
                            )
                        binding.appDetailTrendTrendInfoPriceTextView.text =
                            getString(R.string.app_price_info, closePriceText)
                        binding.appDetailTrendTrendInfoAmountTextView.text = getString(
                            R.string.app_amount_info,
                            selectedRealtime?.dealAmount.toString()
                        )
                    }
                }

                override fun onNothingSelected() {
                    hideTrendInfoBox()
                }
            })
            // Assigning data before notifyDataSetChanged lets the chart recompute with the new
            // axis limits set above.
            data = barData

            notifyDataSetChanged()
            invalidate()
        }
    }

    private fun hideTrendInfoBox() {
        // INVISIBLE rather than GONE keeps the box's space, so the charts below do not shift when
        // it hides; the texts are cleared as well.
        binding.appDetailTrendTrendInfoConstraintLayout.visibility = View.INVISIBLE
        binding.appDetailTrendTrendInfoTimeTextView.text = EMPTY
        binding.appDetailTrendTrendInfoPriceTextView.text = EMPTY
        binding.appDetailTrendTrendInfoAmountTextView.text = EMPTY
    }

    /**
     * 共用設置
     */
    private fun initSharedChartSetting(chart: BarLineChartBase<*>) {
        // Every setting here is chart-level styling that never changes with data, so it runs once
        // per view for both charts.
        chart.apply {
            // 有一個觸碰手勢的監聽事件
            setOnChartGestureListener(baseOnChartGestureListener)
            // 不繪製格線背景
            setDrawGridBackground(false)
            // 會有一個 Description 註解，這裡設定關閉。
            description?.isEnabled = false
            // 關閉圖例
            legend?.isEnabled = false
            // 沒資料時不顯示文字
            setNoDataText(null)
            // Both charts get identical offsets, so their plot areas are set up the same way
            // inside their views.
            setMinOffset(CHART_MIN_OFFSET)
            setExtraLeftOffset(CHART_EXTRA_LEFT_OFFSET)
            setExtraRightOffset(CHART_EXTRA_RIGHT_OFFSET)
            setExtraBottomOffset(CHART_EXTRA_BOTTOM_OFFSET)
            setExtraTopOffset(CHART_EXTRA_TOP_OFFSET)

            // All zoom and scale gestures are off, which keeps the x mapping fixed; the long-press
            // highlight depends on that mapping.
            setScaleEnabled(false)
            setDoubleTapToZoomEnabled(false)
            setPinchZoom(false)
            setScaleYEnabled(false)
            setScaleXEnabled(false)

            val axisColor = context.getColor(R.color.app_8c8c8c_gray)

            // 設置X軸
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
            }

            // 設置右邊 Y 軸
            axisRight.apply {
                setAxisLineColor(axisColor)
                setDrawLabels(false)
                setDrawGridLines(false)
            }
            // 設置左邊 Y 軸，內容數據放這裡
            axisLeft.apply {
                textSize = AXIS_TEXT_SIZE
                setAxisLineColor(axisColor)
                // 固定 Y 軸標籤寬度
                minWidth = Y_AXIS_LABEL_WIDTH
                maxWidth = Y_AXIS_LABEL_WIDTH
                setDrawGridLines(false)
            }
        }
    }

    // 關閉 View 時清空 binding。
    override fun onDestroyView() {
        // Clearing the binding here makes any later access through binding throw instead of
        // touching a destroyed view.
        _binding = null
        super.onDestroyView()
    }

    /**
     * 關閉或開啟 Highlight 功能
     *
     * @param isEnable 是否要開啟
     */
    private fun enableHighlight(isEnable: Boolean) {
        // Turning highlighting off stops taps and drags from selecting values until the next long
        // press turns it back on.
        binding.appDetailTrendBarChart.apply {
            // 拖曳時是否高亮顯示
            isHighlightPerDragEnabled = isEnable
            // 是否要高亮顯示整列
            isHighlightFullBarEnabled = isEnable
            // 點選畫面會高亮顯示
            isHighlightPerTapEnabled = isEnable
        }
        binding.appDetailTrendLineChart.apply {
            // 拖曳時是否高亮顯示
            isHighlightPerDragEnabled = isEnable
            // 點選畫面會高亮顯示
            isHighlightPerTapEnabled = isEnable
        }
        // Disabling also clears the current highlight on both charts and hides the info box, so
        // nothing stays selected after a product change or a single tap.
        if (!isEnable) {
            binding.appDetailTrendLineChart.highlightValue(null)
            binding.appDetailTrendBarChart.highlightValue(null)
            hideTrendInfoBox()
        }
    }

    /**
     * 高亮顯示圖表
     *
     * @param pointX 顯示 XAxis 位置
     */
    private fun highlightChart(pointX: Float) {
        // The Highlight holds only an x value with data-set index 0 and stack index 0; this works
        // because each chart holds a single data set.
        val highlight = Highlight(
            pointX,
            0,
            0
        )
        // dataIndex 0 selects the first data object in each chart's data.
        highlight.dataIndex = 0
        // Passing false skips the value-selected listeners, which stops the two charts from
        // triggering each other endlessly; as a result the info box is not updated here.
        binding.appDetailTrendLineChart.highlightValue(highlight, false)
        binding.appDetailTrendBarChart.highlightValue(highlight, false)
    }

    /**
     * 使用者可能會用一些 Touch 動作去設定相關的 Chart，這裡目的是為了長按可以點選隨著移動顯示 Highlight
     */
    private val baseOnChartGestureListener = object : OnChartGestureListener {
        // Gestures other than long press and single tap need no handling, since zoom and scale are
        // turned off in initSharedChartSetting.
        override fun onChartGestureStart(
            me: MotionEvent?,
            lastPerformedGesture: ChartTouchListener.ChartGesture?
        ) {

        }

        override fun onChartGestureEnd(
            me: MotionEvent?,
            lastPerformedGesture: ChartTouchListener.ChartGesture?
        ) {

        }

        override fun onChartLongPressed(me: MotionEvent?) {
            // Highlighting is enabled first, so the drag that follows the long press fires
            // onValueSelected and fills the info box.
            enableHighlight(true)
            me?.also {
                // The bar chart's transformer converts the touch position even when the press
                // happened on the line chart, so both charts are assumed to map screen x the same
                // way.
                val valuesByTouchPoint =
                    binding.appDetailTrendBarChart.getTransformer(YAxis.AxisDependency.LEFT)
                        .getValuesByTouchPoint(me.x, me.y)
                // The value is rounded to a whole x slot, e.g. 123.6 becomes 124F, so the
                // highlight lands on a data x.
                highlightChart(valuesByTouchPoint.x.roundToInt().toFloat())
            }
        }

        override fun onChartDoubleTapped(me: MotionEvent?) {
        }

        override fun onChartSingleTapped(me: MotionEvent?) {
            // A single tap ends the highlight session: both highlights are cleared and the info
            // box is hidden.
            enableHighlight(false)
        }

        override fun onChartFling(
            me1: MotionEvent?,
            me2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ) {
        }

        override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
        }

        override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
        }
    }
}
