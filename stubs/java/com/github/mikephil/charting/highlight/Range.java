// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): the span of one value in a stacked bar.
package com.github.mikephil.charting.highlight;

public final class Range {
    public float from;
    public float to;

    public Range(float from, float to) {
        this.from = from;
        this.to = to;
    }
}
