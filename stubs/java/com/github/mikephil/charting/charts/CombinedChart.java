// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): a chart of combined line, bar, scatter, candle and bubble data, drawn in its draw order.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.CombinedDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

import java.util.List;

public class CombinedChart extends BarLineChartBase<CombinedData> implements CombinedDataProvider {
    /**
     * This is false by default here. MPAndroidChart's CombinedChart turns full-bar highlighting on
     * in init, so a tap on a stacked bar highlights the whole bar.
     */
    private boolean mHighlightFullBarEnabled = false;
    protected DrawOrder[] mDrawOrder;

    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mDrawOrder = new DrawOrder[]{DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    public CombinedData getCombinedData() {
        return mData;
    }

    /** Sets the data and makes the renderer's sub-renderers for the kinds of data it has. */
    @Override
    public void setData(CombinedData data) {
        super.setData(data);
        if (mRenderer instanceof CombinedChartRenderer) ((CombinedChartRenderer) mRenderer).createRenderers();
        mRenderer.initBuffers();
    }

    /** The nearest entry over all the data (the highlight carries its data index). */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        Candidate best = new Candidate();
        List<? extends com.github.mikephil.charting.data.ChartData<?>> all = mData.getAllData();
        for (int i = 0; i < all.size(); i++) collectClosest(all.get(i), i, x, y, best);
        Highlight h = best.highlight;
        if (h == null || !isHighlightFullBarEnabled()) return h;
        Highlight full = new Highlight(h.getX(), h.getY(), h.getXPx(), h.getYPx(), h.getDataSetIndex(), -1, h.getAxis());
        full.setDataIndex(h.getDataIndex());
        return full;
    }

    @Override
    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    @Override
    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    @Override
    public ScatterData getScatterData() {
        return mData == null ? null : mData.getScatterData();
    }

    @Override
    public CandleData getCandleData() {
        return mData == null ? null : mData.getCandleData();
    }

    @Override
    public BubbleData getBubbleData() {
        return mData == null ? null : mData.getBubbleData();
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBarEnabled = enabled;
    }

    @Override
    public boolean isHighlightFullBarEnabled() {
        return mHighlightFullBarEnabled;
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order == null || order.length <= 0) return;
        mDrawOrder = order;
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || !isDrawMarkersEnabled() || !valuesToHighlight()) return;
        for (Highlight highlight : mIndicesToHighlight) {
            IDataSet<?> set = mData.getDataSetByHighlight(highlight);
            Entry e = mData.getEntryForHighlight(highlight);
            // Unlike MPAndroidChart, entries past the animator's x phase are not skipped here.
            if (set == null || e == null) continue;
            float[] pos = getMarkerPosition(highlight);
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) continue;
            mMarker.refreshContent(e, highlight);
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }
}
