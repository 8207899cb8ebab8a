// Stand-in for the media player library's DRM session manager (its internal side).
package drm;

import android.os.Looper;

import media.TrackFormat;

import java.util.HashSet;
import java.util.Set;

public class SessionManager {
    public int prepareCount;
    public Looper playbackLooper;
    public final Set<SessionReference> references = new HashSet<>();

    public ProtectionSession acquireSession(Looper looper, SessionEventDispatcher dispatcher, TrackFormat format, boolean placeholder) {
        return null;
    }
}
