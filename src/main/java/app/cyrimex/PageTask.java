package app.cyrimex;

/** Deferred page work; kind 5 scrolls again and focuses a row that became a quote. */
public final class PageTask implements Runnable {
    public final InstantPageLayout layout;
    public final BlockState row;
    public final int kind;

    public PageTask(InstantPageLayout layout, BlockState row, int kind) {
        this.layout = layout;
        this.row = row;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 5) {
            layout.listView.setScrollEnabled(true);
            layout.focusRow(layout.visibleIndexOf(row));
        }
    }
}
