package com.privovio.chipkstockholder.view.chart;

/**
 * A chart that can keep its parent from taking the touch (while a long press moves the highlight,
 * the scrolling parent must not intercept the drag). Callers use both the {@code is} and the
 * {@code get} form of the flag.
 */
public interface Lockable {

    boolean isForceLockParent();

    void setForceLockParent(boolean forceLockParent);

    default boolean getForceLockParent() {
        return isForceLockParent();
    }
}
