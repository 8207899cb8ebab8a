package media;

import org.telegram.messenger.NotificationCenter;

/**
 * Plain stand-in for the call stack's media stream, whose engine runs on the device: it keeps
 * whether it runs and posts NotificationCenter.callStreamStateChanged (call id, this stream) on its account when that
 * changes. The second and third constructor values are engine settings it does not use.
 */
public class MediaStream {
    public final int account;
    public long callId;
    public boolean running;

    public MediaStream(int account, long id, boolean flag) {
        this.account = account;
    }

    public void start() {
        if (!running) {
            running = true;
            NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.callStreamStateChanged, callId, this);
        }
    }

    public void stop() {
        if (running) {
            running = false;
            NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.callStreamStateChanged, callId, this);
        }
    }
}
