// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): draws line data sets: straight or stepped segments (curves drawn straight), fills, circles, values, highlights.
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends LineRadarRenderer {
    protected LineDataProvider mChart;
    protected Paint mCirclePaintInner;
    /** Dashed lines are drawn here first, then the bitmap onto the chart. */
    protected Bitmap mDrawBitmap;
    protected Canvas mBitmapCanvas;
    protected Path mGenerateFilledPathBuffer = new Path();
    private float[] mLineBuffer = new float[8];

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mCirclePaintInner.setColor(Color.WHITE);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        int width = (int) mViewPortHandler.getChartWidth();
        int height = (int) mViewPortHandler.getChartHeight();
        if (width <= 0 || height <= 0) return;
        if (mDrawBitmap == null || mDrawBitmap.getWidth() != width || mDrawBitmap.getHeight() != height) {
            mDrawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mDrawBitmap);
        }
        mDrawBitmap.eraseColor(Color.TRANSPARENT);
        LineData lineData = mChart.getLineData();
        if (lineData == null) return;
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set);
        }
        c.drawBitmap(mDrawBitmap, 0, 0, null);
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        if (dataSet.getEntryCount() < 1) return;
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setPathEffect(dataSet.getDashPathEffect());
        // This stub draws every line as straight or stepped segments, while MPAndroidChart draws
        // cubic and horizontal Bézier curves for those line modes.
        drawLinear(c, dataSet);
        mRenderPaint.setPathEffect(null);
    }

    /** Each pair of neighbouring entries in view as one segment (two when stepped), in the entry's colour. */
    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        int entryCount = dataSet.getEntryCount();
        boolean stepped = dataSet.isDrawSteppedEnabled();
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        mRenderPaint.setStyle(Paint.Style.STROKE);
        Canvas canvas = dataSet.isDashedLineEnabled() ? mBitmapCanvas : c;
        mXBounds.set(mChart, dataSet);
        if (dataSet.isDrawFilledEnabled() && entryCount > 0) drawLinearFill(c, dataSet, trans, mXBounds);
        int last = mXBounds.min + mXBounds.range;
        for (int j = mXBounds.min; j < last && j + 1 < entryCount; j++) {
            Entry e1 = dataSet.getEntryForIndex(j);
            Entry e2 = dataSet.getEntryForIndex(j + 1);
            int n;
            if (stepped) {
                mLineBuffer[0] = e1.getX();
                mLineBuffer[1] = e1.getY() * phaseY;
                mLineBuffer[2] = e2.getX();
                mLineBuffer[3] = e1.getY() * phaseY;
                mLineBuffer[4] = e2.getX();
                mLineBuffer[5] = e1.getY() * phaseY;
                mLineBuffer[6] = e2.getX();
                mLineBuffer[7] = e2.getY() * phaseY;
                n = 8;
            } else {
                mLineBuffer[0] = e1.getX();
                mLineBuffer[1] = e1.getY() * phaseY;
                mLineBuffer[2] = e2.getX();
                mLineBuffer[3] = e2.getY() * phaseY;
                n = 4;
            }
            trans.pointValuesToPixel(mLineBuffer);
            if (!mViewPortHandler.isInBoundsRight(mLineBuffer[0])) break;
            if (!mViewPortHandler.isInBoundsLeft(mLineBuffer[n - 2])) continue;
            mRenderPaint.setColor(dataSet.getColor(j));
            canvas.drawLines(mLineBuffer, 0, n, mRenderPaint);
        }
    }

    /** The area between the line and the bottom of the data set's y axis. */
    protected void drawLinearFill(Canvas c, ILineDataSet dataSet, Transformer trans, XBounds bounds) {
        Path filled = mGenerateFilledPathBuffer;
        filled.reset();
        // This stub always fills down to the axis minimum and ignores the data set's fill
        // formatter. MPAndroidChart asks that formatter for the fill line position, which by
        // default is 0 for data crossing zero.
        float fillMin = mChart.getAxis(dataSet.getAxisDependency()).getAxisMinimum();
        float phaseY = mAnimator.getPhaseY();
        int end = Math.min(bounds.min + bounds.range, dataSet.getEntryCount() - 1);
        Entry first = dataSet.getEntryForIndex(bounds.min);
        filled.moveTo(first.getX(), fillMin);
        filled.lineTo(first.getX(), first.getY() * phaseY);
        Entry last = first;
        for (int x = bounds.min + 1; x <= end; x++) {
            Entry e = dataSet.getEntryForIndex(x);
            if (dataSet.isDrawSteppedEnabled()) filled.lineTo(e.getX(), last.getY() * phaseY);
            filled.lineTo(e.getX(), e.getY() * phaseY);
            last = e;
        }
        filled.lineTo(last.getX(), fillMin);
        filled.close();
        trans.pathValueToPixel(filled);
        if (dataSet.getFillDrawable() != null) {
            drawFilledPath(c, filled, dataSet.getFillDrawable());
        } else {
            drawFilledPath(c, filled, dataSet.getFillColor(), dataSet.getFillAlpha());
        }
    }

    @Override
    public void drawValues(Canvas c) {
        if (!isDrawingValuesAllowed(mChart)) return;
        LineData lineData = mChart.getLineData();
        if (lineData == null) return;
        float[] point = new float[2];
        for (ILineDataSet set : lineData.getDataSets()) {
            if (!shouldDrawValues(set) || set.getEntryCount() < 1) continue;
            mValuePaint.setTextSize(set.getValueTextSize());
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mXBounds.set(mChart, set);
            for (int j = mXBounds.min; j <= mXBounds.min + mXBounds.range && j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                point[0] = e.getX();
                point[1] = e.getY() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(point);
                if (!mViewPortHandler.isInBounds(point[0], point[1])) continue;
                mValuePaint.setColor(set.getValueTextColor(j));
                // Values sit one circle radius above the point in this stub. MPAndroidChart lifts
                // them by 1.75 circle radii, halves that when circles are off, and also draws
                // entry icons.
                c.drawText(set.getValueFormatter().getPointLabel(e), point[0], point[1] - set.getCircleRadius(),
                        mValuePaint);
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) return;
        float[] point = new float[2];
        for (ILineDataSet set : lineData.getDataSets()) {
            if (!set.isVisible() || !set.isDrawCirclesEnabled() || set.getEntryCount() == 0) continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mXBounds.set(mChart, set);
            for (int j = mXBounds.min; j <= mXBounds.min + mXBounds.range && j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                point[0] = e.getX();
                point[1] = e.getY() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(point);
                if (!mViewPortHandler.isInBounds(point[0], point[1])) continue;
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getCircleColor(j));
                c.drawCircle(point[0], point[1], set.getCircleRadius(), mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mCirclePaintInner.setColor(set.getCircleHoleColor());
                    // The hole is half the circle radius in this stub, while MPAndroidChart uses
                    // the data set's getCircleHoleRadius().
                    c.drawCircle(point[0], point[1], set.getCircleRadius() / 2f, mCirclePaintInner);
                }
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) return;
        for (Highlight high : indices) {
            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            // This stub skips only a missing entry. MPAndroidChart also skips entries whose index
            // is at or beyond the entry count times the x animation phase.
            if (e == null) continue;
            MPPointD pix = mChart.getTransformer(set.getAxisDependency())
                    .getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            high.setDraw((float) pix.x, (float) pix.y);
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
        }
    }
}
