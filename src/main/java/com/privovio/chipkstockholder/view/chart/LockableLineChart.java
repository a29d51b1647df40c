/*
 * A LineChart with the Lockable flag. While the flag is true, the chart asks its parent not to
 * intercept, both when the flag is turned on and on every touch event it dispatches. Asking on
 * each event matters because a parent clears the request whenever a new gesture starts. Clearing
 * the flag only stops the requests.
 */
package com.privovio.chipkstockholder.view.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.github.mikephil.charting.charts.LineChart;

/**
 * A LineChart that, while its lock is on, keeps its parent from intercepting the touch.
 */
public class LockableLineChart extends LineChart implements Lockable {

    private boolean forceLockParent = false;

    public LockableLineChart(Context context) {
        super(context);
    }

    public LockableLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableLineChart(Context context, AttributeSet attrs, int defStyle) {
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
        // A detached chart has no parent yet. The request then waits for the first touch
        // dispatched after the chart is attached.
        if (forceLockParent && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        // The request is repeated on each event, down included. It therefore holds for the whole
        // gesture, even after the parent has reset it.
        if (forceLockParent && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }
}
