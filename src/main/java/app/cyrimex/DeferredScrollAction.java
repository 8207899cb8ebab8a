/*
 * Postable task that applies one of four scroll or row operations to InstantPageLayout, using
 * amount as a row index or as a scroll delta.
 */
package app.cyrimex;

public final class DeferredScrollAction implements Runnable {
    public final int action;
    public final InstantPageLayout view;
    public final int amount;

    public DeferredScrollAction(InstantPageLayout view, int amount, int action) {
        this.action = action;
        this.view = view;
        this.amount = amount;
    }

    @Override
    public void run() {
        // Action 0 scrolls to a row, 1 focuses a row and 2 scrolls vertically by amount. Any other
        // value highlights the row.
        switch (action) {
            case 0:
                view.scrollToRow(amount);
                break;
            case 1:
                view.focusRow(amount);
                break;
            case 2:
                view.scrollBy(0, amount);
                break;
            default:
                view.highlightRow(amount);
                break;
        }
    }
}
