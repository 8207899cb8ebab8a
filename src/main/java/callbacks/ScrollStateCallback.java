package callbacks;

import app.sharetheme.ScrollFrame;

/** Told when an emoji picker's programmatic scroll ends (kind 2): the grid's scroll picks the tab again. */
public class ScrollStateCallback implements Runnable {
    public final Object owner;
    public final int kind;

    public ScrollStateCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((ScrollFrame) owner).autoScrolling = false;
    }
}
