package app.cyrimex;

/** What the history works on: the page layout. */
public final class PageHost {
    public final InstantPageLayout layout;

    public PageHost(InstantPageLayout layout) {
        this.layout = layout;
    }
}
