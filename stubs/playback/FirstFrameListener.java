// Stand-in for the media player library's video listener.
package playback;

import media.TrackFormat;

public interface FirstFrameListener {
    void onFirstFrameRendered();

    void b(TrackFormat format);
}
