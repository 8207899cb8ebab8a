package app.calls;

import org.telegram.messenger.NotificationCenter;

import app.cyrimex.ActionRunnable;
import media.MediaStream;

public final class CallSession implements NotificationCenter.NotificationCenterDelegate {
    public final int accountId;
    public final MediaStream stream;
    public final CallProcessor processor;
    public UpdateHandler callback;
    public boolean started;

    public CallSession(int account, long callId) {
        accountId = account;
        stream = new MediaStream(account, 0L, false);
        stream.callId = callId;
        processor = new CallProcessor(account, callId, new ActionRunnable(this, 26));
        processor.s = true;
    }

    /**
     * Repeated calls do nothing until stop(); the observer is added before the stream starts, so a
     * callStreamStateChanged post during start already reaches this session.
     */
    public final void start() {
        if (started) return;
        NotificationCenter.getInstance(accountId).addObserver(this, NotificationCenter.callStreamStateChanged);
        stream.start();
        processor.start(false);
        started = true;
    }

    /**
     * Does nothing when not started; the observer is removed first, so posts during teardown never
     * run the callback.
     */
    public final void stop() {
        if (!started) return;
        NotificationCenter.getInstance(accountId).removeObserver(this, NotificationCenter.callStreamStateChanged);
        stream.stop();
        processor.stop();
        started = false;
    }

    @Override
    public final void didReceivedNotification(int id, int account, Object... args) {
        // Only react when the notification was posted for this session's own stream
        if (id == NotificationCenter.callStreamStateChanged && args[1] == stream && callback != null) {
            callback.run();
        }
    }
}
