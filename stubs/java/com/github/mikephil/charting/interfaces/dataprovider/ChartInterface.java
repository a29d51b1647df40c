// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): what a renderer asks of any chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.ChartData;

public interface ChartInterface {
    int getWidth();

    int getHeight();

    ChartData<?> getData();
}
