// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): a combined chart's line, bar, scatter, candle and bubble data; its ranges span them all.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<? extends Entry>> {
    private LineData mLineData;
    private BarData mBarData;
    private ScatterData mScatterData;
    private CandleData mCandleData;
    private BubbleData mBubbleData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        mLineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        mBarData = data;
        notifyDataChanged();
    }

    public void setData(ScatterData data) {
        mScatterData = data;
        notifyDataChanged();
    }

    public void setData(CandleData data) {
        mCandleData = data;
        notifyDataChanged();
    }

    public void setData(BubbleData data) {
        mBubbleData = data;
        notifyDataChanged();
    }

    @Override
    protected void calcMinMax() {
        if (mDataSets == null) mDataSets = new ArrayList<>();
        mDataSets.clear();
        for (BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>> data : getAllData()) {
            data.calcMinMax();
            mDataSets.addAll(data.getDataSets());
        }
        super.calcMinMax();
    }

    public BubbleData getBubbleData() {
        return mBubbleData;
    }

    public LineData getLineData() {
        return mLineData;
    }

    public BarData getBarData() {
        return mBarData;
    }

    public ScatterData getScatterData() {
        return mScatterData;
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    /** The data that are set, in the order line, bar, scatter, candle, bubble (a highlight's data index counts in it). */
    public List<BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> getAllData() {
        List<BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> data =
                new ArrayList<>();
        if (mLineData != null) data.add(mLineData);
        if (mBarData != null) data.add(mBarData);
        if (mScatterData != null) data.add(mScatterData);
        if (mCandleData != null) data.add(mCandleData);
        if (mBubbleData != null) data.add(mBubbleData);
        return data;
    }

    /**
     * Out-of-range or negative indexes give null in this stub, unlike the library, which reads the
     * list directly and throws.
     */
    public BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>> getDataByIndex(int index) {
        List<BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> all = getAllData();
        return index >= 0 && index < all.size() ? all.get(index) : null;
    }

    public int getDataIndex(ChartData<?> data) {
        return getAllData().indexOf(data);
    }

    /**
     * Only recomputes the ranges here; the library first calls notifyDataChanged on each part that
     * is set, then recomputes.
     */
    @Override
    public void notifyDataChanged() {
        calcMinMax();
    }

    /** The entry in the highlight's data and data set at its x (nearest its y when it has one). */
    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        // Unlike the library, which returns the first entry at exactly the highlight's x whose y
        // equals the highlight's y (any y when that is NaN), this stub takes the nearest x with
        // CLOSEST rounding and the nearest y, so a highlight between entries still finds one, and
        // a data index of -1 gives null instead of throwing.
        BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>> data =
                getDataByIndex(highlight.getDataIndex());
        if (data == null || highlight.getDataSetIndex() >= data.getDataSetCount()) return null;
        return data.getDataSetByIndex(highlight.getDataSetIndex())
                .getEntryForXValue(highlight.getX(), highlight.getY());
    }

    public IBarLineScatterCandleBubbleDataSet<? extends Entry> getDataSetByHighlight(Highlight highlight) {
        BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>> data =
                getDataByIndex(highlight.getDataIndex());
        if (data == null || highlight.getDataSetIndex() >= data.getDataSetCount()) return null;
        return data.getDataSetByIndex(highlight.getDataSetIndex());
    }
}
