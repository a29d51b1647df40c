// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): the chart's description text and where it is drawn.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class Description extends ComponentBase {
    private String text = "Description Label";
    private MPPointF mPosition;
    private final Paint.Align mTextAlign = Paint.Align.RIGHT;

    public Description() {
        mTextSize = Utils.convertDpToPixel(8f);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** In pixels; without a position the text goes to the bottom right. */
    public void setPosition(float x, float y) {
        mPosition = MPPointF.getInstance(x, y);
    }

    public MPPointF getPosition() {
        return mPosition;
    }

    public Paint.Align getTextAlign() {
        return mTextAlign;
    }
}
