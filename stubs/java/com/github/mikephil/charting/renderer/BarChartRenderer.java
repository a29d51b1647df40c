// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): draws bar data sets: one bar per entry from 0 to its value (stacked bars as their segments), values, highlights.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends BarLineScatterCandleBubbleRenderer {
    protected BarDataProvider mChart;
    private final RectF mBarRect = new RectF();

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setColor(Color.rgb(0, 0, 0));
        mHighlightPaint.setAlpha(120);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        BarData barData = mChart.getBarData();
        if (barData == null) return;
        for (IBarDataSet set : barData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set, barData.getBarWidth());
        }
    }

    /**
     * No bar shadows or bar borders are drawn here. The library draws them when they are enabled.
     */
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, float barWidth) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            BarEntry e = dataSet.getEntryForIndex(j);
            Range[] ranges = e.getRanges();
            int parts = ranges == null ? 1 : ranges.length;
            for (int k = 0; k < parts; k++) {
                float from = ranges == null ? 0f : ranges[k].from;
                float to = ranges == null ? e.getY() : ranges[k].to;
                mBarRect.set(e.getX() - barWidth / 2f, Math.max(from, to) * phaseY,
                        e.getX() + barWidth / 2f, Math.min(from, to) * phaseY);
                trans.rectValueToPixel(mBarRect);
                if (!mViewPortHandler.isInBoundsLeft(mBarRect.right)) continue;
                if (!mViewPortHandler.isInBoundsRight(mBarRect.left)) return;
                mRenderPaint.setColor(dataSet.getColor(ranges == null ? j : k));
                c.drawRect(mBarRect, mRenderPaint);
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        if (!isDrawingValuesAllowed(mChart)) return;
        BarData barData = mChart.getBarData();
        if (barData == null) return;
        float[] point = new float[2];
        for (IBarDataSet set : barData.getDataSets()) {
            if (!shouldDrawValues(set)) continue;
            mValuePaint.setTextSize(set.getValueTextSize());
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                point[0] = e.getX();
                // The value is drawn at the bar's end point itself. The library offsets it above
                // or inside the bar, and for stacked entries it can label each segment.
                point[1] = e.getY() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(point);
                if (!mViewPortHandler.isInBounds(point[0], point[1])) continue;
                mValuePaint.setColor(set.getValueTextColor(j));
                c.drawText(set.getValueFormatter().getPointLabel(e), point[0], point[1], mValuePaint);
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData barData = mChart.getBarData();
        if (barData == null) return;
        for (Highlight high : indices) {
            IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            BarEntry e = set.getEntryForXValue(high.getX(), high.getY());
            if (e == null) continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            // The whole bar from 0 to y is highlighted here. For a stacked entry, the library
            // highlights only the segment named by the highlight's stack index.
            float y = e.getY() * mAnimator.getPhaseY();
            mBarRect.set(e.getX() - barData.getBarWidth() / 2f, Math.max(0f, y),
                    e.getX() + barData.getBarWidth() / 2f, Math.min(0f, y));
            trans.rectValueToPixel(mBarRect);
            high.setDraw(mBarRect.centerX(), mBarRect.top);
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            c.drawRect(mBarRect, mHighlightPaint);
        }
    }
}
