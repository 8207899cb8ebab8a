package org.telegram.ui.Components;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Jumps a list to a position and tells scrollListener once it is laid out there; scrollDirection 0 is down, 1 up. */
public class ScrollAnimationHelper {
    public final RecyclerView listView;
    public final LinearLayoutManager layoutManager;
    public Runnable scrollListener;
    public int scrollDirection;

    public ScrollAnimationHelper(RecyclerView listView, LinearLayoutManager layoutManager) {
        this.listView = listView;
        this.layoutManager = layoutManager;
    }

    public void scrollToPosition(int position, int offset, boolean bottom, boolean animated) {
        layoutManager.scrollToPositionWithOffset(position, offset);
        if (scrollListener != null) {
            listView.post(scrollListener);
        }
    }
}
