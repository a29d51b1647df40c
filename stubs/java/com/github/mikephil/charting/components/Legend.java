// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): the chart's legend (only switched on or off here; nothing is drawn for it).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
