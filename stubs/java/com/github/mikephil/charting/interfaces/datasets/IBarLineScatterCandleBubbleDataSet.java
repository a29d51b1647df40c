// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): a data set of a bar/line/scatter/candle/bubble chart (adds the highlight colour).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IBarLineScatterCandleBubbleDataSet<T extends Entry> extends IDataSet<T> {
    int getHighLightColor();
}
