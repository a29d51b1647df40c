// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): a line chart's data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Fewer methods than the library's ILineDataSet, which adds getCubicIntensity.
 */
public interface ILineDataSet extends ILineRadarDataSet<Entry> {
    LineDataSet.Mode getMode();

    boolean isDrawSteppedEnabled();

    float getCircleRadius();

    int getCircleColor(int index);

    boolean isDrawCirclesEnabled();

    boolean isDrawCircleHoleEnabled();

    int getCircleHoleColor();

    boolean isDashedLineEnabled();

    DashPathEffect getDashPathEffect();
}
