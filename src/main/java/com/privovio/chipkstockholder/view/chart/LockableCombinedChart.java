package com.privovio.chipkstockholder.view.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.github.mikephil.charting.charts.CombinedChart;

/**
 * A CombinedChart that, while its lock is on, keeps its parent from intercepting the touch.
 */
public class LockableCombinedChart extends CombinedChart implements Lockable {

    private boolean forceLockParent = false;

    public LockableCombinedChart(Context context) {
        super(context);
    }

    public LockableCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isForceLockParent() {
        return forceLockParent;
    }

    @Override
    public void setForceLockParent(boolean forceLockParent) {
        this.forceLockParent = forceLockParent;
        ViewParent parent = getParent();
        if (forceLockParent && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (forceLockParent && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Fits the y axes to the entries in view; public here, so the screens that scroll this chart
     * can refit it as they go.
     */
    @Override
    public void autoScale() {
        super.autoScale();
    }
}
