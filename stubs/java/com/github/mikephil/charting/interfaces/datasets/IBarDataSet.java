// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): a bar chart's data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IBarLineScatterCandleBubbleDataSet<BarEntry> {
    boolean isStacked();

    int getHighLightAlpha();
}
