package handlers;

import android.view.View;

import org.telegram.ui.Components.BlockListView;

import app.sharetheme.HostHolder;

/** A tap on an emoji of the share screen's picker (kind 21). */
public class GridItemClickListener implements BlockListView.OnItemClickListener {
    public final HostHolder holder;
    public final int kind;

    public GridItemClickListener(HostHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
