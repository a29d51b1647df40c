// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): draws scatter data sets as plain dots.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class ScatterChartRenderer extends LineScatterCandleRadarRenderer {
    protected ScatterDataProvider mChart;
    private final float radius = Utils.convertDpToPixel(4f);

    public ScatterChartRenderer(ScatterDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        ScatterData data = mChart.getScatterData();
        if (data == null) return;
        float[] point = new float[2];
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (IScatterDataSet set : data.getDataSets()) {
            if (!set.isVisible()) continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                point[0] = e.getX();
                point[1] = e.getY() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(point);
                if (!mViewPortHandler.isInBounds(point[0], point[1])) continue;
                mRenderPaint.setColor(set.getColor(j));
                // This stub draws a fixed 4 dp circle for every entry, while MPAndroidChart draws
                // the data set's scatter shape at its shape size.
                c.drawCircle(point[0], point[1], radius, mRenderPaint);
            }
        }
    }

    /**
     * Empty in this stub, while MPAndroidChart draws the entries' value labels.
     */
    @Override
    public void drawValues(Canvas c) {
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        ScatterData data = mChart.getScatterData();
        if (data == null) return;
        for (Highlight high : indices) {
            IScatterDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (e == null) continue;
            float[] point = {e.getX(), e.getY() * mAnimator.getPhaseY()};
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(point);
            high.setDraw(point[0], point[1]);
            mHighlightPaint.setColor(set.getHighLightColor());
            // This stub marks the highlight with a circle, while MPAndroidChart draws highlight
            // lines through the point.
            c.drawCircle(point[0], point[1], radius * 1.5f, mHighlightPaint);
        }
    }
}
