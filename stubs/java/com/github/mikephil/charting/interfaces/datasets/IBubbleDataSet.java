// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): a bubble chart's data set (a combined chart's bubble part; the app sets none).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IBubbleDataSet extends IBarLineScatterCandleBubbleDataSet<Entry> {
}
