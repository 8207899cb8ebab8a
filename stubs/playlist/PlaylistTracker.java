// Stand-in for the media player library's HLS playlist tracker.
package playlist;

import android.net.Uri;

public class PlaylistTracker {
    public boolean loading;

    public void loadPlaylist(Uri uri) {
    }
}
