package app.cyrimex;

/** Deferred history work; kind 3 seals the edits of the last burst as one step. */
public final class DelayedTask implements Runnable {
    public final PageHistory history;
    public final int kind;

    public DelayedTask(PageHistory history, int kind) {
        this.history = history;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            history.commitState();
        }
    }
}
