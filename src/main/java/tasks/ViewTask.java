package tasks;

import app.cyrimex.ButtonView;
import app.cyrimex.PageButtonRowView;

/** Deferred work on a view; kind 23 re-themes a button row's buttons. */
public final class ViewTask implements Runnable {
    public final PageButtonRowView view;
    public final int kind;

    public ViewTask(PageButtonRowView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 23) {
            for (ButtonView button : view.buttonViews) {
                button.updateColors();
            }
        }
    }
}
