// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): a chart's touch handling: drag pans, pinch zooms, tap highlights, long press and drag-highlight; the
// chart's gesture listener hears of each.
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarLineChartTouchListener extends ChartTouchListener<BarLineChartBase<?>> {
    private static final int HIGHLIGHT_DRAG = 7;

    private final Matrix mMatrix = new Matrix();
    private final Matrix mSavedMatrix = new Matrix();
    private final PointF mTouchStartPoint = new PointF();
    private final PointF mTouchPointCenter = new PointF();
    private float mSavedXDist = 1f;
    private float mSavedYDist = 1f;
    private float mSavedDist = 1f;
    private final float mDragTriggerDist;

    public BarLineChartTouchListener(BarLineChartBase<?> chart) {
        super(chart);
        mDragTriggerDist = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mTouchMode == NONE) mGestureDetector.onTouchEvent(event);
        if (!mChart.isDragEnabled() && !mChart.isScaleXEnabled() && !mChart.isScaleYEnabled()
                && !mChart.isHighlightPerDragEnabled()) {
            return true;
        }
        ViewPortHandler vph = mChart.getViewPortHandler();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startAction(event);
                saveTouchStart(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2 && (mChart.isScaleXEnabled() || mChart.isScaleYEnabled())) {
                    mChart.disableScroll();
                    saveTouchStart(event);
                    mSavedXDist = Math.max(1f, Math.abs(event.getX(0) - event.getX(1)));
                    mSavedYDist = Math.max(1f, Math.abs(event.getY(0) - event.getY(1)));
                    mSavedDist = Math.max(1f, spacing(event));
                    mTouchPointCenter.set((event.getX(0) + event.getX(1)) / 2f - vph.offsetLeft(),
                            (event.getY(0) + event.getY(1)) / 2f - vph.offsetTop());
                    // This stub picks a zoom mode from the finger distances alone. The library
                    // first requires the fingers to be more than 10 pixels apart. When only one
                    // axis can scale, it zooms that axis.
                    if (mChart.isPinchZoomEnabled()) {
                        mTouchMode = PINCH_ZOOM;
                    } else {
                        mTouchMode = mSavedXDist > mSavedYDist ? X_ZOOM : Y_ZOOM;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == DRAG) {
                    mChart.disableScroll();
                    float dx = mChart.isDragXEnabled() ? event.getX() - mTouchStartPoint.x : 0f;
                    float dy = mChart.isDragYEnabled() ? event.getY() - mTouchStartPoint.y : 0f;
                    mLastGesture = ChartGesture.DRAG;
                    mMatrix.set(mSavedMatrix);
                    mMatrix.postTranslate(dx, dy);
                    vph.refresh(mMatrix, mChart, true);
                    OnChartGestureListener l = mChart.getOnChartGestureListener();
                    if (l != null) l.onChartTranslate(event, dx, dy);
                } else if (mTouchMode == X_ZOOM || mTouchMode == Y_ZOOM || mTouchMode == PINCH_ZOOM) {
                    if (event.getPointerCount() < 2) break;
                    mChart.disableScroll();
                    zoom(event, vph);
                } else if (mTouchMode == HIGHLIGHT_DRAG) {
                    highlightAt(event);
                } else if (mTouchMode == NONE && distance(event) > mDragTriggerDist) {
                    // Here drag mode starts whenever dragging is enabled, even when the chart is
                    // fully zoomed out. The library pans only when the chart is zoomed in or
                    // offset, and otherwise highlights per drag.
                    if (mChart.isHighlightPerDragEnabled() && !mChart.isDragEnabled()) {
                        mTouchMode = HIGHLIGHT_DRAG;
                        mLastGesture = ChartGesture.DRAG;
                        highlightAt(event);
                    } else if (mChart.isDragEnabled()) {
                        mTouchMode = DRAG;
                        saveTouchStart(event);
                    } else if (mChart.isHighlightPerDragEnabled()) {
                        mTouchMode = HIGHLIGHT_DRAG;
                        highlightAt(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger ends a drag here with no momentum. The library, with drag
                // deceleration enabled, keeps panning after a quick release.
                mTouchMode = NONE;
                mChart.enableScroll();
                endAction(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mTouchMode = POST_ZOOM;
                break;
            default:
                break;
        }
        mMatrix.set(vph.getMatrixTouch());
        return true;
    }

    /**
     * Every move applies the scale here. The library skips a step when the fingers are closer than
     * about 3.5 dp, or when the viewport is already at its zoom limit in that direction.
     */
    private void zoom(MotionEvent event, ViewPortHandler vph) {
        float scaleX = 1f;
        float scaleY = 1f;
        if (mTouchMode == PINCH_ZOOM) {
            float scale = spacing(event) / mSavedDist;
            if (mChart.isScaleXEnabled()) scaleX = scale;
            if (mChart.isScaleYEnabled()) scaleY = scale;
        } else if (mTouchMode == X_ZOOM && mChart.isScaleXEnabled()) {
            scaleX = Math.abs(event.getX(0) - event.getX(1)) / mSavedXDist;
            mLastGesture = ChartGesture.X_ZOOM;
        } else if (mTouchMode == Y_ZOOM && mChart.isScaleYEnabled()) {
            scaleY = Math.abs(event.getY(0) - event.getY(1)) / mSavedYDist;
            mLastGesture = ChartGesture.Y_ZOOM;
        }
        if (mTouchMode == PINCH_ZOOM) mLastGesture = ChartGesture.PINCH_ZOOM;
        mMatrix.set(mSavedMatrix);
        mMatrix.postScale(scaleX, scaleY, mTouchPointCenter.x, mTouchPointCenter.y);
        vph.refresh(mMatrix, mChart, true);
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartScale(event, scaleX, scaleY);
    }

    private void highlightAt(MotionEvent event) {
        Highlight h = mChart.getHighlightByTouchPoint(event.getX(), event.getY());
        if (h != null && !h.equalTo(mLastHighlighted)) {
            mLastHighlighted = h;
            mChart.highlightValue(h, true);
        }
    }

    private void saveTouchStart(MotionEvent event) {
        mSavedMatrix.set(mChart.getViewPortHandler().getMatrixTouch());
        mTouchStartPoint.set(event.getX(), event.getY());
    }

    private float distance(MotionEvent event) {
        float dx = event.getX() - mTouchStartPoint.x;
        float dy = event.getY() - mTouchStartPoint.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartSingleTapped(e);
        if (!mChart.isHighlightPerTapEnabled()) return false;
        performHighlight(mChart.getHighlightByTouchPoint(e.getX(), e.getY()), e);
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartDoubleTapped(e);
        if (mChart.isDoubleTapToZoomEnabled() && mChart.getData() != null && mChart.getData().getEntryCount() > 0) {
            ViewPortHandler vph = mChart.getViewPortHandler();
            float scaleX = mChart.isScaleXEnabled() ? 1.4f : 1f;
            float scaleY = mChart.isScaleYEnabled() ? 1.4f : 1f;
            Matrix m = new Matrix(vph.getMatrixTouch());
            m.postScale(scaleX, scaleY, e.getX() - vph.offsetLeft(), e.getY() - vph.offsetTop());
            vph.refresh(m, mChart, true);
            if (l != null) l.onChartScale(e, scaleX, scaleY);
        }
        return super.onDoubleTap(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartLongPressed(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartFling(e1, e2, velocityX, velocityY);
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
