// Stand-in for the media player library's HLS media-playlist bundle (the tracker's entry of one
// playlist url).
package playlist;

import android.net.Uri;

public class PlaylistBundle extends PlaylistTracker {
    /** Reloads the playlist: when allowed to wait, not before it may be reloaded; else at once. */
    public static void refresh(PlaylistBundle bundle, Uri uri, boolean allowDeferred) {
        if (allowDeferred) {
            bundle.refresh(uri);
        } else {
            bundle.loadPlaylist(uri);
        }
    }
}
