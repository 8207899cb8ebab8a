// Stand-in for the media player library's audio callbacks, with its channel remixer.
package playback;

import java.nio.ShortBuffer;

public interface PlaybackCallback {
    void onVolumeChanged(float volume);

    void onTimeUpdate(long timestampMs);

    void remixAudio(ShortBuffer input, int inChannels, ShortBuffer output, int outChannels);
}
