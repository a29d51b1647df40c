// Stand-in for PhotoView's OnViewDragListener: told of each drag step on the view.
package com.github.chrisbanes.photoview;

public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
