// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): a candle chart's data.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

public class CandleData extends BarLineScatterCandleBubbleData<ICandleDataSet> {
    public CandleData() {
        super();
    }

    public CandleData(ICandleDataSet... dataSets) {
        super(dataSets);
    }

    public CandleData(List<ICandleDataSet> dataSets) {
        super(dataSets);
    }
}
