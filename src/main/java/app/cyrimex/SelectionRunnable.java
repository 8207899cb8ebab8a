package app.cyrimex;

import android.text.Layout;

/**
 * Places the caret at the x offset: on the last line of topEditText for action 0, otherwise on the
 * first line of bottomEditText.
 */
public final class SelectionRunnable implements Runnable {
    public final int action;
    public final BlockContainerView holder;
    public final float offset;

    public SelectionRunnable(BlockContainerView holder, float offset, int action) {
        this.action = action;
        this.holder = holder;
        this.offset = offset;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                PageEditText pageEditText = this.holder.topEditText;
                Layout layout = pageEditText.getLayout();
                int length = pageEditText.length();
                // Without a layout the caret goes to the end. The line index is floored at 0, and
                // the result is clamped to 0 through length.
                pageEditText.setSelection(Math.max(0, Math.min(layout != null ? layout.getOffsetForHorizontal(Math.max(0, layout.getLineCount() - 1), this.offset) : length, pageEditText.length())));
                break;
            default:
                PageEditText pageEditText2 = this.holder.bottomEditText;
                Layout layout2 = pageEditText2.getLayout();
                int length2 = pageEditText2.length();
                pageEditText2.setSelection(Math.max(0, Math.min(layout2 != null ? layout2.getOffsetForHorizontal(0, this.offset) : length2, pageEditText2.length())));
                break;
        }
    }
}
