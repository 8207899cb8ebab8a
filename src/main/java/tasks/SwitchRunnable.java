package tasks;

import app.cyrimex.FocusState;
import app.cyrimex.InstantPageLayout;

/** Deferred work on the page; kind 13 gives the focus back to a saved field and selection. */
public final class SwitchRunnable implements Runnable {
    public final int kind;
    public final InstantPageLayout layout;
    public final FocusState state;

    public SwitchRunnable(int kind, InstantPageLayout layout, FocusState state) {
        this.kind = kind;
        this.layout = layout;
        this.state = state;
    }

    @Override
    public void run() {
        if (kind == 13) {
            layout.restoreFocus(state);
        }
    }
}
