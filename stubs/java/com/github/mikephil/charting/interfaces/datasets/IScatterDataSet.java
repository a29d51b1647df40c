// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): a scatter chart's data set (a combined chart's scatter part; the app sets none).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IScatterDataSet extends ILineScatterCandleRadarDataSet<Entry> {
}
