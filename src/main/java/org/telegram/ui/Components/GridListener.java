package org.telegram.ui.Components;

import androidx.recyclerview.widget.RecyclerView;

import app.sharetheme.HighlightRenderer;

/** A grid's scroll listener: kind 26 redraws the share panel's backdrop; kind 27 belongs to the emoji picker. */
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
        }
    }
}
