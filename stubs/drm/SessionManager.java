// Stand-in for the media player library's DRM session manager (its internal side): counts its
// prepare calls, opens one session per protected content (shared while acquired) and keeps the
// references acquired ahead of playback.
package drm;

import android.os.Looper;

import media.TrackFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SessionManager {
    /** A session open for one protected content; acquired counts its holders. */
    public static class Session implements ProtectionSession {
        public final byte[] drmData;
        public int acquired = 1;

        Session(byte[] drmData) {
            this.drmData = drmData;
        }
    }

    public int prepareCount;
    public Looper playbackLooper;
    public final Set<SessionReference> references = new HashSet<>();
    public final ArrayList<Session> sessions = new ArrayList<>();

    public void prepare() {
        prepareCount++;
    }

    public void setPlayer(Looper playbackLooper) {
        this.playbackLooper = playbackLooper;
    }

    /** A reference whose session is acquired on the playback thread. */
    public SessionReference preacquireSession(SessionEventDispatcher dispatcher, TrackFormat format) {
        SessionReference reference = new SessionReference(this, dispatcher);
        reference.acquire(format);
        return reference;
    }

    /** The session of the format's content (null for a clear track unless a placeholder is asked for). */
    public ProtectionSession acquireSession(Looper looper, SessionEventDispatcher dispatcher, TrackFormat format, boolean placeholder) {
        byte[] data = format.drmData != null ? format.drmData : new byte[0];
        if (format.drmData == null && !placeholder) {
            return null;
        }
        for (Session session : sessions) {
            if (Arrays.equals(session.drmData, data)) {
                session.acquired++;
                return session;
            }
        }
        Session session = new Session(data);
        sessions.add(session);
        return session;
    }

    public void releaseSession(ProtectionSession session) {
        if (session instanceof Session && --((Session) session).acquired == 0) {
            sessions.remove(session);
        }
    }
}
