package org.telegram.ui.Components;

import androidx.recyclerview.widget.RecyclerView;

import app.sharetheme.HighlightRenderer;
import app.sharetheme.ScrollFrame;

/**
 * A grid's scroll listener: kind 26 redraws the share panel's backdrop; kind 27 selects the emoji
 * picker's tab of the section at the top, unless a tab tap is scrolling the grid, until it stops.
 */
public class GridListener extends RecyclerView.OnScrollListener {
    public final Object owner;
    public final int kind;

    public GridListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (kind == 26) {
            ((HighlightRenderer) owner).invalidate();
        } else if (kind == 27 && !((ScrollFrame) owner).autoScrolling) {
            ScrollFrame frame = (ScrollFrame) owner;
            frame.tabs.selectTab(frame.findSectionIndex(frame.getFirstVisiblePosition()), true);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (kind == 27 && newState == RecyclerView.SCROLL_STATE_IDLE) {
            ((ScrollFrame) owner).autoScrolling = false;
        }
    }
}
