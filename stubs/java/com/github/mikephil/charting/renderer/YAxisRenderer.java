// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): draws a y axis: labels beside the content, horizontal grid lines, zero line, axis line, limit lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {
    protected YAxis mYAxis;
    protected Paint mZeroLinePaint;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
        mZeroLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mZeroLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** The values at the content's bottom and top edges are the range in view. */
    @Override
    public void computeAxis(float min, float max, boolean inverted) {
        // This stub reads the visible range even when the chart is fully zoomed out.
        // MPAndroidChart keeps the given min and max when fully zoomed out in y.
        if (mViewPortHandler.contentWidth() > 10 && mTrans != null) {
            MPPointD bottom = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
            MPPointD top = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop());
            if (!Double.isNaN(bottom.y) && !Double.isNaN(top.y) && top.y != bottom.y) {
                min = (float) Math.min(bottom.y, top.y);
                max = (float) Math.max(bottom.y, top.y);
            }
        }
        computeAxisValues(min, max);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) return;
        float[] positions = getTransformedPositions();
        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        float xOffset = mYAxis.getXOffset();
        float yOffset = Utils.calcTextHeight(mAxisLabelPaint, "A") / 2.5f + mYAxis.getYOffset();
        boolean outside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float xPos;
        if (mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            mAxisLabelPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            xPos = outside ? mViewPortHandler.offsetLeft() - xOffset : mViewPortHandler.offsetLeft() + xOffset;
        } else {
            mAxisLabelPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            xPos = outside ? mViewPortHandler.contentRight() + xOffset : mViewPortHandler.contentRight() - xOffset;
        }
        drawYLabels(c, xPos, positions, yOffset);
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) return;
        mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mYAxis.getAxisLineWidth());
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT
                ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }

    /** The labels at positions (x, y pairs; the y of label i is at i * 2 + 1), skipping the bottom/top one when disabled. */
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : mYAxis.mEntryCount - 1;
        for (int i = from; i < to; i++) {
            c.drawText(mYAxis.getFormattedLabel(i), fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled()) return;
        if (mYAxis.isDrawGridLinesEnabled()) {
            float[] positions = getTransformedPositions();
            mGridPaint.setColor(mYAxis.getGridColor());
            // No grid dash effect is set in this stub, unlike MPAndroidChart, which applies
            // getGridDashPathEffect().
            mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
            for (int i = 0; i < positions.length; i += 2) {
                c.drawLine(mViewPortHandler.contentLeft(), positions[i + 1], mViewPortHandler.contentRight(),
                        positions[i + 1], mGridPaint);
            }
        }
        if (mYAxis.isDrawZeroLineEnabled()) drawZeroLine(c);
    }

    /** The label values as pixels: x, y pairs. */
    protected float[] getTransformedPositions() {
        float[] positions = new float[mYAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) positions[i + 1] = mYAxis.mEntries[i / 2];
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    protected void drawZeroLine(Canvas c) {
        MPPointD pos = mTrans.getPixelForValues(0f, 0f);
        mZeroLinePaint.setColor(mYAxis.getZeroLineColor());
        mZeroLinePaint.setStrokeWidth(mYAxis.getZeroLineWidth());
        c.drawLine(mViewPortHandler.contentLeft(), (float) pos.y, mViewPortHandler.contentRight(), (float) pos.y,
                mZeroLinePaint);
    }

    @Override
    public void renderLimitLines(Canvas c) {
        float[] pts = new float[2];
        for (LimitLine l : mYAxis.getLimitLines()) {
            if (!l.isEnabled()) continue;
            pts[0] = 0f;
            pts[1] = l.getLimit();
            mTrans.pointValuesToPixel(pts);
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());
            c.drawLine(mViewPortHandler.contentLeft(), pts[1], mViewPortHandler.contentRight(), pts[1], mLimitLinePaint);
            String label = l.getLabel();
            if (label != null && !label.isEmpty()) {
                mLimitLinePaint.setPathEffect(null);
                mLimitLinePaint.setStyle(Paint.Style.FILL);
                mLimitLinePaint.setColor(l.getTextColor());
                mLimitLinePaint.setTextSize(l.getTextSize());
                mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                // In this stub the label always sits right of the content, above the line, and its
                // offsets leave out the line width. MPAndroidChart places it by getLabelPosition()
                // and applies the limit line's typeface and text style.
                c.drawText(label, mViewPortHandler.contentRight() - l.getXOffset(), pts[1] - l.getYOffset(),
                        mLimitLinePaint);
            }
        }
    }
}
