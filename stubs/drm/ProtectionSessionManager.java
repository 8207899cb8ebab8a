// Stand-in for the media player library's DRM session manager interface.
package drm;

import android.os.Looper;

import media.TrackFormat;

import player.PlayerHandle;

public interface ProtectionSessionManager {
    int getCryptoType(TrackFormat format);

    ProtectionSession acquireSession(SessionEventDispatcher dispatcher, TrackFormat format);

    SessionReference preacquireSession(SessionEventDispatcher dispatcher, TrackFormat format);

    void setPlayer(Looper looper, PlayerHandle player);

    void release();
}
