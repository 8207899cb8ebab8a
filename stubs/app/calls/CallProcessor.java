package app.calls;

/**
 * Plain stand-in for the call stack's processor of one call, whose engine runs on the device: it
 * keeps whether it runs. The engine runs callback when it is done with the call; this stand-in
 * has no engine and never runs it.
 */
public class CallProcessor {
    public final int account;
    public final long callId;
    public final Runnable callback;
    public boolean s;
    public boolean running;

    public CallProcessor(int account, long callId, Runnable callback) {
        this.account = account;
        this.callId = callId;
        this.callback = callback;
    }

    /** Starts the call. */
    public void start(boolean restart) {
        running = true;
    }

    /** Stops the call. */
    public void stop() {
        running = false;
    }
}
