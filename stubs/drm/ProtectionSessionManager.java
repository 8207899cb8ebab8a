// Stand-in for the media player library's DRM session manager interface.
package drm;

import android.os.Looper;

import media.TrackFormat;

import player.PlayerHandle;

public interface ProtectionSessionManager {
    int getSourceState(TrackFormat format);

    ProtectionSession createLoadControl(SessionEventDispatcher dispatcher, TrackFormat format);

    SessionReference getLoadErrorAction(SessionEventDispatcher dispatcher, TrackFormat format);

    void attachLooper(Looper looper, PlayerHandle player);

    void release();
}
