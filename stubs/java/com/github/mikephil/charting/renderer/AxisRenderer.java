// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): works out an axis's label values for the range in view and draws the axis.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer extends Renderer {
    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected Paint mGridPaint;
    protected Paint mAxisLabelPaint;
    protected Paint mAxisLinePaint;
    protected Paint mLimitLinePaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        super(viewPortHandler);
        mTrans = trans;
        mAxis = axis;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint = new Paint();
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(1f);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setAlpha(90);
        mAxisLinePaint = new Paint();
        mAxisLinePaint.setColor(Color.BLACK);
        mAxisLinePaint.setStrokeWidth(1f);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getPaintAxisLabels() {
        return mAxisLabelPaint;
    }

    public Transformer getTransformer() {
        return mTrans;
    }

    /** Label values for the range min..max (the part of the axis in view). */
    public void computeAxis(float min, float max, boolean inverted) {
        computeAxisValues(min, max);
    }

    /**
     * With forced labels, exactly labelCount values spread evenly from min to max; otherwise the
     * multiples of a round step (1, 2, 2.5 or 5 times a power of ten) that fall in the range,
     * about labelCount of them.
     */
    protected void computeAxisValues(float min, float max) {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mAxis.mEntries = new float[]{};
            mAxis.mEntryCount = 0;
            return;
        }
        double interval;
        if (mAxis.isForceLabelsEnabled()) {
            interval = range / (labelCount - 1);
            mAxis.mEntryCount = labelCount;
            mAxis.mEntries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) mAxis.mEntries[i] = (float) (min + i * interval);
        } else {
            // The library rounds the raw step to one significant digit and snaps only digits above
            // 5 up to 10. So it may step by 3 or 4 where this stub picks 5.
            double raw = range / labelCount;
            if (mAxis.isGranularityEnabled() && raw < mAxis.getGranularity()) raw = mAxis.getGranularity();
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            interval = 10 * magnitude;
            for (double step : new double[]{1, 2, 2.5, 5, 10}) {
                if (step * magnitude >= raw) {
                    interval = step * magnitude;
                    break;
                }
            }
            double first = Math.ceil(min / interval) * interval;
            double last = Math.floor(max / interval) * interval;
            int n = last >= first ? (int) Math.round((last - first) / interval) + 1 : 0;
            mAxis.mEntryCount = n;
            mAxis.mEntries = new float[n];
            for (int i = 0; i < n; i++) {
                double v = first + i * interval;
                mAxis.mEntries[i] = (float) (v == 0.0 ? 0.0 : v);
            }
        }
        mAxis.mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLine(Canvas c);

    public abstract void renderLimitLines(Canvas c);
}
