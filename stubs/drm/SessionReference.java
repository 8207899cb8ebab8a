// Stand-in for the media player library's reference to a DRM session acquired ahead of use: the
// acquire and the release run on the manager's playback thread.
package drm;

import android.os.Handler;

import media.TrackFormat;

import org.telegram.ui.web.WebTaskRunnable;

public class SessionReference {
    /** The reference that holds no session. */
    public static final SessionReference EMPTY = new SessionReference(null, null);

    public SessionManager manager;
    public boolean released;
    public ProtectionSession session;
    public SessionEventDispatcher eventDispatcher;

    public SessionReference(SessionManager manager, SessionEventDispatcher eventDispatcher) {
        this.manager = manager;
        this.eventDispatcher = eventDispatcher;
    }

    public void acquire(TrackFormat format) {
        new Handler(manager.playbackLooper).post(new WebTaskRunnable(13, this, format));
    }

    public void release() {
        if (manager == null) {
            return;
        }
        new Handler(manager.playbackLooper).post(() -> {
            if (released) {
                return;
            }
            if (session != null) {
                manager.releaseSession(session);
            }
            manager.references.remove(this);
            released = true;
        });
    }
}
