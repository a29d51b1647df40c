// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): a chart that has bar data.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.BarData;

public interface BarDataProvider extends BarLineScatterCandleBubbleDataProvider {
    BarData getBarData();

    boolean isHighlightFullBarEnabled();
}
