// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): a chart with x and y axes: axis ranges from the data, offsets, value/pixel transforms, visible range, zoom
// and drag (touch matrix), highlight by touch, and drawing of axes, data, highlights and markers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> implements BarLineScatterCandleBubbleDataProvider {
    protected boolean mAutoScaleMinMaxEnabled = false;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mHighlightPerDragEnabled = true;
    private boolean mDragXEnabled = true;
    private boolean mDragYEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    protected Paint mGridBackgroundPaint;
    protected boolean mDrawGridBackground = false;
    /** In dp. */
    protected float mMinOffset = 15f;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mChartTouchListener = new BarLineChartTouchListener(this);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        if (mDrawGridBackground) canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        if (mAutoScaleMinMaxEnabled) autoScale();
        // computeAxis always gets false for inverted, here and in notifyDataSetChanged.
        // MPAndroidChart passes each y axis's isInverted() instead.
        if (mAxisLeft.isEnabled()) mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
        if (mAxisRight.isEnabled()) {
            mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, false);
        }
        if (mXAxis.isEnabled()) mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        // Limit lines are always drawn before the data here, so bars and lines cover them. In
        // MPAndroidChart they go on top of the data unless the axis is set with
        // setDrawLimitLinesBehindData(true).
        mXAxisRenderer.renderLimitLines(canvas);
        mAxisRendererLeft.renderLimitLines(canvas);
        mAxisRendererRight.renderLimitLines(canvas);
        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        canvas.restoreToCount(save);
        mRenderer.drawExtras(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
        // No legend is drawn here. MPAndroidChart renders the legend between the values and the
        // description.
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    /** Fits the y axes to the entries in view (the app's charts call it from their gesture listeners). */
    public void autoScale() {
        float fromX = getLowestVisibleX();
        float toX = getHighestVisibleX();
        mData.calcMinMaxY(fromX, toX);
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        if (mAxisLeft.isEnabled()) {
            mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        }
        if (mAxisRight.isEnabled()) {
            mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        }
        calculateOffsets();
    }

    protected void prepareValuePxMatrix() {
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange,
                mAxisRight.mAxisMinimum);
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange,
                mAxisLeft.mAxisMinimum);
    }

    protected void prepareOffsetMatrix() {
        mRightAxisTransformer.prepareMatrixOffset();
        mLeftAxisTransformer.prepareMatrixOffset();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        if (mRenderer != null) mRenderer.initBuffers();
        calcMinMax();
        // the transforms for the new ranges first, then the labels, then the offsets their widths need
        calculateOffsets();
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, false);
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        calculateOffsets();
    }

    @Override
    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    /** The content area: the view less the axis labels' room, the extra offsets and at least the minimum offset. */
    @Override
    public void calculateOffsets() {
        // No legend room is added here, and there is no custom viewport switch. MPAndroidChart
        // adds the legend's offsets first and skips this whole sum when a custom viewport is set.
        float offsetLeft = 0f;
        float offsetRight = 0f;
        float offsetTop = 0f;
        float offsetBottom = 0f;
        if (mAxisLeft.needsOffset()) {
            offsetLeft += mAxisLeft.getRequiredWidthSpace(mAxisRendererLeft.getPaintAxisLabels());
        }
        if (mAxisRight.needsOffset()) {
            offsetRight += mAxisRight.getRequiredWidthSpace(mAxisRendererRight.getPaintAxisLabels());
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            // This uses the unrotated label height. MPAndroidChart uses mLabelRotatedHeight, so
            // rotated x labels get less room here.
            float xLabelHeight = mXAxis.mLabelHeight + mXAxis.getYOffset();
            XAxis.XAxisPosition pos = mXAxis.getPosition();
            if (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED) offsetBottom += xLabelHeight;
            if (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED) offsetTop += xLabelHeight;
        }
        offsetTop += getExtraTopOffset();
        offsetRight += getExtraRightOffset();
        offsetBottom += getExtraBottomOffset();
        offsetLeft += getExtraLeftOffset();
        float minOffset = Utils.convertDpToPixel(mMinOffset);
        mViewPortHandler.restrainViewPort(Math.max(minOffset, offsetLeft), Math.max(minOffset, offsetTop),
                Math.max(minOffset, offsetRight), Math.max(minOffset, offsetBottom));
        prepareOffsetMatrix();
        prepareValuePxMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mChartTouchListener == null || mData == null || !mTouchEnabled) return false;
        return mChartTouchListener.onTouch(this, event);
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    /** At most this x range is in view (limits zooming out). */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mViewPortHandler.setMinimumScaleX(mXAxis.mAxisRange / maxXRange);
    }

    /** At least this x range is in view (limits zooming in). */
    public void setVisibleXRangeMinimum(float minXRange) {
        mViewPortHandler.setMaximumScaleX(mXAxis.mAxisRange / minXRange);
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        mViewPortHandler.setMinMaxScaleX(mXAxis.mAxisRange / maxXRange, mXAxis.mAxisRange / minXRange);
    }

    /** Scrolls so that xValue is at the left edge of the content. */
    public void moveViewToX(float xValue) {
        Runnable move = () -> {
            MPPointD p = getPixelForValues(xValue, 0f, YAxis.AxisDependency.LEFT);
            Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
            m.postTranslate(mViewPortHandler.contentLeft() - (float) p.x, 0f);
            mViewPortHandler.refresh(m, this, true);
        };
        // Once the chart has its size, the move runs at once; before that, it is posted to the
        // view's queue. MPAndroidChart posts it in the first case and holds it until onSizeChanged
        // in the second.
        if (mViewPortHandler.hasChartDimens()) move.run();
        else post(move);
    }

    /** Scrolls so that xValue is at the left edge and yValue at the vertical centre of the content. */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        Runnable move = () -> {
            float yInView = getAxis(axis).mAxisRange / mViewPortHandler.getScaleY();
            MPPointD p = getPixelForValues(xValue, yValue + yInView / 2f, axis);
            Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
            m.postTranslate(mViewPortHandler.contentLeft() - (float) p.x, mViewPortHandler.contentTop() - (float) p.y);
            mViewPortHandler.refresh(m, this, true);
        };
        if (mViewPortHandler.hasChartDimens()) move.run();
        else post(move);
    }

    /** The entry's position in pixels. */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        if (e == null) return null;
        float[] vals = {e.getX(), e.getY()};
        getTransformer(axis).pointValuesToPixel(vals);
        return MPPointF.getInstance(vals[0], vals[1]);
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragXEnabled = enabled;
        mDragYEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragXEnabled || mDragYEnabled;
    }

    public void setDragXEnabled(boolean enabled) {
        mDragXEnabled = enabled;
    }

    public boolean isDragXEnabled() {
        return mDragXEnabled;
    }

    public boolean isDragYEnabled() {
        return mDragYEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    /** True when zooming is on along either axis. */
    public boolean isScaleEnabled() {
        return mScaleXEnabled || mScaleYEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public float getMinOffset() {
        return mMinOffset;
    }

    /** In dp. */
    public void setMinOffset(float minOffset) {
        mMinOffset = minOffset;
    }

    public MPPointD getValuesByTouchPoint(float x, float y, YAxis.AxisDependency axis) {
        return getTransformer(axis).getValuesByTouchPoint(x, y);
    }

    public void getValuesByTouchPoint(float x, float y, YAxis.AxisDependency axis, MPPointD outputPoint) {
        getTransformer(axis).getValuesByTouchPoint(x, y, outputPoint);
    }

    public MPPointD getPixelForValues(float x, float y, YAxis.AxisDependency axis) {
        return getTransformer(axis).getPixelForValues(x, y);
    }

    /** The x value at the content's left edge (not below the axis minimum; the minimum before layout). */
    @Override
    public float getLowestVisibleX() {
        MPPointD p = getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
                YAxis.AxisDependency.LEFT);
        return Double.isNaN(p.x) ? mXAxis.mAxisMinimum : Math.max(mXAxis.mAxisMinimum, (float) p.x);
    }

    /** The x value at the content's right edge (not above the axis maximum; the maximum before layout). */
    @Override
    public float getHighestVisibleX() {
        MPPointD p = getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(),
                YAxis.AxisDependency.LEFT);
        return Double.isNaN(p.x) ? mXAxis.mAxisMaximum : Math.min(mXAxis.mAxisMaximum, (float) p.x);
    }

    public float getVisibleXRange() {
        return Math.abs(getHighestVisibleX() - getLowestVisibleX());
    }

    /** The zoom in x (1 = unzoomed). */
    @Override
    public float getScaleX() {
        return mViewPortHandler == null ? 1f : mViewPortHandler.getScaleX();
    }

    /** The zoom in y (1 = unzoomed). */
    @Override
    public float getScaleY() {
        return mViewPortHandler == null ? 1f : mViewPortHandler.getScaleY();
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    public void setRendererLeftYAxis(YAxisRenderer rendererLeftYAxis) {
        mAxisRendererLeft = rendererLeftYAxis;
    }

    public YAxisRenderer getRendererRightYAxis() {
        return mAxisRendererRight;
    }

    public void setRendererRightYAxis(YAxisRenderer rendererRightYAxis) {
        mAxisRendererRight = rendererRightYAxis;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public boolean isAutoScaleMinMaxEnabled() {
        return mAutoScaleMinMaxEnabled;
    }

    @Override
    public T getData() {
        return mData;
    }

    /**
     * The highlight for a touch: in each data set, the entry nearest the touched x value; of those,
     * the one nearest the touch in pixels (x first, then y).
     */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        Candidate best = new Candidate();
        collectClosest(mData, -1, x, y, best);
        return best.highlight;
    }

    /** The nearest entry so far and its pixel distances from the touch. */
    protected static final class Candidate {
        Highlight highlight;
        float xDistance = Float.MAX_VALUE;
        float yDistance = Float.MAX_VALUE;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void collectClosest(ChartData<?> data, int dataIndex, float x, float y, Candidate best) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet set = data.getDataSetByIndex(i);
            if (!set.isVisible() || !set.isHighlightEnabled() || set.getEntryCount() == 0) continue;
            YAxis.AxisDependency axis = set.getAxisDependency();
            float xVal = (float) getValuesByTouchPoint(x, y, axis).x;
            Entry e = set.getEntryForXValue(xVal, Float.NaN, DataSet.Rounding.CLOSEST);
            if (e == null) continue;
            for (Object o : set.getEntriesForXValue(e.getX())) {
                Entry candidate = (Entry) o;
                MPPointD px = getPixelForValues(candidate.getX(), candidate.getY(), axis);
                float dx = Math.abs((float) px.x - x);
                float dy = Math.abs((float) px.y - y);
                // Entries are ranked by x pixel gap first, then by y gap, with no distance limit.
                // MPAndroidChart first picks the y axis side with the nearest value. It then takes
                // the entry nearest in straight-line pixels and ignores any beyond
                // getMaxHighlightDistance().
                if (dx < best.xDistance || (dx == best.xDistance && dy < best.yDistance)) {
                    best.xDistance = dx;
                    best.yDistance = dy;
                    best.highlight = new Highlight(candidate.getX(), candidate.getY(), (float) px.x, (float) px.y, i, axis);
                    best.highlight.setDataIndex(dataIndex);
                }
            }
        }
    }
}
