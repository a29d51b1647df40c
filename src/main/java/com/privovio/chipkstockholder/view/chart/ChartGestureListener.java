/*
 * Adapts MPAndroidChart's gesture callbacks to overridable hooks. The chart calls each onChart
 * method, and that method passes its arguments unchanged to the hook with the shorter name.
 * Subclasses override only the hooks they need, and the others do nothing. The library methods are
 * final, so a subclass cannot override one of them and bypass its hook.
 */
package com.privovio.chipkstockholder.view.chart;

import android.view.MotionEvent;

import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * An OnChartGestureListener whose callbacks all do nothing until overridden, under shorter names
 * (onLongPressed for onChartLongPressed, ...).
 */
public abstract class ChartGestureListener implements OnChartGestureListener {

    /**
     * Empty by default, like every hook here. Override it to act when the chart reports that a
     * gesture has started.
     */
    public void onGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    public void onGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    public void onLongPressed(MotionEvent me) {
    }

    public void onDoubleTapped(MotionEvent me) {
    }

    public void onSingleTapped(MotionEvent me) {
    }

    /**
     * me1 and me2 are the first and last events of the fling, passed on exactly as the chart
     * reports them.
     */
    public void onFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    public void onScale(MotionEvent me, float scaleX, float scaleY) {
    }

    public void onTranslate(MotionEvent me, float dX, float dY) {
    }

    /**
     * This forwarder and each one below add no logic of their own. Any behaviour belongs in the
     * matching hook above.
     */
    @Override
    public final void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        onGestureStart(me, lastPerformedGesture);
    }

    @Override
    public final void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        onGestureEnd(me, lastPerformedGesture);
    }

    @Override
    public final void onChartLongPressed(MotionEvent me) {
        onLongPressed(me);
    }

    @Override
    public final void onChartDoubleTapped(MotionEvent me) {
        onDoubleTapped(me);
    }

    @Override
    public final void onChartSingleTapped(MotionEvent me) {
        onSingleTapped(me);
    }

    @Override
    public final void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        onFling(me1, me2, velocityX, velocityY);
    }

    @Override
    public final void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        onScale(me, scaleX, scaleY);
    }

    @Override
    public final void onChartTranslate(MotionEvent me, float dX, float dY) {
        onTranslate(me, dX, dY);
    }
}
