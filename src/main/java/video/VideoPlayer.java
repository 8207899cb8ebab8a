package video;

import android.net.Uri;

/** Plays a video. */
public class VideoPlayer {
    public boolean isReady() {
        return false;
    }

    public void play() {
    }

    public boolean isPreparing() {
        return false;
    }

    public void prepare(Uri uri) {
    }

    public Uri getUri() {
        return null;
    }
}
