package app.calls;

/** What a call screen gives a CallSession to hear of its stream's updates: the screen's action. */
public final class UpdateHandler {
    public final Runnable action;

    public UpdateHandler(Runnable action) {
        this.action = action;
    }

    public void run() {
        action.run();
    }
}
