/*
 * Places the caret at a horizontal offset in one of a container's two text fields, as a deferred
 * task. Action 0 targets the last line of the top field, and any other action targets the first
 * line of the bottom field, so the given x coordinate is kept.
 */
package app.cyrimex;

import android.text.Layout;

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
                PageEditText topField = this.holder.topEditText;
                Layout topLayout = topField.getLayout();
                int topLength = topField.length();
                // Without a layout the caret goes to the end. The line index is floored at 0, and
                // the result is clamped to 0 through the length.
                topField.setSelection(Math.max(0, Math.min(topLayout != null ? topLayout.getOffsetForHorizontal(Math.max(0, topLayout.getLineCount() - 1), this.offset) : topLength, topField.length())));
                break;
            default:
                PageEditText bottomField = this.holder.bottomEditText;
                Layout bottomLayout = bottomField.getLayout();
                int bottomLength = bottomField.length();
                bottomField.setSelection(Math.max(0, Math.min(bottomLayout != null ? bottomLayout.getOffsetForHorizontal(0, this.offset) : bottomLength, bottomField.length())));
                break;
        }
    }
}
