package com.privovio.chipkstockholder.view.stockdetail.trend

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.renderer.BarLineScatterCandleBubbleRenderer
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * 趨勢圖的折線 Renderer。
 *
 * 依參考線將折線與區域分成上漲、下跌兩種顏色繪製，並計算兩點之間是否跨越參考線、參考線位於哪個
 * x 座標。
 *
 * @param refPrice 參考線高度，參考價。
 */
class DetailTrendLineChartRenderer(
    chart: LineDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
    val refPrice: Float
) :
    LineChartRenderer(chart, animator, viewPortHandler) {

    /**
     * Holds (x, y) pairs for one segment. On a crossing, [0,1] is the start, [2,3] the crossing
     * point and [4,5] the end. drawLinear grows it to at least 8 floats before the loop.
     */
    private var mLineBuffer = FloatArray(4)

    /**
     * Reused Path for the fill above the reference line, so no Path is allocated on each draw.
     */
    private val mGenerateFilledPathBuffer2 = Path()

    /**
     * Draws a normal line.
     *
     * @param c
     * @param dataSet
     */
    public override fun drawLinear(c: Canvas, dataSet: ILineDataSet) {
        val entryCount = dataSet.entryCount
        val isDrawSteppedEnabled = dataSet.mode == LineDataSet.Mode.STEPPED
        val pointsPerEntryPair = if (isDrawSteppedEnabled) 4 else 2
        val trans = mChart.getTransformer(dataSet.axisDependency)
        val phaseY = mAnimator.phaseY
        mRenderPaint.style = Paint.Style.STROKE
        // Dashed lines are drawn to the renderer's bitmap canvas; all other lines go straight to
        // the given canvas.
        val canvas: Canvas? = if (dataSet.isDashedLineEnabled) {
            mBitmapCanvas
        } else {
            c
        }
        mRenderPaint.alpha = 1
        mXBounds.set(mChart, dataSet)

        // if drawing filled is enabled
        if (dataSet.isDrawFilledEnabled && entryCount > 0) {
            // The fill is drawn before the line so the line stays on top of it.
            this.drawLinearFill(c, dataSet, trans, mXBounds)
        }

        // Reference line height scaled by the animation phase
        val refPrice = refPrice * phaseY
        // Grows the buffer to 8 floats when linear and 16 when stepped. Index 4 and 5 are written
        // on a crossing, which 4 floats could not hold.
        if (mLineBuffer.size <= pointsPerEntryPair * 2) {
            mLineBuffer = FloatArray(pointsPerEntryPair * 4)
        }
        var j = mXBounds.min
        val max = j + mXBounds.range
        while (j <= max) {
            val e: Entry? = dataSet.getEntryForIndex(j)
            if (e != null) {
                mLineBuffer[0] = e.x
                mLineBuffer[1] = e.y * phaseY
                if (j < mXBounds.max) {
                    val e2 = dataSet.getEntryForIndex(j + 1)
                    if (isDrawSteppedEnabled) {
                        mLineBuffer[2] = e2.x
                        mLineBuffer[3] = mLineBuffer[1]
                        mLineBuffer[4] = mLineBuffer[2]
                        mLineBuffer[5] = mLineBuffer[3]
                        mLineBuffer[6] = e2.x
                        mLineBuffer[7] = e2.y * phaseY
                    } else {
                        mLineBuffer[2] = e2.x
                        mLineBuffer[3] = e2.y * phaseY
                    }
                } else {
                    // The last entry has no right neighbour, so its segment collapses to a single
                    // point and can never cross the line.
                    mLineBuffer[2] = mLineBuffer[0]
                    mLineBuffer[3] = mLineBuffer[1]
                }

                // Determine whether the previous Entry and current Entry have a reference line
                if ((mLineBuffer[1] > refPrice && refPrice > mLineBuffer[3]) ||
                    (mLineBuffer[3] > refPrice && refPrice > mLineBuffer[1])
                ) {
                    mLineBuffer[4] = mLineBuffer[2]
                    mLineBuffer[5] = mLineBuffer[3]
                    mLineBuffer[3] = refPrice
                    // Interpolation
                    mLineBuffer[2] = mLineBuffer[0] + (mLineBuffer[4] - mLineBuffer[0]) /
                            (mLineBuffer[5] - mLineBuffer[1]) * (refPrice - mLineBuffer[1])
                    // The crossing x is interpolated in value space first, then all three points
                    // are converted to pixels together.
                    trans.pointValuesToPixel(mLineBuffer)

                    // If the segment starts past the right edge of the view, no later segment is
                    // drawn.
                    if (!mViewPortHandler.isInBoundsRight(mLineBuffer[0])) {
                        break
                    }

                    if (mViewPortHandler.isInBoundsLeft(mLineBuffer[4]) &&
                        (mViewPortHandler.isInBoundsTop(mLineBuffer[1]) ||
                                mViewPortHandler.isInBoundsBottom(mLineBuffer[5]))
                    ) {
                        // Determine rising and falling
                        if (mLineBuffer[1] > mLineBuffer[3]) {
                            mRenderPaint.color = Color.parseColor("#43d159")
                            // This draws from offset 0, start to crossing; offset 2 below draws
                            // crossing to end.
                            canvas!!.drawLines(mLineBuffer, 0, pointsPerEntryPair * 2, mRenderPaint)

                            mRenderPaint.color = Color.parseColor("#ee5142")
                            canvas.drawLines(mLineBuffer, 2, pointsPerEntryPair * 2, mRenderPaint)
                        } else {
                            mRenderPaint.color = Color.parseColor("#ee5142")
                            canvas!!.drawLines(mLineBuffer, 0, pointsPerEntryPair * 2, mRenderPaint)

                            mRenderPaint.color = Color.parseColor("#43d159")
                            canvas.drawLines(mLineBuffer, 2, pointsPerEntryPair * 2, mRenderPaint)
                        }
                    }
                } else {
                    trans.pointValuesToPixel(mLineBuffer)
                    if (!mViewPortHandler.isInBoundsRight(mLineBuffer[0])) {
                        break
                    }
                    if (mViewPortHandler.isInBoundsLeft(mLineBuffer[2]) &&
                        (mViewPortHandler.isInBoundsTop(mLineBuffer[1]) ||
                                mViewPortHandler.isInBoundsBottom(mLineBuffer[3]))
                    ) {
                        // A segment that does not cross keeps the data set's own color for that
                        // index.
                        mRenderPaint.color = dataSet.getColor(j)
                        canvas!!.drawLines(mLineBuffer, 0, pointsPerEntryPair * 2, mRenderPaint)
                    }
                }
            }
            if (j == max) {
                break
            }
            j++
        }
    }

    /**
     * Draws a filled linear path on the canvas.
     * 會根據參考線截斷成上下兩部分，並個別繪製。
     *
     * @param c           the canvas
     * @param dataSet      the data set
     * @param trans        provides methods to transform values to pixels
     * @param bounds       the bounds
     */
    override fun drawLinearFill(
        c: Canvas,
        dataSet: ILineDataSet,
        trans: Transformer,
        bounds: BarLineScatterCandleBubbleRenderer.XBounds
    ) {
        val generateFilledPathBuffer = mGenerateFilledPathBuffer
        val generateFilledPathBuffer2 = mGenerateFilledPathBuffer2
        val startingIndex = bounds.min
        val endingIndex = bounds.min + bounds.range
        // The fill is built in chunks of 128 indices. Neighbouring chunks share their boundary
        // index, so the fill has no gap: min 0 with range 300 gives 0–128, 128–256, 256–300, then
        // stops once the start (384) passes the end.
        val indexInterval = 128
        var iterations = 0
        var currentStartIndex = 0
        var currentEndIndex = 0
        do {
            currentStartIndex = startingIndex + iterations * indexInterval
            currentEndIndex = currentStartIndex + indexInterval
            currentEndIndex = if (currentEndIndex > endingIndex) endingIndex else currentEndIndex
            if (currentStartIndex <= currentEndIndex) {
                // Customize filling lines on the chart
                generateFilledPath(dataSet, currentStartIndex, currentEndIndex, generateFilledPathBuffer2, generateFilledPathBuffer)
                trans.pathValueToPixel(generateFilledPathBuffer2)
                trans.pathValueToPixel(generateFilledPathBuffer)

                // Fill with the drawable if set, otherwise with the up and down colors
                val drawable = dataSet.fillDrawable
                if (drawable != null) {
                    drawFilledPath(c, generateFilledPathBuffer2, drawable)
                    drawFilledPath(c, generateFilledPathBuffer, drawable)
                } else {
                    // Above the reference line is filled with "#ee5142" and below it with
                    // "#43d159".
                    drawFilledPath(c, generateFilledPathBuffer2, Color.parseColor("#ee5142"), dataSet.fillAlpha)
                    drawFilledPath(c, generateFilledPathBuffer, Color.parseColor("#43d159"), dataSet.fillAlpha)
                }
            }
            iterations++
        } while (currentStartIndex <= currentEndIndex)
    }

    /**
     * 產生以參考線為界的上漲、下跌兩個填色 Path。
     * 折線跨越參考線時，會將交點同時加入兩個 Path。
     * @param dataSet the data set
     * @param startIndex the starting data set index
     * @param endIndex the ending data set index
     * @param upFilled The [Path] for fill up
     * @param downFilled The [Path] for fill down
     */
    private fun generateFilledPath(
        dataSet: ILineDataSet,
        startIndex: Int,
        endIndex: Int,
        upFilled: Path,
        downFilled: Path
    ) {
        val refPrice = refPrice
        val phaseY = mAnimator.phaseY
        val refY = refPrice * phaseY
        val isDrawSteppedEnabled = dataSet.mode == LineDataSet.Mode.STEPPED
        upFilled.reset()
        downFilled.reset()
        var entryFrom = dataSet.getEntryForIndex(startIndex)

        // Both paths start on the reference line, so close() brings each polygon back to the line.
        downFilled.moveTo(entryFrom.x, refY)
        upFilled.moveTo(entryFrom.x, refY)

        // Check on which side of the refPrice the first entry is
        when (entryFrom.y.compareTo(refPrice)) {
            1 -> upFilled.lineTo(entryFrom.x, entryFrom.y * phaseY)

            -1 -> downFilled.lineTo(entryFrom.x, entryFrom.y * phaseY)

            // An entry lying exactly on the line is added to both paths.
            0 -> {
                upFilled.lineTo(entryFrom.x, entryFrom.y * phaseY)
                downFilled.lineTo(entryFrom.x, entryFrom.y * phaseY)
            }
        }

        // Draw a line from each entry to the entry to the right of it.
        var lastEntry:Entry? = null
        for (x in startIndex + 1..endIndex) {
            val e = dataSet.getEntryForIndex(x)
            if (isDrawSteppedEnabled) {
                if (entryFrom.y >= refPrice) upFilled.lineTo(e.x, entryFrom.y * phaseY)
                if (entryFrom.y <= refPrice) downFilled.lineTo(e.x, entryFrom.y * phaseY)
                entryFrom = Entry(e.x, entryFrom.y)
            }

            // Check on which side of the refPrice this value is
            when (e.y.compareTo(refPrice)) {
                1 -> {
                    // Both paths get the same intersection point. A path gets no points while the
                    // line is on the other side, so its next lineTo runs along the reference line.
                    if (isRefPriceBetweenTwoEntries(entryFrom, e, refPrice)) {
                        upFilled.lineTo(getRefPriceXBetweenTwoEntries(entryFrom, e, refPrice), refY)
                        downFilled.lineTo(getRefPriceXBetweenTwoEntries(entryFrom, e, refPrice), refY)
                    }
                    upFilled.lineTo(e.x, e.y * phaseY)
                }

                -1 -> {
                    if (isRefPriceBetweenTwoEntries(entryFrom, e, refPrice)) {
                        upFilled.lineTo(getRefPriceXBetweenTwoEntries(entryFrom, e, refPrice), refY)
                        downFilled.lineTo(getRefPriceXBetweenTwoEntries(entryFrom, e, refPrice), refY)
                    }
                    downFilled.lineTo(e.x, e.y * phaseY)
                }

                0 -> {
                    upFilled.lineTo(e.x, e.y * phaseY)
                    downFilled.lineTo(e.x, e.y * phaseY)
                }
            }
            lastEntry = e
            entryFrom = e
        }

        // lastEntry is null when startIndex equals endIndex; the paths are then closed from their
        // first points.
        lastEntry?.run {
            when (y.compareTo(refPrice)) {
                1 -> upFilled.lineTo(x, refY)
                -1 -> downFilled.lineTo(x, refY)
                0 -> {
                    upFilled.lineTo(x, refY)
                    downFilled.lineTo(x, refY)
                }
            }
        }

        upFilled.close()
        downFilled.close()
    }

    /**
     * 將狗腿當作一次函數。經過兩起點的一次函數
     * y = slope * (x - x1) + y1
     * slope = (y2 - y1) / (x2 - x1)
     * @see isRefPriceBetweenTwoEntries 使用此函式前，可以呼叫函式 isRefPriceBetweenTwoEntries 先
     * 判斷參考線是否介於兩起點之間。
     *
     * @param previousEntry 狗腿起點
     * @param currentEntry 狗腿終點
     * @param refPrice 參考線的 y 值
     */
    private fun getRefPriceXBetweenTwoEntries(previousEntry: Entry, currentEntry: Entry, refPrice: Float): Float {
        val x1 = previousEntry.x
        val y1 = previousEntry.y
        val x2 = currentEntry.x
        val y2 = currentEntry.y

        // The caller must first check that y1 differs from y2, which isRefPriceBetweenTwoEntries
        // guarantees. From (0, 90) to (10, 110) with refPrice 100 this gives 10 / 20 * 10 + 0 = 5.
        return (x2 - x1) / (y2 - y1) * (refPrice - y1) + x1
    }

    /**
     * 判斷參考線是否介於兩起點(Entry)之間
     * @param previousEntry 狗腿起點
     * @param currentEntry 狗腿終點
     * @param refPrice 參考線的 y 值
     */
    private fun isRefPriceBetweenTwoEntries(previousEntry: Entry, currentEntry: Entry, refPrice: Float): Boolean {
        // The checks are strict, so a segment that ends on the line, or is flat, returns false.
        return (previousEntry.y < refPrice && refPrice < currentEntry.y)
                || (previousEntry.y > refPrice && refPrice > currentEntry.y)
    }
}
