/*
 * Builds row item parameters from captured values and adds them to an instant page layout when
 * run. If the captured row exists and its block is a row block, the item is appended to that row;
 * otherwise a new row is inserted.
 */
package app.cyrimex;

import org.telegram.messenger.RowItemParams;

public final class SendRowRunnable implements Runnable {
    public final boolean enabled;
    public final int gravity;
    public final int height;
    public final int maxLines;
    public final InstantPageLayout pageView;
    public final int padding;
    public final BlockState row;
    public final String text;
    public final int viewType;
    public final int width;

    public SendRowRunnable(InstantPageLayout pageView, int viewType, String text, boolean enabled, int maxLines, int width, int height, int padding, int gravity, BlockState row) {
        this.pageView = pageView;
        this.viewType = viewType;
        this.text = text;
        this.enabled = enabled;
        this.maxLines = maxLines;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.gravity = gravity;
        this.row = row;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A disabled item gets 0 lines whatever maxLines says. For example, maxLines 3 with
        // enabled false gives 0 lines.
        int lines = 0;
        if (this.enabled) {
            lines = this.maxLines;
        }
        RowItemParams params = new RowItemParams(this.viewType, this.text, lines, this.enabled, this.width, this.height);
        params.padding = this.padding;
        params.gravity = this.gravity;
        InstantPageLayout instantPageLayout = this.pageView;
        BlockState blockState = this.row;
        if (blockState != null && InstantPageLayout.isRowBlock(blockState.block)) {
            instantPageLayout.appendToRow(this.row, params);
        } else {
            instantPageLayout.insertRow(params);
        }
    }
}
