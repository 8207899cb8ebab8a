// Stand-in for the media player library's HLS chunk source and its playlist tracker.
package hls;

import android.net.Uri;

import playlist.PlaylistBundle;

import java.util.HashMap;
import java.util.Map;

public class PlaylistSource {
    public static class Tracker {
        public final Map<Uri, PlaylistBundle> playlists = new HashMap<>();
    }

    public final Tracker tracker = new Tracker();
}
