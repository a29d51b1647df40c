// Stand-in for PhotoView (com.github.chrisbanes.photoview): an AppCompatImageView whose image fits the view
// and can be pinch-zoomed (1x to 3x), double-tapped and dragged; reports drags and taps to its listeners.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF displayRect = new RectF();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaling;

    private OnViewDragListener dragListener;
    private OnViewTapListener tapListener;
    private boolean allowParentInterceptOnEdge = true;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaling = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaling.isInProgress()) return false;
                drag(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) tapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // A double tap steps from 1x to 2x to 3x and then back to 1x, and the jump happens
                // at once. From 2, min(4, 3) gives 3, a factor of 1.5. From 3, 3 is not below
                // 2.99, so the factor is 1/3. PhotoView's default steps are 1, 1.75 and 3, and it
                // animates the change.
                zoomBy((scale < MAX_SCALE - 0.01f ? Math.min(scale * 2f, MAX_SCALE) : MIN_SCALE) / scale,
                        e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        dragListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        tapListener = listener;
    }

    /** When true, a drag that reaches the image's edge is left to the parent (e.g. a pager or a swipe-dismiss). */
    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    /** The zoom over the fitted image: 1 is unzoomed. */
    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set an image before this class's fields exist.
        if (baseMatrix != null) resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = scaling.onTouchEvent(event);
        handled |= gestures.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }

    private void drag(float dx, float dy) {
        if (dragListener != null) dragListener.onDrag(dx, dy);
        suppMatrix.postTranslate(dx, dy);
        boolean atEdge = keepInBounds();
        apply();
        ViewParent parent = getParent();
        // Here the parent gets the touch back whenever the image rests on a side edge, whichever
        // way the finger moves. PhotoView lets go only when the drag pushes outward against that
        // edge.
        if (parent != null && allowParentInterceptOnEdge && atEdge && !scaling.isInProgress()) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
        float f = target / getScale();
        suppMatrix.postScale(f, f, focusX, focusY);
        keepInBounds();
        apply();
    }

    /** Pulls the image back so it covers the view (or is centred when smaller); true when it sits at a side edge. */
    private boolean keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) return true;
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        boolean atEdge;
        if (displayRect.width() <= vw) {
            dx = (vw - displayRect.width()) / 2 - displayRect.left;
            atEdge = true;
        } else if (displayRect.left > 0) {
            dx = -displayRect.left;
            atEdge = true;
        } else if (displayRect.right < vw) {
            dx = vw - displayRect.right;
            atEdge = true;
        } else {
            atEdge = displayRect.left == 0 || displayRect.right == vw;
        }
        if (displayRect.height() <= vh) {
            dy = (vh - displayRect.height()) / 2 - displayRect.top;
        } else if (displayRect.top > 0) {
            dy = -displayRect.top;
        } else if (displayRect.bottom < vh) {
            dy = vh - displayRect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
        return atEdge;
    }

    private void resetMatrix() {
        baseMatrix.reset();
        suppMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }
}
