package com.privovio.chipkstockholder.view.itemanimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A move that BaseItemAnimator has queued and runs at the next runPendingAnimations.
 */
public class MoveInfo {
    public RecyclerView.ViewHolder holder;
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;

    public MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        this.holder = holder;
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }
}
