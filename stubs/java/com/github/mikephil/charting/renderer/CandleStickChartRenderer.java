// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): draws candle data sets: a shadow from low to high and a body from open to close, coloured by rise or fall.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CandleStickChartRenderer extends LineScatterCandleRadarRenderer {
    protected CandleDataProvider mChart;
    private final float[] mShadow = new float[4];
    private final RectF mBody = new RectF();

    public CandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        CandleData candleData = mChart.getCandleData();
        if (candleData == null) return;
        for (ICandleDataSet set : candleData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    private static int pick(int color, ICandleDataSet set, int index) {
        return color == CandleDataSet.COLOR_UNSET ? set.getColor(index) : color;
    }

    /**
     * Candle bodies are always drawn here. The library, when the data set's showCandleBar is off,
     * draws open and close ticks instead.
     */
    protected void drawDataSet(Canvas c, ICandleDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        mXBounds.set(mChart, dataSet);
        mRenderPaint.setStrokeWidth(dataSet.getShadowWidth());
        for (int j = mXBounds.min; j <= mXBounds.min + mXBounds.range && j < dataSet.getEntryCount(); j++) {
            CandleEntry e = dataSet.getEntryForIndex(j);
            float open = e.getOpen();
            float close = e.getClose();
            int bodyColor;
            Paint.Style style;
            if (open > close) {
                bodyColor = pick(dataSet.getDecreasingColor(), dataSet, j);
                style = dataSet.getDecreasingPaintStyle();
            } else if (open < close) {
                bodyColor = pick(dataSet.getIncreasingColor(), dataSet, j);
                style = dataSet.getIncreasingPaintStyle();
            } else {
                bodyColor = pick(dataSet.getNeutralColor(), dataSet, j);
                style = Paint.Style.STROKE;
            }
            mShadow[0] = e.getX();
            mShadow[1] = e.getHigh() * phaseY;
            mShadow[2] = e.getX();
            mShadow[3] = e.getLow() * phaseY;
            trans.pointValuesToPixel(mShadow);
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(dataSet.getShadowColorSameAsCandle() ? bodyColor
                    : pick(dataSet.getShadowColor(), dataSet, j));
            c.drawLine(mShadow[0], mShadow[1], mShadow[2], mShadow[3], mRenderPaint);
            mBody.set(e.getX() - 0.5f + dataSet.getBarSpace(), Math.max(open, close) * phaseY,
                    e.getX() + 0.5f - dataSet.getBarSpace(), Math.min(open, close) * phaseY);
            trans.rectValueToPixel(mBody);
            mRenderPaint.setStyle(style);
            mRenderPaint.setColor(bodyColor);
            // The library draws a line only when open equals close. This stub falls back to a line
            // whenever the body is under a pixel tall, which includes that case.
            if (mBody.height() < 1f) {
                c.drawLine(mBody.left, mBody.top, mBody.right, mBody.top, mRenderPaint);
            } else {
                c.drawRect(mBody, mRenderPaint);
            }
        }
    }

    /**
     * Draws nothing here, unlike the library, which writes a label above each candle in view.
     */
    @Override
    public void drawValues(Canvas c) {
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        CandleData candleData = mChart.getCandleData();
        if (candleData == null) return;
        for (Highlight high : indices) {
            ICandleDataSet set = candleData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            CandleEntry e = set.getEntryForXValue(high.getX(), high.getY());
            if (e == null) continue;
            float y = (e.getLow() + e.getHigh()) / 2f * mAnimator.getPhaseY();
            MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), y);
            high.setDraw((float) pix.x, (float) pix.y);
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
        }
    }
}
