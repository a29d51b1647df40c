// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): a chart with combined data.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.CombinedData;

public interface CombinedDataProvider extends LineDataProvider, BarDataProvider, BubbleDataProvider,
        CandleDataProvider, ScatterDataProvider {
    CombinedData getCombinedData();
}
