package app.cyrimex;

/** A cell's host, handed to each row as its extra: the page the cell belongs to. */
public final class PageCellDelegate {
    public final InstantPageLayout pageLayout;

    public PageCellDelegate(InstantPageLayout pageLayout) {
        this.pageLayout = pageLayout;
    }
}
