package listeners;

import androidx.recyclerview.widget.RecyclerView;

import app.sharetheme.ShareLinkFragment;
import app.sharetheme.TabStrip;

/** Redraws the share panel's tab strip, whose fill follows the grid, as the grid scrolls (kind 11). */
public class ScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final ShareLinkFragment fragment;
    public final TabStrip tabs;

    public ScrollListener(int kind, ShareLinkFragment fragment, TabStrip tabs) {
        this.kind = kind;
        this.fragment = fragment;
        this.tabs = tabs;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        tabs.invalidate();
    }
}
